package stubserver;

import java.time.LocalDate;
import java.util.*;
import static stubserver.Server.*;
import static stubserver.Store.*;

/** Complaints: lists (search, filter, paging by pageno), reference data, raise, close, feedback. */
final class ComplaintEndpoints {
    static void register(Server s) {
        Store st = s.store;
        s.route("complaint_types", r -> { List<Map<String, Object>> l = st.list("complaint_types"); return listed(l, l); });
        s.route("complaint_data", r -> ok(m("states", st.list("states"), "complaint_types", st.list("complaint_types"))));
        s.route("complaints", r -> {
            var visible = ConsumerEndpoints.visible(st, r.p("employee"));
            List<Map<String, Object>> rows = new ArrayList<>();
            String kw = r.opt("keywords");
            for (Map<String, Object> c : st.list("complaints")) {
                Map<String, Object> con = st.byId("consumers", c.get("consumer_id"));
                if (con == null || !visible.test(con)) continue;
                Map<String, Object> v = view(st, c);
                if (kw != null && !(has(v, kw, "complaint_number", "consumer_code", "name", "mobile", "subject", "other"))) continue;
                if (!eq(r.opt("subject"), c.get("subject")) || !eq(r.opt("status"), c.get("status")) || !eq(r.opt("state"), con.get("state"))
                        || !eq(r.opt("district"), con.get("district")) || !eq(r.opt("location"), con.get("location"))
                        || !sameDay(r.opt("received_date"), c.get("received_date")) || !sameDay(r.opt("resolve_date"), c.get("resolve_date"))) continue;
                rows.add(0, v);
            }
            List<Map<String, Object>> p = page(rows, r, "pageno", 10);
            return listed(p, m("count", rows.size(), "complaints", p));
        });
        s.route("complaint_rise", r -> {
            Map<String, Object> con = st.byId("consumers", r.p("consumer_id"));
            if (con == null) return fail("Consumer not found", none());
            if (st.byId("employees", r.p("employee")) == null) return fail("Employee not found", none());
            Map<String, Object> type = st.byId("complaint_types", r.p("subject"));
            if (type == null && !(r.p("subject").equals("0") && !r.p("other").trim().isEmpty())) return fail("Select a complaint type or enter a subject", none());
            Map<String, Object> c = st.tx(() -> {
                long id = st.nextId("complaints");
                return st.insert("complaints", m("id", String.valueOf(id), "complaint_number", String.format("CMP%04d", id), "consumer_id", con.get("id"),
                        "subject", r.p("subject"), "other", r.p("other").trim(), "description", r.p("description").trim(), "status", "0",
                        "received_by", r.p("employee"), "received_date", now(),
                        "estimated_date", LocalDate.now().plusDays(type == null ? 3 : Long.parseLong(s(type.get("estimated_days")))).toString(),
                        "closing_description", "", "resolved_by", "", "resolve_date", "", "feedback", "", "rating", ""));
            });
            return one(st, c);
        });
        s.route("complaint_close", r -> {
            Map<String, Object> c = st.byId("complaints", r.p("complaint_id"));
            if (c == null || !s(c.get("consumer_id")).equals(r.p("consumer_id"))) return fail("Complaint not found", none());
            if (!"0".equals(c.get("status"))) return fail("Complaint is already closed", none());
            if (r.p("closing_description").trim().isEmpty()) return fail("Closing description is required", none());
            st.update(c, "status", "1", "closing_description", r.p("closing_description").trim(), "resolved_by", r.p("employee"), "resolve_date", now());
            return one(st, c);
        });
        s.route("complaint_feedback", r -> {
            Map<String, Object> c = st.byId("complaints", r.p("complaint_id"));
            if (c == null || !s(c.get("consumer_id")).equals(r.p("consumer_id"))) return fail("Complaint not found", none());
            if (!"1".equals(c.get("status"))) return fail("Feedback can be given only on a closed complaint", none());
            st.update(c, "status", "2", "feedback", r.p("feedback").trim(), "rating", r.p("rating"));
            return one(st, c);
        });
    }

    static Map<String, Object> none() { return m("count", 0, "complaints", new ArrayList<>()); }
    static Map<String, Object> one(Store st, Map<String, Object> c) { return ok(m("count", 1, "complaints", List.of(view(st, c)))); }
    static boolean eq(String want, Object have) { return want == null || want.equals(s(have)); }
    static boolean has(Map<String, Object> v, String kw, String... keys) { for (String k : keys) if (ConsumerEndpoints.has(v.get(k), kw)) return true; return false; }
    /** A dd-MM-yyyy filter date against a stored yyyy-MM-dd HH:mm:ss timestamp. */
    static boolean sameDay(String ddMMyyyy, Object ts) {
        if (ddMMyyyy == null) return true;
        String[] p = ddMMyyyy.split("-");
        return p.length == 3 && s(ts).startsWith(p[2] + "-" + p[1] + "-" + p[0]);
    }

    /** The Complaint JSON the app reads (names for places, type and people; dates as yyyy-MM-dd[ HH:mm:ss]). */
    static Map<String, Object> view(Store st, Map<String, Object> c) {
        Map<String, Object> con = st.byId("consumers", c.get("consumer_id"));
        if (con == null) con = Map.of();
        Map<String, Object> type = st.byId("complaint_types", c.get("subject"));
        return m("id", c.get("id"), "state", st.name("states", con.get("state")), "district", st.name("districts", con.get("district")),
                "location", st.name("locations", con.get("location")), "complaint_number", c.get("complaint_number"), "consumer_code", s(con.get("code")),
                "consumer_type", s(con.get("consumer_type")), "consumer_id", c.get("consumer_id"), "name", s(con.get("name")), "mobile", s(con.get("mobile")),
                "subject", type == null ? null : type.get("name"), "other", s(c.get("other")), "description", s(c.get("description")),
                "closing_description", s(c.get("closing_description")), "feedback", s(c.get("feedback")),
                "rating", s(c.get("rating")).isEmpty() ? null : c.get("rating"), "status", c.get("status"),
                "received_by", ConsumerEndpoints.empName(st, c.get("received_by")), "received_date", c.get("received_date"),
                "resolve_date", s(c.get("resolve_date")).isEmpty() ? null : c.get("resolve_date"),
                "resolved_by", s(c.get("resolved_by")).isEmpty() ? null : ConsumerEndpoints.empName(st, c.get("resolved_by")),
                "type", s(c.get("subject")), "estimated_date", c.get("estimated_date"));
    }
}
