package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.*;
import static stubserver.Ops.*;
import static stubserver.Server.*;
import static stubserver.Store.*;

/** Geyser connections of a consumer: add ("3") → execute with materials ("2") → activate ("1"), and the geyser deposit payments. */
final class GeyserEndpoints {
    static final String[] LABEL = {"", "Active", "Executed", "Registered"};

    static void register(Server s) {
        Store st = s.store;
        s.route("add_consumer_geyser_connection_ext", r -> { String e = add(r); return e != null ? fail(e, "") : ok("Geyser connection added successfully"); });
        s.route("add_consumer_geyser_connection", r -> {
            String e = add(r);
            return e != null ? fail(e, null) : ok(m("consumer", ConsumerEndpoints.full(r, consumer(r)), "geyser_payment_history", paidHistory(r, r.p("consumer_id"))));
        });
        Endpoint view = r -> { Map<String, Object> c = consumer(r); return c == null ? fail("Consumer not found", null) : ok(ConsumerEndpoints.single(r, c)); };
        s.route("consumer_geyser_connection_ext", view);
        s.route("consumer_geyser_connection_ext1", view);
        s.route("consumer_geyser_connection", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null) return fail("Consumer not found", null);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> e : newest(st.filter("geyser_events", "consumer", c.get("id")))) l.add(event(r, e));
            return ok(m("consumer", ConsumerEndpoints.full(r, c), "geyser_connection_history", l));
        });
        s.route("geyser_execution", r -> {
            Map<String, Object> g = geyser(r);
            if (g == null) return fail("Geyser connection not found", "");
            if (!"3".equals(g.get("status"))) return fail("This geyser connection is not pending execution", "");
            if (r.p("note").trim().isEmpty()) return fail("Please provide note", "");
            if (r.file("image") == null) return fail("Please upload the image", "");
            Map<String, String> q = new LinkedHashMap<>();
            try {
                JsonObject o = JsonParser.parseString(r.p("materials")).getAsJsonObject();
                for (String k : o.keySet()) {
                    String v = o.get(k).getAsString().trim();
                    if (st.byId("materials", k) == null || !num(v)) return fail("Enter valid material quantities", "");
                    if (d(v) > 0) q.put(k, v);
                }
            } catch (Exception ex) { return fail("Enter valid material quantities", ""); }
            if (q.isEmpty()) return fail("Please enter the quantity of at least one material", "");
            String img = st.saveFile(r.file("image"));
            st.tx(() -> {
                q.forEach((k, v) -> st.insert("geyser_materials", m("geyser", g.get("id"), "material", k, "quantity", v)));
                return change(r, g, "2", img);
            });
            return ok("Geyser executed successfully");
        });
        s.route("geyser_execution_details_view", r -> {
            Map<String, Object> g = geyser(r);
            List<Map<String, Object>> ex = g == null ? List.of() : st.filter("geyser_events", e -> s(g.get("id")).equals(e.get("geyser")) && "2".equals(e.get("status")));
            if (ex.isEmpty()) return fail("This geyser connection is not executed yet", null);
            List<Object> mat = new ArrayList<>();
            for (Map<String, Object> x : st.filter("geyser_materials", "geyser", g.get("id"))) {
                Map<String, Object> mt = st.byId("materials", x.get("material"));
                mat.add(m("id", x.get("id"), "material_id", x.get("material"), "order_id", g.get("id"), "name", mt == null ? "" : mt.get("name"),
                        "units", mt == null ? "" : mt.get("units"), "quantity", x.get("quantity")));
            }
            return ok(m("geyser_data", event(r, ex.get(ex.size() - 1)), "materials_data", mat));
        });
        s.route("geyser_activation", r -> {
            Map<String, Object> g = geyser(r);
            if (g == null) return fail("Geyser connection not found", "");
            if (!"2".equals(g.get("status"))) return fail("Only an executed geyser connection can be activated", "");
            change(r, g, "1", "");
            return ok("Geyser activated successfully");
        });
        s.route("consumer_geyser_payment_add", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null) return fail("Consumer not found", null);
            String err = payCheck(st, r.p("payment_type"), r.p("amount"), r.p("transaction_no"));
            if (err != null) return fail(err, null);
            double bal = d(ConsumerEndpoints.full(r, c).get("balance_geyser_deposit"));
            if (bal <= 0.005) return fail("You have already paid the geyser deposit amount", null);
            if (d(r.p("amount")) > bal + 0.005) return fail("Amount exceeds the geyser deposit balance of " + f2(bal), null);
            Map<String, Object> p = pay(r, "geyser", c.get("id"), "", r.p("amount"), r.p("payment_type"), r.p("transaction_no"), r.p("remarks"));
            return ok(BillEndpoints.deposit(r, c, (int) id(p)));
        });
        s.route("consumer_geyser_payment", r -> {
            Map<String, Object> c = consumer(r);
            return c == null ? fail("Consumer not found", null) : ok(m("consumer", ConsumerEndpoints.full(r, c), "geyser_payment_history", paidHistory(r, c.get("id"))));
        });
        s.route("consumer_geyser_payment_machine_print", r -> BillEndpoints.depositPrint(r, "geyser"));
        st.view("consumer", (r, c, o) -> {
            int n = st.filter("geysers", "consumer", c.get("id")).size();
            double total = total(st, c), paid = sum(payments(st, c.get("id"), "geyser"), "amount");
            o.putAll(m("geyser_connection", n > 0 ? "1" : "0", "geyser_connection_count", String.valueOf(n), "geyser_total_amount", f2(total),
                    "geyser_connection_paid_amount", f2(paid), "balance_geyser_deposit", f2(total - paid)));
        });
        st.view("consumer_details", (r, c, out) -> {
            double total = total(st, c);
            List<Object> h = new ArrayList<>();
            for (Map<String, Object> g : newest(st.filter("geysers", "consumer", c.get("id")))) {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> e : st.filter("geyser_events", "geyser", g.get("id")))
                    l.add(m("status_id", e.get("id"), "consumer", e.get("consumer"), "geyser_status", e.get("status"), "geyser_code", g.get("code"), "geyser_id", g.get("id"),
                            "updated_at", e.get("created_at"), "updated_by", emp(st, e.get("employee"))));
                h.add(m("id", g.get("id"), "consumer", g.get("consumer"), "connection_status", LABEL[Integer.parseInt(s(g.get("status")))], "geyser_current_status", g.get("status"),
                        "code", g.get("code"), "updated_at", g.get("updated_at"), "updated_by", emp(st, g.get("updated_by")), "geyser_status_list", l));
            }
            out.putAll(m("geyser_paid_history", paidHistory(r, c.get("id")), "geyser_deposit", f2(total),
                    "geyser_deposit_balance", f2(total - sum(payments(st, c.get("id"), "geyser"), "amount")), "geyser_connection_history", h));
        });
    }

    static double total(Store st, Map<String, Object> c) {
        Map<String, Object> t = st.find("tariffs", "consumer_type", c.get("consumer_type"));
        return st.filter("geysers", "consumer", c.get("id")).size() * (t == null ? 0 : d(t.get("geyser_deposit")));
    }

    /** Adds a geyser connection ("3") to the consumer; returns the refusal or null. */
    static String add(Request r) {
        Store st = r.store;
        Map<String, Object> c = consumer(r);
        if (c == null) return "Consumer not found";
        if (!"1".equals(c.get("consumer_type"))) return "Geyser connections are only for domestic consumers";
        if (!"1".equals(c.get("status"))) return "Geyser connections can be added only to an active consumer";
        if (!st.filter("geysers", g -> s(c.get("id")).equals(g.get("consumer")) && !"1".equals(g.get("status"))).isEmpty())
            return "The previous geyser connection of this consumer is not activated yet";
        st.tx(() -> {
            int n = st.filter("geysers", "consumer", c.get("id")).size() + 1;
            Map<String, Object> g = st.insert("geysers", m("consumer", c.get("id"), "code", c.get("code") + "-G" + n, "created_by", r.p("employee"), "created_at", now()));
            return change(r, g, "3", "");
        });
        return null;
    }

    static Map<String, Object> change(Request r, Map<String, Object> g, String status, String image) {
        r.store.update(g, "status", status, "updated_at", now(), "updated_by", r.p("employee"));
        return r.store.insert("geyser_events", m("geyser", g.get("id"), "consumer", g.get("consumer"), "status", status, "employee", r.p("employee"), "created_at", now(),
                "note", r.p("note").trim(), "image", image, "latitude", r.p("latitude"), "longitude", r.p("longitude"), "device_type", r.p("device_type")));
    }

    static Map<String, Object> geyser(Request r) {
        Map<String, Object> g = r.store.byId("geysers", r.p("geyser_id"));
        return g == null || !s(g.get("consumer")).equals(r.p("consumer_id")) ? null : g;
    }

    static Map<String, Object> event(Request r, Map<String, Object> e) {
        return m("id", e.get("id"), "consumer", e.get("consumer"), "status", e.get("status"), "updated_at", e.get("created_at"), "updated_by", emp(r.store, e.get("employee")),
                "image_url", r.url(s(e.get("image"))), "note", e.get("note"));
    }

    static List<Object> paidHistory(Request r, Object consumer) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> p : newest(payments(r.store, consumer, "geyser")))
            l.add(m("consumer", p.get("consumer"), "amount", p.get("amount"), "transaction_no", p.get("transaction_no"), "remarks", p.get("note"),
                    "payment_type", r.store.name("payment_types", p.get("payment_type")), "updated_by", emp(r.store, p.get("employee")), "updated_at", p.get("created_at"),
                    "payment_id", (int) id(p)));
        return l;
    }
}
