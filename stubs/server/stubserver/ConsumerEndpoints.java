package stubserver;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import static stubserver.Server.*;
import static stubserver.Store.*;

/** Consumers & registration, locations/areas, documents; the consumer JSON (full) and status history that every group uses. */
final class ConsumerEndpoints {
    /** Consumer keys sent as "" when nothing stored them (the app reads them with !!). */
    static final String[] KEYS = ("id code name title consumer_type mobile status email alt_mobile created_at address1 address2 colony city landmark "
            + "ward_no pincode state district location area latitude longitude relation relative aadhar lpg_no house_type owner_name owner_phone "
            + "required_png usage_type ration_card_type tenant_name tenant_email tenant_mobile tenant_alt_mobile note refer_by expected_date "
            + "distance_from_pipeline nominee_name nominee_relation sd_scheme sd_payment_option contact_person discount business_type property_type "
            + "existing_fuel consumption max_consumption peak_hours_no nearest_consumer required_flow required_pressure interest_longterm payment_mode "
            + "price firm_nature authorized_signatory authorized_signatory_designation persons gst_number usage_appliance meter_no meter_no2 "
            + "previous_reading previous_reading2 registered_by").split(" ");
    static final String[][] TWINS = {{"name", "consName"}, {"code", "consNum"}, {"mobile", "consMobile"}, {"status", "consStatus"},
            {"consumer_type", "type"}, {"ration_card_type", "rationCard"}, {"tenant_name", "tenantname"}, {"tenant_email", "tenantemail"},
            {"tenant_mobile", "tenantmobile"}, {"tenant_alt_mobile", "tenantaltmobile"}, {"created_at", "created_date"}};
    static final String[][] NAMES = {{"state", "states"}, {"location", "locations"}, {"area", "areas"}, {"usage_type", "usage_types"},
            {"business_type", "business_types"}, {"property_type", "property_types"}, {"existing_fuel", "fuel_types"}, {"payment_mode", "payment_types"},
            {"firm_nature", "firm_types"}, {"refer_by", "employees"}, {"sd_scheme", "sd_schemes"}, {"sd_payment_option", "sd_payment_options"},
            {"nominee_relation", "nominee_relations"}};
    static final Set<String> NOT_STORED = Set.of("employee", "consumer_id", "documents_keys[]", "device_type");

    static void register(Server s) {
        Store st = s.store;
        s.route("domestic_register", r -> registerData(r, "1"));
        s.route("commercial_register", r -> registerData(r, "2"));
        s.route("industrial_register", r -> registerData(r, "3"));
        s.route("domestic_consumer_register", r -> register(r, "1"));
        s.route("commercial_consumer_register", r -> register(r, "2"));
        s.route("industrial_consumer_register", r -> register(r, "3"));
        s.route("consumers", r -> {
            List<Map<String, Object>> rows = filtered(r, st.filter("consumers", visible(st, r.p("employee"))));
            return consumerList(r, rows);
        });
        s.route("consumers_count", r -> {
            List<Map<String, Object>> rows = filtered(r, st.list("consumers"));
            return ok(m("count", String.valueOf(rows.size())));
        });
        for (String[] my : new String[][]{{"my_registered_consumers", "2"}, {"my_accepted_consumers", "3"}, {"my_executed_consumers", "4"}, {"my_activated_consumers", "1"}})
            s.route(my[0], r -> {
                Set<String> ids = new HashSet<>();
                for (Map<String, Object> h : st.filter("status_history", h -> my[1].equals(h.get("status")) && r.p("employee").equals(s(h.get("employee")))))
                    ids.add(s(h.get("consumer")));
                return consumerList(r, filtered(r, st.filter("consumers", c -> ids.contains(s(c.get("id"))))));
            });
        s.route("consumer", r -> {
            Map<String, Object> c = st.byId("consumers", r.p("consumer_id"));
            if (c == null) return fail("Consumer not found", null);
            Map<String, Object> d = single(r, c), out = ok(d);
            out.putAll(d);
            out.put("status", true);
            return out;
        });
        s.route("sdPaymentOptions", r -> {
            List<Map<String, Object>> l = st.filter("sd_payment_options", "scheme", r.p("scheme_id"));
            return l.isEmpty() ? fail("No payment options for this scheme", m("sd_payment_options", l)) : ok(m("sd_payment_options", l));
        });
        s.route("domestic_consumer_update", r -> update(r));
        s.route("commercial_consumer_update", r -> update(r));
        s.route("industrial_consumer_update", r -> update(r));
        s.route("tenant_details_update", r -> update(r));
        // locations / areas
        s.route("districts_state", r -> { List<Map<String, Object>> l = st.filter("districts", "state", r.p("state")); return listed(l, l); });
        s.route("locations_district", r -> {
            List<Map<String, Object>> l = st.filter("locations", "district", r.p("district"));
            Map<String, Object> out = listed(l, l); out.put("location", l); return out;
        });
        s.route("get_location_areas", r -> {
            List<Map<String, Object>> l = st.filter("areas", "location", r.p("location"));
            return l.isEmpty() ? fail("No areas found for this location", l) : ok(l);
        });
        s.route("location_employees", r -> m("status", true, "error", "", "location_employees", references(st, r.p("location"), null)));
        // documents
        s.route("document_types", r -> {
            List<Map<String, Object>> l = st.list("document_types");
            Map<String, Object> out = listed(l, l); out.put("documentTypes", l); out.put("document_types", l); return out;
        });
        s.route("document_upload", r -> {
            Map<String, Object> c = st.byId("consumers", r.p("consumer_id"));
            Upload u = r.file("image");
            if (c == null || u == null) return fail(c == null ? "Consumer not found" : "Document is required", null);
            if (st.byId("document_types", r.p("document_type")) == null) return fail("Unknown document type", null);
            Map<String, Object> doc = addDocument(r, c, r.p("document_type"), u);
            return ok(m("doc_data", m("name", u.fileName, "location", c.get("location"), "consumer", c.get("id"), "document_type", r.p("document_type")), "dpath", doc.get("url")));
        });
        Endpoint upload = r -> {
            List<String> urls = new ArrayList<>();
            for (List<Upload> l : r.files.values()) for (Upload u : l) urls.add(r.save(u));
            return urls.isEmpty() ? fail("No file", null) : ok(m("description", r.p("description"), "files", urls));
        };
        s.route("upload", upload);
        s.route("upload_image.php", upload);
    }

    /** Predicate of the consumers an employee sees: all for one without a district, else those of the district. */
    static Predicate<Map<String, Object>> visible(Store st, String employee) {
        Map<String, Object> e = st.byId("employees", employee);
        String d = e == null ? "" : s(e.get("district"));
        return c -> d.isEmpty() || d.equals("0") || d.equals(s(c.get("district")));
    }

    static boolean has(Object v, String kw) { return s(v).toLowerCase().contains(kw.toLowerCase()); }

    /** Applies the list filters the app sends (keywords, status, type, places, flags...); newest first. */
    static List<Map<String, Object>> filtered(Request r, List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        String kw = r.opt("keywords"), active = r.opt("active_status"), dep = r.opt("deposit");
        for (Map<String, Object> c : rows) {
            if (kw != null && !(has(c.get("code"), kw) || has(c.get("name"), kw) || has(c.get("mobile"), kw))) continue;
            boolean ok = true;
            for (String[] f : new String[][]{{"status", "status"}, {"consumer_type", "consumer_type"}, {"usage_type", "usage_type"}, {"business_type", "business_type"},
                    {"state", "state"}, {"district", "district"}, {"location", "location"}, {"house_type", "house_type"}, {"property_type", "property_type"},
                    {"ward_no", "ward_no"}, {"name", "name"}, {"code", "code"}, {"mobile", "mobile"}}) {
                String v = r.opt(f[0]);
                if (v != null && !v.equals(s(c.get(f[1])))) ok = false;
            }
            String v = r.opt("verification_status");
            if (v != null && !v.equals(c.getOrDefault("verificationstatus", "0"))) ok = false;
            if ((v = r.opt("meter_no")) != null && !has(c.get("meter_no"), v)) ok = false;
            if ((v = r.opt("landmark")) != null && !has(c.get("landmark"), v)) ok = false;
            if ((v = r.opt("address")) != null && !has(c.get("address1") + " " + c.get("address2") + " " + c.get("colony") + " " + c.get("city"), v)) ok = false;
            if ("true".equals(active) && !"1".equals(c.get("meter_status"))) ok = false;   // unticked (false) filters nothing
            for (String n : new String[]{"sr_note", "sv_note"})
                if ((v = r.opt(n)) != null) { String x = v; if (r.store.filter("executions", e -> s(e.get("consumer")).equals(s(c.get("id"))) && has(e.get(n), x)).isEmpty()) ok = false; }
            if (ok && dep != null) {
                Map<String, Object> f = full(r, c);
                double total = d(f.get("security_deposit")), paid = d(f.get("paid_security_deposit"));
                ok = dep.equals(paid <= 0 ? "3" : paid >= total ? "1" : "2");
            }
            if (ok) out.add(c);
        }
        out.sort((a, b) -> Long.compare(Long.parseLong(s(b.get("id"))), Long.parseLong(s(a.get("id")))));
        if (kw != null) out.sort(Comparator.comparing(c -> !kw.equals(s(c.get("code")))));
        return out;
    }

    static Map<String, Object> consumerList(Request r, List<Map<String, Object>> rows) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> c : page(rows, r, "page", 100)) items.add(full(r, c));
        Map<String, Object> out = listed(items, m("count", String.valueOf(rows.size()), "consumers", items));
        out.put("url", "");
        return out;
    }

    /** The consumer as the app reads it, list item (ConsumerDetails) and full Consumer alike: stored fields, twins and names. */
    static Map<String, Object> full(Request r, Map<String, Object> c) {
        Store st = r.store;
        Map<String, Object> o = new LinkedHashMap<>();
        synchronized (st) { for (String k : KEYS) o.put(k, s(c.get(k))); o.putAll(c); }
        for (String[] t : TWINS) o.put(t[1], o.get(t[0]));
        for (String[] n : NAMES) o.put(n[0] + "_str", s(o.get(n[0])).isEmpty() ? null   // none chosen: no name (the edit screens skip null)
                : n[1].equals("employees") ? empName(st, o.get(n[0])) : st.name(n[1], o.get(n[0])));
        o.put("district_id", o.get("district"));
        o.put("district_str", st.name("districts", o.get("district")));
        o.put("district", o.get("district_str"));
        o.put("created_date", s(o.get("created_at")));
        for (String[] v : new String[][]{{"verificationstatus", s(o.get("status"))}, {"registerverfiystatus", "2"}, {"hscverifystatus", "8"}})
            if (!"1".equals(o.get(v[0]))) o.put(v[0], StatusEndpoints.verified(st, c.get("id"), v[1]) ? "1" : "0");
        for (String k : new String[]{"direct_activation_status", "meter_status", "security_deposit_emi_status"}) o.putIfAbsent(k, "0");
        o.put("directActivationStatus", o.get("direct_activation_status"));
        if (s(o.get("previous_bill_date")).isEmpty()) o.put("previous_bill_date", billDate(s(o.get("created_at"))));
        Map<String, Object> sd = st.byId("sd_schemes", o.get("sd_scheme"));
        Map<String, Object> tariff = st.find("tariffs", "consumer_type", o.get("consumer_type"));
        double ref = sd != null ? d(sd.get("refund")) : tariff == null ? 0 : d(tariff.get("security_deposit")), nonRef = sd != null ? d(sd.get("non_refund")) : 0;
        o.putIfAbsent("security_deposit_r", money(ref));
        o.putIfAbsent("security_deposit_nr", money(nonRef));
        o.putIfAbsent("security_deposit", money(d(o.get("security_deposit_r")) + d(o.get("security_deposit_nr"))));
        for (String k : new String[]{"security_deposit_r_c", "security_deposit_r_s", "paid_security_deposit", "invoice_balance", "custom_invoice_balance",
                "credit_debit_note_charge_balance", "balance_geyser_deposit", "geyser_connection", "geyser_connection_count", "geyser_connection_paid_amount", "geyser_total_amount"})
            o.putIfAbsent(k, "0");
        o.put("meter_history", meterHistory(st, c, "2"));
        List<Object> iso = new ArrayList<>();
        for (Map<String, Object> e : st.filter("executions", "consumer", c.get("id")))
            iso.add(m("id", e.get("id"), "con_id", e.get("consumer"), "execution_status", e.get("execution_status"), "image_url", r.url(s(e.get("image"))),
                    "consumer_id", e.get("consumer"), "created_at", e.get("created_at"), "note", e.get("note"), "created_by", empName(st, e.get("employee"))));
        o.put("isometric_history", iso);
        o.putIfAbsent("invoice", null);
        st.applyViews("consumer", r, c, o);
        return o;
    }

    /** SingleResponse of GET consumer: the consumer and everything stored about it (other groups add theirs by view "consumer_details"). */
    static Map<String, Object> single(Request r, Map<String, Object> c) {
        Store st = r.store;
        List<Object> docs = new ArrayList<>(), complaints = new ArrayList<>();
        for (Map<String, Object> d : st.filter("consumer_documents", "consumer", c.get("id")))
            docs.add(m("id", d.get("id"), "name", d.get("name"), "document_type", st.name("document_types", d.get("document_type")), "dpath", d.get("url")));
        for (Map<String, Object> cm : st.filter("complaints", "consumer_id", c.get("id"))) complaints.add(0, ComplaintEndpoints.view(st, cm));
        Map<String, Object> out = m("consumer", full(r, c), "paid_history", new ArrayList<>(), "status_history", history(r, c.get("id")), "documents", docs,
                "complaints", complaints, "invoice_history", new ArrayList<>(), "geyser_paid_history", new ArrayList<>(), "geyser_deposit", "0",
                "geyser_deposit_balance", "0", "geyser_connection_history", new ArrayList<>(), "service_history", new ArrayList<>(),
                "consumer_sd_scheme", m("scheme_name", st.name("sd_schemes", c.get("sd_scheme")), "payment_name", st.name("sd_payment_options", c.get("sd_payment_option"))));
        st.applyViews("consumer_details", r, c, out);
        return out;
    }

    /** Status history of a consumer, newest first, as StatusHistory rows. */
    static List<Object> history(Request r, Object consumer) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> h : r.store.filter("status_history", "consumer", consumer)) l.add(0, historyRow(r, h));
        return l;
    }

    static Map<String, Object> historyRow(Request r, Map<String, Object> h) {
        Map<String, Object> e = r.store.byId("employees", h.get("employee"));
        return m("id", h.get("id"), "status", h.get("status"), "updated_by", empName(r.store, h.get("employee")), "status_date", h.get("status_date"),
                "consumer", h.get("consumer"), "user_name", e == null ? "" : e.get("user_name"), "emp_id", e == null ? "" : e.get("emp_id"),
                "verification_status", StatusEndpoints.verified(r.store, h.get("consumer"), h.get("status")) ? "1" : "0", "longitude", s(h.get("longitude")), "latitude", s(h.get("latitude")),
                "note", s(h.get("note")), "document_url", r.url(s(h.get("document"))));
    }

    static String empName(Store st, Object id) {
        Map<String, Object> e = st.byId("employees", id);
        return e == null ? "" : (s(e.get("firstname")) + " " + s(e.get("lastname"))).trim();
    }

    /** Latest meter_history row of a consumer of one kind ("1" meter set at activation, "2" meter change), null when none. */
    static Map<String, Object> meterHistory(Store st, Map<String, Object> c, String kind) {
        List<Map<String, Object>> l = st.filter("meter_history", x -> s(x.get("con_id")).equals(s(c.get("id"))) && kind.equals(x.get("status")));
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    static String billDate(String ts) {
        try { return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(ts)); } catch (Exception e) { return today(); }
    }

    static List<Object> references(Store st, String location, String district) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> e : st.list("employees"))
            if ((location == null || location.equals(s(e.get("location")))) && (district == null || district.equals("0") || district.equals(s(e.get("district")))))
                l.add(m("id", e.get("id"), "name", empName(st, e.get("id")), "location", e.get("location")));
        return l;
    }

    /** Reference lists of the three registration screens (also the consumer filter's metadata). */
    static Map<String, Object> registerData(Request r, String type) {
        Store st = r.store;
        Map<String, Object> e = st.byId("employees", r.p("employee"));
        if (e == null) return fail("Employee not found", null);
        String dist = s(e.get("district"));
        boolean all = dist.isEmpty() || dist.equals("0");
        List<Map<String, Object>> locs = all ? st.list("locations") : st.filter("locations", "district", dist);
        Map<String, Object> d = m("all_states", st.list("states"), "state", st.name("states", e.get("state")), "geo_area", st.setting("geo_area"),
                "district", st.name("districts", dist), "locations", locs, "usage_types", st.filter("usage_types", "consumer_type", type),
                "references", references(st, null, dist), "document_types", st.list("document_types"), "nominee_relations", st.list("nominee_relations"));
        if (type.equals("1")) d.put("sd_schemes", st.list("sd_schemes"));
        else {
            d.put("fuel_types", st.list("fuel_types"));
            d.put("payment_types", st.list("payment_types"));
            if (type.equals("2")) { d.put("business_types", st.list("business_types")); d.put("property_types", st.list("property_types")); }
            else d.put("firm_types", st.list("firm_types"));
        }
        return ok(d);
    }

    /** *_consumer_register (multipart, or the form twin): stores the consumer with the next number, its documents and history. */
    static Map<String, Object> register(Request r, String type) {
        Store st = r.store;
        if (st.byId("employees", r.p("employee")) == null) return fail("Employee not found", null);
        if (r.p("name").trim().isEmpty()) return fail("Name is required", null);
        if (!r.p("mobile").trim().matches("\\d{10}")) return fail("Enter a valid 10 digit mobile number", null);
        Map<String, Object> loc = st.byId("locations", r.p("location"));
        if (loc == null) return fail("Select a location", null);
        Map<String, Object> c = st.tx(() -> {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String k : r.params.keySet()) if (!NOT_STORED.contains(k)) row.put(k, r.p(k).trim());
            Map<String, Object> dist = st.byId("districts", loc.get("district"));
            long code = Long.parseLong(st.setting("first_consumer_code").isEmpty() ? "1" : st.setting("first_consumer_code")) - 1;
            for (Map<String, Object> x : st.table("consumers")) try { code = Math.max(code, Long.parseLong(s(x.get("code")))); } catch (NumberFormatException ignored) { }
            row.putAll(m("code", String.valueOf(code + 1), "consumer_type", type, "status", "2", "registered_by", r.p("employee"), "created_at", now(),
                    "district", loc.get("district"), "state", dist == null ? "" : dist.get("state")));
            return st.insert("consumers", row);
        });
        List<String> keys = r.all("documents_keys[]");
        List<Upload> files = r.fileList("documents[]");
        for (int i = 0; i < files.size(); i++) addDocument(r, c, i < keys.size() ? keys.get(i) : "", files.get(i));
        StatusEndpoints.addHistory(r, c, "2", "Registered");
        return Store.m("status", true, "response", full(r, c), "error", "");
    }

    static Map<String, Object> addDocument(Request r, Map<String, Object> c, String type, Upload u) {
        String stored = r.store.saveFile(u);
        return r.store.insert("consumer_documents", m("consumer", c.get("id"), "document_type", type, "name", u.fileName, "file", stored, "url", r.url(stored),
                "uploaded_by", r.p("employee"), "created_at", now()));
    }

    /** *_consumer_update and tenant_details_update: stores the sent fields on the consumer. */
    static Map<String, Object> update(Request r) {
        Store st = r.store;
        Map<String, Object> c = st.byId("consumers", r.p("consumer_id"));
        if (c == null) return fail("Consumer not found", null);
        if (st.byId("employees", r.p("employee")) == null) return fail("Employee not found", null);
        if (r.params.containsKey("name") && r.p("name").trim().isEmpty()) return fail("Name is required", null);
        if (r.params.containsKey("mobile") && !r.p("mobile").trim().matches("\\d{10}")) return fail("Enter a valid 10 digit mobile number", null);
        st.tx(() -> {
            for (String k : r.params.keySet()) if (!NOT_STORED.contains(k) && !k.equals("consumer_type") && !k.equals("note")) c.put(k, r.p(k).trim());
            c.put("updated_by", r.p("employee")); c.put("updated_at", now());
            if (!r.p("note").isEmpty()) c.put("update_note", r.p("note"));
            return null;
        });
        return ok(m("consumer", full(r, c)));
    }
}
