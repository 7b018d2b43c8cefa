package stubserver;

import java.util.*;
import static stubserver.Ops.*;
import static stubserver.Server.*;
import static stubserver.Store.*;

/** Industrial daily meter readings, DRS readings and locations, GAIL (mother-station) readings and gas utilities. */
final class ReadingEndpoints {
    static final String GAIL = "pressure temperature met_gail specific_gravity compression_factor zf meter_reading";

    static void register(Server s) {
        Store st = s.store;
        s.route("industrial_daily_reading_add", r -> {
            Map<String, Object> c = industrial(r);
            if (c == null) return fail("Daily readings are taken only for an active industrial consumer", null);
            Map<String, Object> last = lastDaily(st, c);
            return ok(m("consumer", ConsumerEndpoints.full(r, c), "meter_no", s(c.get("meter_no")), "pre_reading", pre(c, last, ""), "meter_no2", s(c.get("meter_no2")),
                    "pre_reading2", pre(c, last, "2")));
        });
        s.route("industrial_daily_reading_insert", r -> {
            Map<String, Object> c = industrial(r);
            if (c == null) return fail("Daily readings are taken only for an active industrial consumer", null);
            Map<String, Object> last = lastDaily(st, c);
            String cur = r.p("current_reading").trim(), cur2 = r.p("current_reading2").trim(), pre = pre(c, last, ""), pre2 = pre(c, last, "2");
            if (!num(cur)) return fail("Please provide main meter current reading", null);
            if (d(cur) < d(pre)) return fail("Current reading must be greater than or equal to previous reading (" + pre + ")", null);
            boolean two = !s(c.get("meter_no2")).isEmpty() && !cur2.isEmpty();
            if (two && (!num(cur2) || d(cur2) < d(pre2))) return fail("Additional meter reading must be greater than or equal to its previous reading (" + pre2 + ")", null);
            if (r.file("meter_image") == null) return fail("Please upload the meter image", null);
            Map<String, Object> t = st.find("tariffs", "consumer_type", "3");
            double used = d(cur) - d(pre), used2 = two ? d(cur2) - d(pre2) : 0, cf = t == null ? 1 : d(t.get("correction_factor"));
            st.insert("industrial_readings", m("con_id", c.get("id"), "meter_no", s(c.get("meter_no")), "pre_reading", pre, "current_reading", f2(d(cur)),
                    "old_meter_consumption", f2(used), "meter_no2", two ? s(c.get("meter_no2")) : "", "pre_reading2", two ? pre2 : "", "current_reading2", two ? f2(d(cur2)) : "",
                    "correction_factor", f2(cf), "old_meter_consumption2", two ? f2(used2) : "", "total_reading", f2(used + used2), "net_scm", f2((used + used2) * cf),
                    "meter_image", st.saveFile(r.file("meter_image")), "created_at", now(), "created_by", r.p("employee"), "updated_at", "", "updated_by", ""));
            return ok("Daily meter reading added successfully");
        });
        s.route("industrial_daily_meter_reading_history", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null) return fail("Consumer not found", m("count", "0", "meter_reading_history", new ArrayList<>()));
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> x : newest(st.filter("industrial_readings", "con_id", c.get("id")))) {
                Map<String, Object> o = new LinkedHashMap<>(x);
                o.putAll(m("meter_image", r.url(s(x.get("meter_image"))), "employee", emp(st, x.get("created_by")), "created_by", emp(st, x.get("created_by"))));
                l.add(o);
            }
            return listed(l, m("count", String.valueOf(l.size()), "meter_reading_history", l));
        });
        s.route("drs_locations", r -> { List<Object> l = ServiceEndpoints.names(st.list("drs_locations")); return listed(l, l); });
        s.route("drs_reading_add", r -> {
            String err = employee(r) == null ? "Employee not found" : st.byId("drs_locations", r.p("location")) == null ? "Please select Location" :
                    ymd(r.p("reading_date")) == null ? "Please provide reading date" : null;
            for (String k : new String[]{"cor_m3", "unc_m3", "drs_pressure", "line_pressure", "consumption"}) if (err == null && !num(r.p(k))) err = "Please provide a valid " + k.replace('_', ' ');
            if (err != null) return m("status", false, "error", err, "response", err);
            Map<String, Object> row = m("location", r.p("location"), "reading_date", ymd(r.p("reading_date")), "employee", r.p("employee"), "created_at", now());
            for (String k : new String[]{"cor_m3", "unc_m3", "drs_pressure", "line_pressure", "consumption"}) row.put(k, r.p(k).trim());
            st.insert("drs_readings", row);
            return m("status", true, "error", "", "response", "DRS reading added successfully");
        });
        s.route("drs_readings", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : byDate(st.list("drs_readings"), "reading_date")) {
                Map<String, Object> loc = st.byId("drs_locations", x.get("location")), o = keys(x, "id cor_m3 unc_m3 reading_date consumption drs_pressure line_pressure");
                o.put("location", loc == null ? "" : loc.get("name"));
                o.put("mother_station", loc == null ? "" : st.name("mother_stations", loc.get("mother_station")));
                l.add(o);
            }
            return pageOf(r, "drs_readings", l, null);
        });
        s.route("gail_reading_update", r -> {
            Map<String, Object> e = employee(r);
            String day = ymd(r.p("reading_date")), err = e == null ? "Employee not found" : day == null ? "Please provide reading date" : null;
            for (String k : GAIL.split(" ")) if (err == null && !num(r.p(k)) && !(k.equals("meter_reading") && r.p(k).isBlank())) err = "Please provide a valid " + k.replace('_', ' ');
            if (err != null) return fail(err, null);
            Map<String, Object> row = st.tx(() -> {
                Map<String, Object> x = st.filter("gail_readings", g -> day.equals(g.get("reading_date")) && s(e.get("mother_station")).equals(g.get("mother_station")))
                        .stream().findFirst().orElseGet(() -> st.insert("gail_readings", m("reading_date", day, "mother_station", s(e.get("mother_station")), "created_at", now())));
                for (String k : GAIL.split(" ")) x.put(k, r.p(k).trim());
                x.put("employee", r.p("employee"));
                return x;
            });
            return ok(m("gail_reading", gail(row)));
        });
        s.route("gail_readings", r -> {
            String from = r.opt("from") == null ? "" : ymd(r.p("from")), to = r.opt("to") == null ? "9" : ymd(r.p("to"));
            if (from == null || to == null) return fail("Select valid from and to dates", m("count", "0", "gail_readings", new ArrayList<>()));
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> x : byDate(st.list("gail_readings"), "reading_date"))
                if (s(x.get("reading_date")).compareTo(from) >= 0 && s(x.get("reading_date")).compareTo(to) <= 0) l.add(gail(x));
            return listed(l, m("count", String.valueOf(l.size()), "gail_readings", l));
        });
        s.route("gas_utility_add", r -> {
            String day = ymd(r.p("date")), err = employee(r) == null ? "Employee not found" : day == null ? "Please provide the date" :
                    !num(r.p("utilisation")) ? "Please provide the gas utilisation" : r.p("reason").trim().isEmpty() ? "Please provide the reason" :
                    !r.p("pipe_type").matches("[12]") ? "Please select Gas Pipe Type" : null;
            if (err != null) return fail(err, "");
            st.insert("gas_utilisations", m("date", day, "utilisation", r.p("utilisation").trim(), "reason", r.p("reason").trim(), "pipe_type", r.p("pipe_type"),
                    "employee", r.p("employee"), "created_at", now()));
            return ok("Gas utility added successfully");
        });
        s.route("gas_utilities", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : byDate(st.list("gas_utilisations"), "date")) {
                Map<String, Object> o = keys(x, "id date utilisation reason created_at pipe_type");
                o.put("employee", emp(st, x.get("employee")));
                o.put("pipe_type_name", "1".equals(x.get("pipe_type")) ? "MDPE" : "STEEL");
                l.add(o);
            }
            return pageOf(r, "gas_utilisation", l, null);
        });
    }

    /** Newest first by a yyyy-MM-dd key, then by id. */
    static List<Map<String, Object>> byDate(List<Map<String, Object>> l, String key) {
        l.sort((a, b) -> { int c = s(b.get(key)).compareTo(s(a.get(key))); return c != 0 ? c : Long.compare(id(b), id(a)); });
        return l;
    }

    static Map<String, Object> gail(Map<String, Object> x) { return keys(x, "id reading_date " + GAIL); }

    static Map<String, Object> industrial(Request r) {
        Map<String, Object> c = consumer(r);
        return c != null && "3".equals(c.get("consumer_type")) && "1".equals(c.get("status")) ? c : null;
    }

    static Map<String, Object> lastDaily(Store st, Map<String, Object> c) {
        List<Map<String, Object>> l = newest(st.filter("industrial_readings", "con_id", c.get("id")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** The previous reading of meter 1 ("") or 2 ("2"): the last daily reading, else the consumer's last bill/initial reading. */
    static String pre(Map<String, Object> c, Map<String, Object> last, String n) {
        String v = last == null ? "" : s(last.get("current_reading" + n));
        return f2(d(v.isEmpty() ? c.get("previous_reading" + n) : v));
    }
}
