package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.*;
import static stubserver.Ops.*;
import static stubserver.Server.*;
import static stubserver.Store.*;

/** Consumer services (types, add → service invoice, details, print, pay, history) and custom invoices (types, generate, list, pay). */
final class ServiceEndpoints {
    static void register(Server s) {
        Store st = s.store;
        s.route("consumer_service_types", r -> {
            List<Map<String, Object>> l = st.filter("service_types", "status", "1");
            return consumer(r) == null ? fail("Consumer not found", null) : listed(l, m("service_types", l));
        });
        s.route("consumer_service_add", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null) return fail("Consumer not found", null);
            List<Map<String, Object>> types = new ArrayList<>();
            try {
                for (JsonElement e : JsonParser.parseString(r.p("services")).getAsJsonArray()) {
                    Map<String, Object> t = st.byId("service_types", e.getAsJsonObject().get("id").getAsString());
                    if (t == null) return fail("Unknown service type", null);
                    types.add(t);
                }
            } catch (Exception ex) { return fail("Please select the consumer service types", null); }
            if (types.isEmpty()) return fail("Please select the consumer service types", null);
            Map<String, Object> t = st.find("tariffs", "consumer_type", c.get("consumer_type"));
            double total = sum(types, "charge"), pct = t == null ? 0 : d(t.get("service_gst")), gst = r2(total * pct / 100);
            Map<String, Object> inv = st.tx(() -> {
                long id = st.nextId("service_invoices");
                Map<String, Object> i = st.insert("service_invoices", m("id", String.valueOf(id), "con_id", c.get("id"), "invoice_no", String.format("SRV%06d", id),
                        "gst", f2(gst), "gst_percentage", f2(pct), "total_amount", f2(total), "bill_amount", f2(total + gst), "bill_amount_original", f2(total + gst),
                        "payment_status", "0", "created_at", now(), "created_by", r.p("employee")));
                for (Map<String, Object> x : types)
                    st.insert("service_invoice_items", m("invoice_id", i.get("id"), "con_id", c.get("id"), "service_id", x.get("id"), "quantity", "1", "price", f2(d(x.get("charge")))));
                return i;
            });
            return ok(service(r, inv));
        });
        s.route("consumer_service_invoice_details", r -> { Map<String, Object> i = serviceInvoice(r); return i == null ? fail("Invoice not found", null) : ok(service(r, i)); });
        s.route("consumer_service_invoice_print", r -> {
            Map<String, Object> i = serviceInvoice(r);
            if (i == null) return fail("Invoice not found", null);
            BillEndpoints.printed(r, "service", i.get("id"));
            return ok(service(r, i));
        });
        s.route("consumer_service_invoice_pay", r -> {
            Map<String, Object> i = serviceInvoice(r);
            if (i == null) return m("status", false, "error", "Invoice not found");
            if ("1".equals(i.get("payment_status"))) return m("status", false, "error", "This invoice is already paid");
            String err = payCheck(st, r.p("payment_type"), r.p("amount"), r.p("transaction_no"));
            double need = d(i.get("bill_amount")) + (r.p("payment_type").equals("14") ? d(st.setting("door_step_service_charge")) : 0);
            if (err == null && d(r.p("amount")) + 0.005 < need) err = "Please pay the full amount of " + f2(need);
            if (err != null) return m("status", false, "error", err);
            Map<String, Object> p = pay(r, "service", i.get("con_id"), i.get("id"), r.p("amount"), r.p("payment_type"), r.p("transaction_no"), r.p("payment_note"));
            st.update(i, "payment_status", "1", "paid_amount", p.get("amount"), "paid_date", p.get("created_at"), "payment_type", p.get("payment_type"),
                    "transaction_no", p.get("transaction_no"), "payment_note", p.get("note"), "document", p.get("document"), "service_charge", p.get("service_charge"),
                    "payment_received_by", r.p("employee"), "updated_by", r.p("employee"), "updated_at", now());
            return m("status", true, "error", "", "response", "Payment made successfully");
        });
        s.route("consumer_services_history", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null) return fail("Consumer not found", new ArrayList<>());
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> i : newest(st.filter("service_invoices", "con_id", c.get("id")))) l.add(service(r, i));
            return listed(l, l);
        });
        Endpoint types = r -> consumer(r) == null ? fail("Consumer not found", null) : ok(m("invoice_quantity_types", names(st.list("invoice_quantity_types")),
                "custom_invoice_tax_types", st.list("custom_invoice_tax_types"), "custom_invoice_types", st.list("custom_invoice_types")));
        for (String n : new String[]{"custom_invoice", "custom_invoice_tax_types", "custom_invoice_types"}) s.route(n, types);
        s.route("custom_invoice_quantity_types", r -> {
            List<Object> l = names(st.filter("invoice_quantity_types", "invoice_type", r.p("invoice_type")));
            Map<String, Object> p = m("invoice_quantity_types", l, "custom_invoice_tax_types", st.list("custom_invoice_tax_types"), "custom_invoice_types", st.list("custom_invoice_types"));
            return l.isEmpty() ? fail("Select a valid invoice type", p) : ok(p);
        });
        s.route("custom_invoice_generation", ServiceEndpoints::generate);
        s.route("custom_invoices", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null) return fail("Consumer not found", new ArrayList<>());
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> i : newest(st.filter("custom_invoices", "con_id", c.get("id")))) l.add(custom(st, i));
            return listed(l, l);
        });
        s.route("custom_invoice_payment_submit", r -> {
            Map<String, Object> c = consumer(r), i = st.byId("custom_invoices", r.p("invoice_id"));
            if (c == null || i == null || !s(c.get("id")).equals(i.get("con_id"))) return fail(c == null ? "Consumer not found" : "Invoice not found", null);
            double bal = balance(st, i);
            if (bal <= 0.005) return fail("Custom invoice already paid", null);
            String err = payCheck(st, r.p("payment_type"), r.p("amount"), r.p("transaction_no"));
            if (err == null && d(r.p("amount")) > bal + 0.005) err = "Amount exceeds the invoice balance of " + f2(bal);
            if (err != null) return fail(err, null);
            Map<String, Object> p = pay(r, "custom", c.get("id"), i.get("id"), r.p("amount"), r.p("payment_type"), r.p("transaction_no"), r.p("payment_note"));
            return ok(BillEndpoints.deposit(r, c, (int) id(p)));
        });
        st.view("consumer", (r, c, o) -> {
            double t = 0;
            for (Map<String, Object> i : st.filter("custom_invoices", "con_id", c.get("id"))) t += balance(st, i);
            o.put("custom_invoice_balance", f2(t));
        });
        st.view("consumer_details", (r, c, out) -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> i : newest(st.filter("service_invoices", "con_id", c.get("id"))))
                for (Map<String, Object> x : st.filter("service_invoice_items", "invoice_id", i.get("id")))
                    l.add(m("id", x.get("id"), "con_id", i.get("con_id"), "service", st.byId("service_types", x.get("service_id")).get("activity"), "price", x.get("price"),
                            "invoice_id", i.get("id"), "payment_status", i.get("payment_status"), "created_at", i.get("created_at"), "created_by", i.get("created_by"),
                            "employee", emp(st, i.get("created_by")), "invoice_no", i.get("invoice_no")));
            out.put("service_history", l);
        });
    }

    static List<Object> names(List<Map<String, Object>> l) { List<Object> o = new ArrayList<>(); for (Map<String, Object> x : l) o.add(m("id", x.get("id"), "name", x.get("name"))); return o; }

    static Map<String, Object> serviceInvoice(Request r) {
        Map<String, Object> i = r.store.byId("service_invoices", r.p("invoice_id")), c = consumer(r);
        return i == null || c == null || !s(i.get("con_id")).equals(s(c.get("id"))) ? null : i;
    }

    /** ConsumerServiceInvoiceResponse: the invoice, its consumer and its services. */
    static Map<String, Object> service(Request r, Map<String, Object> i) {
        Store st = r.store;
        Map<String, Object> c = st.byId("consumers", i.get("con_id")), o = keys(i, "id con_id invoice_no gst gst_percentage total_amount bill_amount bill_amount_original "
                + "service_charge payment_type transaction_no payment_status paid_amount paid_date payment_note document cheque_status payment_received_by created_at created_by updated_by updated_at");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> x : st.filter("service_invoice_items", "invoice_id", i.get("id")))
            items.add(m("id", x.get("id"), "con_id", x.get("con_id"), "invoice_id", i.get("id"), "invoice_no", i.get("invoice_no"), "service_id", x.get("service_id"),
                    "quantity", x.get("quantity"), "price", x.get("price"), "service_name", st.byId("service_types", x.get("service_id")).get("activity")));
        o.putAll(m("con_type", c.get("consumer_type"), "location", s(c.get("location")), "district", s(c.get("district")), "state", s(c.get("state")),
                "payment_type_name", st.name("payment_types", i.get("payment_type")), "document", r.url(s(i.get("document"))), "created_by", emp(st, i.get("created_by")), "updated_by", emp(st, i.get("updated_by")),
                "payment_received_by", emp(st, i.get("payment_received_by")), "consumer_name", c.get("name"), "consumer_number", c.get("code"), "consumer_mobile", c.get("mobile"),
                "consumer_status", c.get("status"), "consumer_address", address(c), "consumer_gst_number", s(c.get("gst_number")), "meter_no", s(c.get("meter_no")),
                "contact_no", set(st, "company", "contact_no"), "contact_mail", set(st, "company", "contact_mail"), "services_list", items));
        return o;
    }

    static Map<String, Object> generate(Request r) {
        Store st = r.store;
        Map<String, Object> c = consumer(r);
        if (c == null) return fail("Consumer not found", null);
        if (dmy(r.p("invoice_date")) == null) return fail("Please provide invoice date", null);
        if (r.p("terms_of_delivery").trim().isEmpty()) return fail("Please provide terms of delivery", null);
        Map<String, Object> tax = st.byId("custom_invoice_tax_types", r.p("tax_type"));
        if (tax == null) return fail("Please select tax type", null);
        if (st.byId("custom_invoice_types", r.p("invoice_type")) == null) return fail("Please select invoice type", null);
        String tt = r.p("tax_type"), t1 = r.p("tax1").trim(), t2 = r.p("tax2").trim(), t3 = r.p("tax3").trim();
        boolean okTax = tt.equals("3") ? (num(t1) || t1.isEmpty()) && (num(t2) || t2.isEmpty()) && (num(t3) || t3.isEmpty()) && !(t1 + t2 + t3).isEmpty()
                : num(t1) && (!tt.equals("2") || num(t2));
        if (!okTax) return fail("Please provide the tax rate(s) of " + tax.get("name"), null);
        List<Map<String, Object>> goods = new ArrayList<>();
        try {
            JsonArray a = JsonParser.parseString(r.p("goods")).getAsJsonArray();
            for (JsonElement e : a) {
                JsonObject g = e.getAsJsonObject();
                Map<String, Object> row = new LinkedHashMap<>();
                for (String k : new String[]{"description", "quantity_type", "quantity", "price_per_unit", "other_quantitytype"}) row.put(k, g.has(k) ? g.get(k).getAsString().trim() : "");
                if (s(row.get("description")).isEmpty() || !num(s(row.get("quantity"))) || d(row.get("quantity")) <= 0 || !num(s(row.get("price_per_unit"))))
                    return fail("Please provide description, quantity and price of every goods row", null);
                goods.add(row);
            }
        } catch (Exception ex) { return fail("Please provide the goods details", null); }
        if (goods.isEmpty()) return fail("Please provide the goods details", null);
        double sub = 0;
        for (Map<String, Object> g : goods) sub += r2(d(g.get("quantity")) * d(g.get("price_per_unit")));
        double taxAmt = tt.equals("2") ? r2(sub * d(t1) / 100) + r2(sub * (1 + d(t1) / 100) * d(t2) / 100) : r2(sub * (d(t1) + d(t2) + d(t3)) / 100), subtotal = sub;
        st.tx(() -> {
            long id = st.nextId("custom_invoices");
            Map<String, Object> i = st.insert("custom_invoices", m("id", String.valueOf(id), "con_id", c.get("id"), "invoice_no", String.format("CI%06d", id),
                    "invoice_date", r.p("invoice_date").trim(), "dispatch_through", r.p("dispatch_through").trim(), "destination", r.p("destination").trim(),
                    "terms_of_delivery", r.p("terms_of_delivery").trim(), "tax_type", tt, "tax1", t1, "tax2", t2, "tax3", t3, "invoice_type", r.p("invoice_type"),
                    "subtotal", f2(subtotal), "tax_amount", f2(taxAmt), "total_amount", f2(subtotal + taxAmt), "employee", r.p("employee"), "created_at", now()));
            for (Map<String, Object> g : goods) { g.put("invoice_id", i.get("id")); st.insert("custom_invoice_goods", g); }
            return i;
        });
        return m("status", true, "error", "", "response", "Custom invoice generated successfully");
    }

    static double balance(Store st, Map<String, Object> i) {
        return r2(d(i.get("total_amount")) - sum(st.filter("payments", p -> "custom".equals(p.get("kind")) && s(i.get("id")).equals(p.get("ref"))), "amount"));
    }

    static Map<String, Object> custom(Store st, Map<String, Object> i) {
        double bal = balance(st, i);
        Map<String, Object> o = keys(i, "id invoice_no invoice_date dispatch_through destination terms_of_delivery tax_type tax1 tax2 tax3 invoice_type subtotal tax_amount total_amount");
        o.putAll(m("tax_type_name", st.name("custom_invoice_tax_types", i.get("tax_type")), "employee", emp(st, i.get("employee")), "balance", f2(Math.max(0, bal)),
                "payment_status", bal < d(i.get("total_amount")) - 0.005 ? "1" : "0"));
        return o;
    }
}
