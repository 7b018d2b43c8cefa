package stubserver;

import java.util.*;
import static stubserver.Server.*;
import static stubserver.Store.*;

/** Auth, device, version and profile endpoints (under /v3/authentication/, employee_device_info under /v3/PNG/). */
final class AuthEndpoints {
    static void register(Server s) {
        Store st = s.store;
        s.route("login", r -> {
            Map<String, Object> e = st.find("employees", "user_name", r.p("name"));
            if (e == null || !s(e.get("password")).equals(r.p("password")))
                return Store.m("status", false, "error", "username or password incorrect", "details", null, "response", null);
            if (!r.p("device_id").isEmpty()) st.update(e, "device_id", r.p("device_id"));
            Map<String, Object> d = details(st, r, e);
            return Store.m("status", true, "error", "", "details", d, "response", d);
        });
        s.route("employee", r -> {
            Map<String, Object> e = st.byId("employees", r.p("employee"));
            return e == null ? fail("Employee not found", null) : ok(details(st, r, e));
        });
        s.route("employee_device_info", r -> {
            if (st.byId("employees", r.p("employee")) == null) return fail("Employee not found", "");
            Map<String, Object> row = m("employee", r.p("employee"), "created_at", now());
            for (String k : new String[]{"device_id", "device_model", "device_apilevel", "device_name", "device_product_name", "device_type", "app_version"}) row.put(k, r.p(k));
            st.insert("devices", row);
            return ok("Device info saved");
        });
        s.route("app_version", r -> ok(st.settings.get("app_version")));
        s.route("forgot_password", r -> sendOtp(st, r, "OTP sent to your mobile number"));
        s.route("resend_otp", r -> sendOtp(st, r, "OTP resent to your mobile number"));
        s.route("validate_otp", r -> {
            Map<String, Object> e = user(st, r);
            if (e == null) return fail("User name and mobile number do not match", "");
            String otp = st.otp(r.p("mobile"));
            if (otp == null || !otp.equals(r.p("otp").trim())) return fail("Invalid OTP", "");
            st.clearOtp(r.p("mobile"));
            st.update(e, "otp_verified", "1");
            return ok("OTP verified");
        });
        s.route("forgot_password_update", r -> {
            Map<String, Object> e = user(st, r);
            if (e == null) return fail("User name and mobile number do not match", "");
            if (!"1".equals(e.get("otp_verified"))) return fail("Please validate the OTP first", "");
            if (r.p("password").isEmpty()) return fail("Password is required", "");
            if (!r.p("password").equals(r.p("passconf"))) return fail("Passwords do not match", "");
            st.update(e, "password", r.p("password"), "otp_verified", "0");
            return ok("Password updated successfully");
        });
        s.route("profile_pic_upload", r -> {
            Map<String, Object> e = st.byId("employees", r.p("employee"));
            if (e == null) return fail("Employee not found", "");
            Upload u = r.file("image");
            if (u == null) return fail("Image is required", "");
            st.update(e, "profile_image", st.saveFile(u));
            return ok(r.url(s(e.get("profile_image"))));
        });
        s.route("documents_upload", r -> {
            Map<String, Object> e = st.byId("employees", r.p("employee"));
            Upload u = r.file("document_list");
            if (e == null || u == null) return fail(e == null ? "Employee not found" : "Document is required", null);
            if (st.byId("document_types", r.p("document_type_one")) == null) return fail("Unknown document type", null);
            String stored = st.saveFile(u);
            st.insert("employee_documents", m("employee", e.get("id"), "document_type", r.p("document_type_one"), "name", u.fileName, "file", stored, "created_at", now()));
            return ok(m("doc_data", m("name", u.fileName, "location", e.get("location"), "consumer", "", "document_type", r.p("document_type_one")), "dpath", r.url(stored)));
        });
    }

    static Map<String, Object> user(Store st, Request r) {
        Map<String, Object> e = st.find("employees", "user_name", r.p("user_name"));
        return e != null && s(e.get("mobile")).equals(r.p("mobile").trim()) ? e : null;
    }

    static Map<String, Object> sendOtp(Store st, Request r, String msg) {
        Map<String, Object> e = user(st, r);
        if (e == null) return fail("User name and mobile number do not match", "");
        st.update(e, "otp_verified", "0");
        st.newOtp(r.p("mobile").trim());
        return ok(msg);
    }

    /** The Employee object that login returns as details. */
    static Map<String, Object> details(Store st, Request r, Map<String, Object> e) {
        Map<String, Object> d = new LinkedHashMap<>(e);
        d.remove("password"); d.remove("otp_verified");
        List<Object> rights = new ArrayList<>();
        for (Object c : (List<?>) e.getOrDefault("rights", List.of())) {
            Map<String, Object> right = st.find("rights", "code", c);
            rights.add(m("right_id", right == null ? "" : right.get("id"), "name", right == null ? "" : right.get("name"), "code", c));
        }
        d.put("rights", rights);
        d.put("state_name", st.name("states", e.get("state")));
        d.put("district_name", st.name("districts", e.get("district")));
        d.put("location_str", st.name("locations", e.get("location")));
        d.put("mother_station_name", st.name("mother_stations", e.get("mother_station")));
        d.put("filling_station_name", st.name("filling_stations", e.get("filling_station")));
        d.put("profile_image", r.url(s(e.get("profile_image"))));
        List<Object> docs = new ArrayList<>();
        for (Map<String, Object> doc : st.filter("employee_documents", "employee", e.get("id")))
            docs.add(m("id", doc.get("id"), "name", doc.get("name"), "document_type", st.name("document_types", doc.get("document_type")), "dpath", r.url(s(doc.get("file")))));
        d.put("employee_documents", docs);
        d.put("document_types", st.list("document_types"));
        return d;
    }
}
