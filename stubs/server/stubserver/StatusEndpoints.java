package stubserver;

import com.google.gson.Gson;
import java.util.*;
import static stubserver.Server.*;
import static stubserver.Store.*;

/**
 * Status changes, execution, HSC, meter activation/change and verification. Consumer status codes: 0 perm. disconnected,
 * 1 activated, 2 registered, 3 accepted, 4 executed, 5 rejected, 6 temp. disconnected, 7 to be activated, 8 HSC.
 */
final class StatusEndpoints {
    static void register(Server s) {
        Store st = s.store;
        // path, allowed "from" statuses, "to" status ("" = unchanged), note required
        String[][] changes = {{"consumer_accept", "2", "3", ""}, {"consumer_reject", "2", "5", "1"}, {"consumer_execute", "3", "4", ""},
                {"consumer_activate", "678", "1", ""}, {"consumer_addgeyser", "1", "", ""}, {"consumer_disconnect", "1", "6", ""},
                {"consumer_reconnect", "56", "", ""}, {"consumer_permanently_disconnect", "16", "0", ""}};
        for (String[] ch : changes) {
            Endpoint e = r -> {
                Map<String, Object> c = st.byId("consumers", r.p("consumer_id"));
                if (c == null || st.byId("employees", r.p("employee")) == null) return fail(c == null ? "Consumer not found" : "Employee not found", null);
                String from = s(c.get("status"));
                if (!ch[1].contains(from) || from.isEmpty()) return fail("Not allowed for a consumer in status " + from, null);
                if (!ch[3].isEmpty() && r.p("note").trim().isEmpty()) return fail("Note is required", null);
                String to = !ch[2].isEmpty() ? ch[2] : ch[0].equals("consumer_reconnect") ? (from.equals("5") ? "2" : "1") : from;
                if (ch[0].equals("consumer_addgeyser")) st.update(c, "geyser_requested", "1");
                addHistory(r, c, to, r.p("note").trim());
                return ok(m("consumer", ConsumerEndpoints.full(r, c), "status_history", ConsumerEndpoints.history(r, c.get("id"))));
            };
            if (ch[0].equals("consumer_execute")) s.route(ch[0], "GET", e); else s.route(ch[0], e);
        }
        s.route("consumer_material_data", r -> ok(m("consumer_materials", st.list("materials"))));
        s.route("meter_initilise", r -> meter(r, true));
        s.route("meter_initilise_ext", r -> meter(r, false));
        s.route("meter_change", r -> {
            Map<String, Object> c = st.byId("consumers", r.p("consumer_id"));
            if (c == null) return fail("Consumer not found", null);
            if (!"1".equals(c.get("meter_status"))) return fail("The consumer has no active meter", null);
            if (r.p("new_meter_no").trim().isEmpty()) return fail("New meter number is required", null);
            if (!num(r.p("old_meter_reading")) || !num(r.p("new_meter_reading"))) return fail("Enter valid meter readings", null);
            if (d(r.p("old_meter_reading")) < d(c.get("previous_reading"))) return fail("Old meter reading is less than the previous reading " + s(c.get("previous_reading")), null);
            st.insert("meter_history", m("con_id", c.get("id"), "old_meter_no", s(c.get("meter_no")), "new_meter_no", r.p("new_meter_no").trim(),
                    "new_meter_reading", r.p("new_meter_reading"), "old_meter_reading", r.p("old_meter_reading"), "status", "2", "created_at", now(),
                    "note", r.p("note"), "created_by", ConsumerEndpoints.empName(st, r.p("employee"))));
            st.update(c, "meter_no", r.p("new_meter_no").trim(), "previous_reading", r.p("new_meter_reading"),
                    "old_meter_consumption", String.valueOf(d(r.p("old_meter_reading")) - d(c.get("previous_reading"))));
            return ok(m("consumer", ConsumerEndpoints.full(r, c)));
        });
        s.route("consumer_execution", r -> {
            Map<String, Object> c = st.byId("consumers", r.p("consumer_id"));
            if (c == null) return fail("Consumer not found", null);
            String img = exec(st, c, "1") == null ? "0" : "1", note = exec(st, c, "2") == null ? "0" : "1";
            Map<String, Object> out = ok(m("consumerstatus", img));
            out.put("data", m("image_status", img, "note_status", note));
            return out;
        });
        s.route("consumer_execute_status", r -> execute(r, "1"));
        s.route("consumer_execute", "POST", r -> execute(r, "2"));
        s.route("consumer_execution_status_history", r -> {
            Map<String, Object> c = st.byId("consumers", r.p("consumer_id"));
            if (c == null) return fail("Consumer not found", null);
            List<Object> rows = new ArrayList<>(), mats = new ArrayList<>(), data = new ArrayList<>();
            for (String step : new String[]{"1", "2"}) {
                Map<String, Object> e = exec(st, c, step);
                if (e == null) continue;
                rows.add(m("id", e.get("id"), "con_id", c.get("id"), "execution_status", step, "note", e.get("note"), "sr_note", s(e.get("sr_note")),
                        "sv_note", s(e.get("sv_note")), "image_url", r.url(s(e.get("image"))), "quantity", "", "created_at", e.get("created_at"),
                        "created_by", ConsumerEndpoints.empName(st, e.get("employee")), "consumer_id", c.get("id")));
                data.add(m("status", step.equals("1") ? "Isometric & materials" : "Installation", "status_date", e.get("created_at"),
                        "emp_id", ConsumerEndpoints.empName(st, e.get("employee"))));
                for (Map<String, Object> mt : st.filter("execution_materials", "execution", e.get("id"))) {
                    Map<String, Object> mat = st.byId("materials", mt.get("material"));
                    mats.add(m("id", mt.get("id"), "material_id", mt.get("material"), "order_id", e.get("id"), "name", mat == null ? "" : mat.get("name"),
                            "units", mat == null ? "" : mat.get("units"), "quantity", mt.get("quantity")));
                }
            }
            Map<String, Object> out = listed(rows, m("consumerexecutionstatushistory", rows, "materials_data", mats));
            out.put("data", data);
            return out;
        });
        s.route("consumer_hsc", r -> {
            Map<String, Object> c = st.byId("consumers", r.p("consumer_id"));
            if (c == null) return fail("Consumer not found", null);
            if (!"4".equals(c.get("status"))) return fail("HSC is done after execution; the consumer is in status " + c.get("status"), null);
            Upload u = r.file("hsc_image");
            if (u == null) return fail("HSC image is required", null);
            Map<String, Object> h = addHistory(r, c, "8", r.p("note").trim());
            st.update(h, "document", st.saveFile(u));
            return ok(m("consumer", ConsumerEndpoints.full(r, c), "status_history", ConsumerEndpoints.history(r, c.get("id"))));
        });
        s.route("consumer_status_details", r -> {
            Map<String, Object> c = st.byId("consumers", r.p("consumer_id"));
            if (c == null) return fail("Consumer not found", null);
            String status = r.p("status");
            List<Map<String, Object>> hs = st.filter("status_history", h -> s(h.get("consumer")).equals(s(c.get("id"))) && status.equals(s(h.get("status"))));
            if (hs.isEmpty()) return fail("No Data Found", null);
            Map<String, Object> h = ConsumerEndpoints.historyRow(r, hs.get(hs.size() - 1));
            Map<String, Object> v = verification(r, c, status);
            Map<String, Object> out = ok(m("consumer", ConsumerEndpoints.full(r, c),
                    "consumer_status_details", m("note", h.get("note"), "document_url", h.get("document_url"), "verification_status", h.get("verification_status"),
                            "longitude", h.get("longitude"), "latitude", h.get("latitude"), "status_date", h.get("status_date"), "updated_by", h.get("updated_by")),
                    "meter_history", Optional.ofNullable(ConsumerEndpoints.meterHistory(st, c, "1")).orElse(m("id", "", "con_id", c.get("id"), "old_meter_no", "",
                            "new_meter_no", s(c.get("meter_no")), "new_meter_reading", "", "old_meter_reading", "", "status", "1", "created_at", "", "note", "", "created_by", "")),
                    "verification_status_details", m("consumer", c.get("id"), "status", status, "verification_status", v.get("verification_status"),
                            "updated_at", v.get("updated_at"), "updated_by", v.get("updated_by"), "path", "", "documents", v.get("documents"), "checklist", v.get("checklist"))));
            out.put("data", m(status, m("status", status, "comments", status, "status_by", h.get("updated_by"), "status_date", h.get("status_date"), "remarks", h.get("note"))));
            return out;
        });
        s.route("verification_steps", r -> {
            Map<String, Object> c = st.byId("consumers", r.p("consumer_id"));
            if (c == null) return fail("Consumer not found", null);
            List<Object> steps = new ArrayList<>();
            for (Map<String, Object> x : st.filter("verification_steps", "consumer_status", r.p("status"))) steps.add(m("id", x.get("id"), "name", x.get("name")));
            if (steps.isEmpty()) return fail("No verification steps for status " + r.p("status"), null);
            return ok(m("verification_steps", steps, "verification_check_list", verification(r, c, r.p("status")), "consumer", ConsumerEndpoints.full(r, c)));
        });
        s.route("consumer_verification_status_update", r -> {
            Map<String, Object> c = st.byId("consumers", r.p("consumer_id"));
            if (c == null || st.byId("employees", r.p("employee")) == null) return fail(c == null ? "Consumer not found" : "Employee not found", null);
            String status = r.p("status");
            List<String> checked = new ArrayList<>();
            try { for (Object o : new Gson().fromJson(r.p("verification_steps_list"), List.class)) checked.add(s(o).replaceAll("\\.0$", "")); }
            catch (Exception e) { return fail("Invalid verification steps", null); }
            List<Map<String, Object>> steps = st.filter("verification_steps", "consumer_status", status);
            if (steps.isEmpty()) return fail("No verification steps for status " + status, null);
            for (String id : checked) if (steps.stream().noneMatch(x -> id.equals(s(x.get("id"))))) return fail("Unknown verification step " + id, null);
            if (checked.size() < steps.size()) return fail("Check every verification step", null);
            st.tx(() -> {
                Map<String, Object> v = st.find("verifications", "key", c.get("id") + "/" + status);
                if (v == null) v = st.insert("verifications", m("key", c.get("id") + "/" + status, "consumer", c.get("id"), "status", status));
                return st.update(v, "checklist", checked, "verification_status", "1", "updated_by", r.p("employee"), "updated_at", now());
            });
            for (Upload u : r.fileList("documents[]")) st.insert("verification_files", m("consumer", c.get("id"), "status", status, "file", st.saveFile(u)));
            return ok(m("verification_steps", new ArrayList<>(), "verification_check_list", verification(r, c, status), "consumer", ConsumerEndpoints.full(r, c)));
        });
        s.route("consumer_verification_status_delete", r -> {
            Map<String, Object> f = st.byId("verification_files", r.p("file_id"));
            if (f == null || !s(f.get("consumer")).equals(r.p("consumer_id")) || !s(f.get("status")).equals(r.p("status"))) return fail("Document not found", null);
            synchronized (st) { st.table("verification_files").remove(f); }
            Map<String, Object> c = st.byId("consumers", r.p("consumer_id"));
            return ok(m("verification_steps", new ArrayList<>(), "verification_check_list", verification(r, c, r.p("status")), "consumer", ConsumerEndpoints.full(r, c)));
        });
    }

    static boolean num(String v) { try { return Double.parseDouble(v.trim()) >= 0; } catch (Exception e) { return false; } }

    /** Appends a status-history row (employee, note, latitude/longitude from the request) and moves the consumer to status. */
    static Map<String, Object> addHistory(Request r, Map<String, Object> c, String status, String note) {
        Store st = r.store;
        return st.tx(() -> {
            st.update(c, "status", status, "status_updated_at", now());
            return st.insert("status_history", m("consumer", c.get("id"), "status", status, "employee", r.p("employee"), "note", note,
                    "status_date", now(), "latitude", r.p("latitude"), "longitude", r.p("longitude")));
        });
    }

    static boolean verified(Store st, Object consumer, Object status) {
        Map<String, Object> v = st.find("verifications", "key", s(consumer) + "/" + s(status));
        return v != null && "1".equals(v.get("verification_status"));
    }

    /** VerificationCheckList of a consumer for one status (empty one when not verified yet). */
    static Map<String, Object> verification(Request r, Map<String, Object> c, String status) {
        Store st = r.store;
        Map<String, Object> v = st.find("verifications", "key", c.get("id") + "/" + status);
        List<Object> docs = new ArrayList<>();
        for (Map<String, Object> f : st.filter("verification_files", x -> s(x.get("consumer")).equals(s(c.get("id"))) && status.equals(s(x.get("status")))))
            docs.add(m("id", f.get("id"), "name", r.url(s(f.get("file")))));
        return m("id", v == null ? "" : v.get("id"), "consumer", c.get("id"), "status", status, "checklist", v == null ? new ArrayList<>() : v.get("checklist"),
                "documents", docs, "verification_status", v == null ? "0" : v.get("verification_status"),
                "updated_by", v == null ? "" : ConsumerEndpoints.empName(st, v.get("updated_by")), "updated_at", v == null ? "" : v.get("updated_at"));
    }

    static Map<String, Object> exec(Store st, Map<String, Object> c, String step) {
        List<Map<String, Object>> l = st.filter("executions", e -> s(e.get("consumer")).equals(s(c.get("id"))) && step.equals(e.get("execution_status")));
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** consumer_execute_status (step 1: isometric drawing + materials) and POST consumer_execute (step 2: installation, meter -> status 4). */
    static Map<String, Object> execute(Request r, String step) {
        Store st = r.store;
        Map<String, Object> c = st.byId("consumers", r.p("consumer_id"));
        if (c == null || st.byId("employees", r.p("employee")) == null) return fail(c == null ? "Consumer not found" : "Employee not found", null);
        if (!"3".equals(c.get("status"))) return fail("Only an accepted consumer can be executed", null);
        if (step.equals("2") && exec(st, c, "1") == null) return fail("Upload the isometric drawing and materials first", null);
        if (step.equals("2") && r.p("meter_number").trim().isEmpty()) return fail("Meter number is required", null);
        Upload u = r.file("image");
        if (u == null) return fail("Image is required", null);
        Map<String, Object> mats = new LinkedHashMap<>();
        if (step.equals("1")) {
            try { Map<?, ?> j = new Gson().fromJson(r.p("materials"), Map.class); if (j != null) j.forEach((k, v) -> mats.put(s(k), s(v).replaceAll("\\.0$", ""))); }
            catch (Exception e) { return fail("Invalid materials", null); }
            for (String id : mats.keySet()) if (st.byId("materials", id) == null) return fail("Unknown material " + id, null);
        }
        Map<String, Object> e = st.insert("executions", m("consumer", c.get("id"), "execution_status", step, "note", r.p("note").trim(), "sr_note", r.p("sr_note"),
                "sv_note", r.p("sv_note"), "meter_number", r.p("meter_number").trim(), "image", st.saveFile(u), "latitude", r.p("latitude"),
                "longitude", r.p("longitude"), "employee", r.p("employee"), "created_at", now()));
        mats.forEach((k, v) -> st.insert("execution_materials", m("execution", e.get("id"), "material", k, "quantity", v)));
        if (step.equals("2")) {
            st.update(c, "meter_no", r.p("meter_number").trim());
            st.update(addHistory(r, c, "4", r.p("note").trim()), "document", e.get("image"));
        }
        return ok(m("consumer", ConsumerEndpoints.full(r, c), "status_history", ConsumerEndpoints.history(r, c.get("id"))));
    }

    /** meter_initilise (activation: status 4/7/8 -> 1) and meter_initilise_ext (meter set on an active consumer, status kept). */
    static Map<String, Object> meter(Request r, boolean activate) {
        Store st = r.store;
        Map<String, Object> c = st.byId("consumers", r.p("consumer_id"));
        if (c == null) return fail("Consumer not found", null);
        String from = s(c.get("status"));
        if (activate ? !"478".contains(from) || from.isEmpty() : !from.equals("1")) return fail("Meter can't be initialised for a consumer in status " + from, null);
        if (r.p("meter_no").trim().isEmpty()) return fail("Meter number is required", null);
        if (!num(r.p("meter_reading"))) return fail("Enter a valid meter reading", null);
        st.insert("meter_history", m("con_id", c.get("id"), "old_meter_no", s(c.get("meter_no")), "new_meter_no", r.p("meter_no").trim(),
                "new_meter_reading", r.p("meter_reading").trim(), "old_meter_reading", s(c.get("previous_reading")), "status", "1", "created_at", now(),
                "note", r.p("note"), "created_by", ConsumerEndpoints.empName(st, r.p("employee"))));
        st.update(c, "meter_no", r.p("meter_no").trim(), "previous_reading", r.p("meter_reading").trim(), "previous_bill_date", today(),
                "meter_status", "1", "pressure", r.p("pressure"));
        if (activate) addHistory(r, c, "1", r.p("note").trim());
        return Store.m("status", true, "response", m("consumer", ConsumerEndpoints.full(r, c), "status_history", ConsumerEndpoints.history(r, c.get("id"))), "error", "");
    }
}
