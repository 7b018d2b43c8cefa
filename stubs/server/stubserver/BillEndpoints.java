package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.*;
import static stubserver.Ops.*;
import static stubserver.Server.*;
import static stubserver.Store.*;

/** Bills, meter readings & bill generation, payments, security deposit, ledger, credit/debit notes, balances and prints. */
final class BillEndpoints {
    static final String BILL = "id con_id con_type code name invoice_no created_at due_date pre_reading current_reading total_reading correction_factor net_scm "
            + "maintenance_charges consumption_slab ppu_upto_cs ppu_after_cs total_upto_cs vat_upto_cs total_after_cs vat_after_cs late_fee balance_payable "
            + "amount_before_due_date amount_after_due_date price_per_unit discount discount_price_per_unit total vat vat_total amount service_charge payment_status";

    static void register(Server s) {
        Store st = s.store;
        s.route("consumer_bill", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null || !"1".equals(c.get("status"))) {
                Map<String, Object> f = fail("Consumer not found or consumer status not active", null); f.put("message", f.get("error")); f.put("data", null); return f;
            }
            Map<String, Object> o = ConsumerEndpoints.full(r, c), out = ok(m("consumer", o));
            Map<String, Object> t = st.find("tariffs", "consumer_type", c.get("consumer_type"));
            List<Map<String, Object>> inv = invoices(st, c.get("id"));
            out.put("message", "");
            out.put("data", m("iconstant", t == null ? "1" : s(t.get("correction_factor")), "old_reading", o.get("previous_reading"), "oldest_reading_hmc", "",
                    "recommended_gas_consumption", inv.isEmpty() ? "0.00" : f2(sum(inv, "total_reading") / inv.size()), "recommended_gas_consumption_hmc", "", "old_reading_hmc", ""));
            return out;
        });
        s.route("consumer_qr_bill", r -> {
            Map<String, Object> c = st.find("consumers", "code", r.p("crn").trim());
            return c == null ? fail("No consumer found for the scanned code " + r.p("crn").trim(), null) : ok(ConsumerEndpoints.full(r, c));
        });
        s.route("consumer_bill_generation", BillEndpoints::generate);
        s.route("consumer_average_meter_reading", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null || !"1".equals(c.get("status"))) return fail("Consumer not found or consumer status not active", null);
            List<Map<String, Object>> inv = st.filter("invoices", i -> s(i.get("con_id")).equals(s(c.get("id"))) && "0".equals(i.get("invoice_type")));
            if (inv.isEmpty()) return fail("No previous bills to work out the average consumption", null);
            double avg = r2(sum(inv, "total_reading") / inv.size()), pre = d(c.get("previous_reading"));
            return ok(m("averageConsumption", f2(avg), "consumer_id", c.get("id"), "consumer_code", c.get("code"), "consumer_mobile", c.get("mobile"),
                    "consumer_meter_no", s(c.get("meter_no")), "consumer_type", type(c.get("consumer_type")), "consumer_name", c.get("name"),
                    "previous_bill_date", c.get("previous_bill_date"), "previous_reading", f2(pre), "current_reading", f2(pre + avg)));
        });
        s.route("consumer_bill_machine_print", r -> {
            Map<String, Object> i = invoice(r, r.p("invoice_id"));
            if (i == null) return fail("Invoice not found", null);
            printed(r, "bill", i.get("id"));
            return ok(m("invoice", bill(r, i), "price_consumption", prices(i)));
        });
        s.route("consumer_bill_pdf", r -> {
            Map<String, Object> i = st.byId("invoices", r.p("id").isEmpty() ? r.p("invoice_id") : r.p("id"));
            if (i == null) return null;
            List<String> l = new ArrayList<>(List.of("MeghaGas - Consumer Bill", ""));
            bill(r, i).forEach((k, v) -> l.add(k + ": " + v));
            return new Raw(pdf(l), "application/pdf");
        });
        s.route("consumer_invoice_payment_history", r -> {
            Map<String, Object> i = invoice(r, r.p("invoice_id"));
            if (i == null) return fail("Invoice not found", new ArrayList<>());
            List<Object> l = new ArrayList<>();
            double till = 0;
            for (Map<String, Object> p : st.filter("payments", p -> "bill".equals(p.get("kind")) && s(i.get("id")).equals(p.get("ref")))) {
                till += d(p.get("amount"));
                l.add(m("payment_id", p.get("id"), "payment_date", p.get("created_at"), "paid_amount", p.get("amount"), "payment_note", p.get("note"),
                        "transaction_no", p.get("transaction_no"), "payment_type", st.name("payment_types", p.get("payment_type")), "till_paid_amount", f2(till)));
            }
            return ok(l);
        });
        s.route("payment_types", r -> ok(modes(st)));
        s.route("consumer_payment", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null) return fail("Consumer not found", null);
            List<Map<String, Object>> inv = invoices(st, c.get("id"));
            if (inv.isEmpty()) return fail("No bills generated for this consumer", null);
            if (outstanding(st, c.get("id")) <= 0.005) return fail("There is no pending bill for this consumer", null);
            return ok(single(r, c, inv.get(inv.size() - 1)));
        });
        s.route("payments", r -> {
            String kw = r.p("keywords").trim().toLowerCase();
            if (kw.isEmpty()) return fail("Please provide consumer no or invoice no or mobile no or meter no", m("invoices", new ArrayList<>()));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : st.filter("consumers", ConsumerEndpoints.visible(st, r.p("employee")))) {
                boolean hit = has(c, kw, "code", "name", "mobile", "meter_no", "meter_no2");
                for (Map<String, Object> i : invoices(st, c.get("id"))) if (hit || s(i.get("invoice_no")).toLowerCase().contains(kw)) l.add(i);
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> i : newest(l)) out.add(bill(r, i));
            return listed(out, m("invoices", out));
        });
        s.route("payment", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null) return fail("Consumer not found", null);
            String err = payCheck(st, r.p("bill_payment_type"), r.p("bill_amount"), r.p("transaction_no"));
            if (err != null) return fail(err, null);
            List<Map<String, Object>> inv = invoices(st, c.get("id"));
            double due = outstanding(st, c.get("id"));
            if (inv.isEmpty() || due <= 0.005) return fail("There is no pending bill for this consumer", null);
            if (d(r.p("bill_amount")) > due + 0.005) return fail("Amount exceeds the outstanding amount of " + f2(due), null);
            Map<String, Object> i = inv.get(inv.size() - 1);
            pay(r, "bill", c.get("id"), i.get("id"), r.p("bill_amount"), r.p("bill_payment_type"), r.p("transaction_no"), r.p("payment_note"));
            return ok(single(r, c, i));
        });
        s.route("consumer_bill_payment_machine_print", r -> {
            Map<String, Object> p = st.byId("payments", r.p("payment_id")), c = consumer(r);
            if (p == null || c == null || !"bill".equals(p.get("kind")) || !s(c.get("id")).equals(p.get("consumer"))) return fail("Payment not found", null);
            Map<String, Object> i = st.byId("invoices", p.get("ref"));
            printed(r, "bill_payment", p.get("id"));
            return ok(m("payment_date", p.get("created_at"), "product", "PNG", "meter_no", s(c.get("meter_no")), "name", c.get("name"), "paid_amount", p.get("amount"),
                    "total_paid_amount", f2(sum(payments(st, c.get("id"), "bill"), "amount")), "current_meter_status", "1".equals(c.get("meter_status")) ? "Active" : "Inactive",
                    "con_type", type(c.get("consumer_type")), "invoice_date", i == null ? "" : i.get("created_at"), "invoice_amount", i == null ? "" : i.get("amount_before_due_date"),
                    "transaction_no", p.get("transaction_no"), "bill_by", emp(st, p.get("employee")), "due_amount", f2(outstanding(st, c.get("id"))),
                    "payment_type", st.name("payment_types", p.get("payment_type")), "bill_basis", i != null && "1".equals(i.get("invoice_type")) ? "Average (door lock)" : "Meter reading",
                    "address", address(c), "con_id", c.get("code"), "invoice_no", i == null ? "" : i.get("invoice_no"), "service_charge", p.get("service_charge"),
                    "payment_note", p.get("note"), "payment_type_id", p.get("payment_type"), "machine_print_count", prints(st, "bill_payment", p.get("id")),
                    "contact_no", set(st, "company", "contact_no"), "csp_address", set(st, "company", "address"), "consumer_mobile_no", c.get("mobile")));
        });
        s.route("machine_print_count", r -> {
            if (consumer(r) == null) return fail("Consumer not found", "");
            printed(r, "print_" + r.p("print_type"), r.p("consumer_id"));
            return ok("Print count updated");
        });
        s.route("consumer_ledger_report", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null) return fail("Consumer not found", null);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> i : invoices(st, c.get("id")))
                rows.add(m("record_type", "1".equals(i.get("invoice_type")) ? "Invoice (door lock)" : "Invoice", "invoice_no", i.get("invoice_no"), "bill_date", ymd(s(i.get("created_at"))) + " 00:00:00",
                        "type", "debit", "bill_amount", i.get("charges"), "paid_amount", null));
            for (Map<String, Object> p : payments(st, c.get("id"), "bill")) {
                Map<String, Object> i = st.byId("invoices", p.get("ref"));
                rows.add(m("record_type", "Payment (" + st.name("payment_types", p.get("payment_type")) + ")", "invoice_no", i == null ? "" : i.get("invoice_no"),
                        "bill_date", p.get("created_at"), "type", "credit", "bill_amount", null, "paid_amount", p.get("amount")));
            }
            rows.sort((a, b) -> s(b.get("bill_date")).compareTo(s(a.get("bill_date"))));
            Map<String, List<Object>> months = new LinkedHashMap<>();
            for (Map<String, Object> x : rows) {
                Date dt = dmy(ymdToDmy(s(x.get("bill_date"))));
                months.computeIfAbsent(dt == null ? "" : fmt(dt, "MMMM yyyy"), k -> new ArrayList<>()).add(x);
            }
            List<Object> h = new ArrayList<>();
            months.forEach((k, v) -> h.add(m("month", k, "transaction_details", v)));
            return ok(m("total_outstanding_amount", f2(outstanding(st, c.get("id"))), "history", h));
        });
        s.route("consumer_credit_debit_history", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null) return fail("Consumer not found", new ArrayList<>());
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> n : newest(st.filter("credit_debit_notes", "consumer", c.get("id")))) l.add(note(st, n));
            return listed(l, l);
        });
        s.route("consumer_credit_debit_note_details", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null) return fail("Consumer not found", null);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> n : st.filter("credit_debit_notes", "consumer", c.get("id"))) l.add(note(st, n));
            return ok(m("notes", l, "credit_debit_note_charge_balance", f2(notes(st, c.get("id")))));
        });
        s.route("consumer_balances", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null) return fail("Consumer not found", null);
            Map<String, Object> o = ConsumerEndpoints.full(r, c);
            return ok(m("balance_security_deposit", f2(d(o.get("security_deposit")) - d(o.get("paid_security_deposit"))), "balance_geyser_deposit", o.get("balance_geyser_deposit"),
                    "custom_invoice_balance", o.get("custom_invoice_balance"), "invoice_balance", o.get("invoice_balance"),
                    "credit_debit_note_charge_balance", o.get("credit_debit_note_charge_balance")));
        });
        s.route("security_deposit_change", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null) return fail("Consumer not found", null);
            String rc = r.p("security_deposit_r_c"), rs = r.p("security_deposit_r_s"), nr = r.p("security_deposit_nr");
            for (String v : new String[]{rc, rs, nr}) if (!v.trim().isEmpty() && !num(v)) return fail("Enter valid deposit amounts", null);
            double ref = d(rc) + d(rs);
            if (ref + d(nr) <= 0) return fail("Enter the new deposit amounts", null);
            st.update(c, "security_deposit_r_c", f2(d(rc)), "security_deposit_r_s", f2(d(rs)), "security_deposit_r", f2(ref), "security_deposit_nr", f2(d(nr)),
                    "security_deposit", f2(ref + d(nr)), "deposit_changed_by", r.p("employee"), "deposit_changed_at", now());
            return ok(deposit(r, c, 0));
        });
        s.route("security_deposit_pay", r -> {
            Map<String, Object> c = consumer(r);
            if (c == null) return fail("Consumer not found", null);
            String err = payCheck(st, r.p("payment_type"), r.p("amount"), r.p("transaction_no"));
            if (err != null) return fail(err, null);
            Map<String, Object> o = ConsumerEndpoints.full(r, c);
            double bal = d(o.get("security_deposit")) - d(o.get("paid_security_deposit"));
            if (bal <= 0.005) return fail("There is no security deposit balance to pay", null);
            if (d(r.p("amount")) > bal + 0.005) return fail("Amount exceeds the deposit balance of " + f2(bal), null);
            Map<String, Object> p = pay(r, "sd", c.get("id"), "", r.p("amount"), r.p("payment_type"), r.p("transaction_no"), r.p("remarks"));
            return ok(deposit(r, c, (int) id(p)));
        });
        s.route("consumer_sd_payment_machine_print", r -> depositPrint(r, "sd"));
        st.view("consumer", (r, c, o) -> {
            Object id = c.get("id");
            o.put("paid_security_deposit", f2(sum(payments(st, id, "sd"), "amount")));
            o.put("invoice_balance", f2(outstanding(st, id)));
            o.put("credit_debit_note_charge_balance", f2(notes(st, id)));
            if (s(o.get("previous_reading")).isEmpty()) o.put("previous_reading", "0");
            if (s(o.get("previous_reading2")).isEmpty()) o.put("previous_reading2", "0");
            List<Map<String, Object>> inv = invoices(st, id);
            o.put("invoice", inv.isEmpty() ? null : bill(r, inv.get(inv.size() - 1)));
        });
        st.view("consumer_details", (r, c, out) -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> i : newest(invoices(st, c.get("id")))) l.add(bill(r, i));
            out.put("invoice_history", l);
            out.put("paid_history", paidHistory(r, c.get("id"), "sd"));
        });
    }

    static boolean has(Map<String, Object> c, String kw, String... keys) { for (String k : keys) if (s(c.get(k)).toLowerCase().contains(kw)) return true; return false; }
    static String ymdToDmy(String ts) { return ts.length() < 10 ? ts : ts.substring(8, 10) + "-" + ts.substring(5, 7) + "-" + ts.substring(0, 4); }

    static Map<String, Object> generate(Request r) {
        Store st = r.store;
        Map<String, Object> c = consumer(r);
        if (c == null) return fail("Consumer not found", null);
        if (!"1".equals(c.get("status"))) return fail("Bills can be generated only for an active consumer", null);
        Map<String, Object> t = st.find("tariffs", "consumer_type", c.get("consumer_type"));
        if (t == null) return fail("No tariff for this consumer type", null);
        String cur = r.p("current_reading").trim(), cur2 = r.p("current_reading2").trim(), door = "1".equals(r.p("invoice_type").trim()) ? "1" : "0";
        double pre = d(c.get("previous_reading")), pre2 = d(c.get("previous_reading2"));
        if (!num(cur)) return fail("Please provide a valid current reading", null);
        if (d(cur) < pre) return fail("Current reading must be greater than or equal to previous reading (" + f2(pre) + ")", null);
        boolean two = door.equals("0") && !s(c.get("meter_no2")).isEmpty() && !cur2.isEmpty();
        if (two && (!num(cur2) || d(cur2) < pre2)) return fail("Additional meter reading must be greater than or equal to its previous reading (" + f2(pre2) + ")", null);
        Upload img = r.file("image");
        if (img == null) return fail("Please upload the meter image", null);
        Date from = dmy(r.p("bill_from_date")), to = dmy(r.p("created_at"));
        if (from == null || to == null) return fail("Please provide bill from and to dates (dd-MM-yyyy)", null);
        if (from.after(to)) return fail("Bill to date must be greater than Bill from date", null);
        if (to.after(new Date())) return fail("Bill to date can't be in the future", null);
        double units = r2(d(cur) - pre + (two ? d(cur2) - pre2 : 0)), cf = d(t.get("correction_factor")) > 0 ? d(t.get("correction_factor")) : 1, net = r2(units * cf);
        double ppu = d(t.get("price_per_unit")), disc = Math.min(ppu, d(c.get("discount"))), vat = d(t.get("vat")), slab = d(t.get("consumption_slab"));
        boolean slabbed = "1".equals(c.get("consumer_type")) && slab > 0;
        double tu = r2(slabbed ? Math.min(net, slab) * d(t.get("ppu_upto_cs")) : net * (ppu - disc)), ta = r2(slabbed ? Math.max(0, net - slab) * d(t.get("ppu_after_cs")) : 0);
        double vu = r2(tu * vat / 100), va = r2(ta * vat / 100), maint = d(t.get("maintenance_charges")), charges = r2(tu + ta + vu + va + maint);
        Calendar due = Calendar.getInstance();
        due.setTime(to);
        due.add(Calendar.DAY_OF_MONTH, (int) d(t.get("due_days")));
        String stored = st.saveFile(img);
        Map<String, Object> inv = st.tx(() -> {
            double bal = outstanding(st, c.get("id"));
            long id = st.nextId("invoices");
            Map<String, Object> row = m("id", String.valueOf(id), "con_id", c.get("id"), "con_type", c.get("consumer_type"), "invoice_no", String.format("INV%06d", id),
                    "invoice_type", door, "bill_from_date", r.p("bill_from_date").trim(), "created_at", fmt(to, "dd-MM-yyyy"), "ts", now(), "due_date", fmt(due.getTime(), "dd-MM-yyyy"),
                    "meter_no", s(c.get("meter_no")), "pre_reading", f2(pre), "current_reading", f2(d(cur)), "meter_no2", s(c.get("meter_no2")),
                    "pre_reading2", two ? f2(pre2) : "", "current_reading2", two ? f2(d(cur2)) : "", "total_reading", f2(units), "correction_factor", s(t.get("correction_factor")),
                    "net_scm", f2(net), "maintenance_charges", f2(maint), "consumption_slab", slabbed ? s(t.get("consumption_slab")) : "", "ppu_upto_cs", s(t.get("ppu_upto_cs")),
                    "ppu_after_cs", s(t.get("ppu_after_cs")), "total_upto_cs", f2(tu), "vat_upto_cs", f2(vu), "total_after_cs", f2(ta), "vat_after_cs", f2(va),
                    "late_fee", f2(d(t.get("late_fee"))), "balance_payable", f2(bal), "amount_before_due_date", f2(charges + bal),
                    "amount_after_due_date", f2(charges + bal + d(t.get("late_fee"))), "price_per_unit", f2(ppu), "discount", f2(disc), "discount_price_per_unit", f2(ppu - disc),
                    "total", f2(tu + ta), "vat", s(t.get("vat")), "vat_total", f2(vu + va), "charges", f2(charges),
                    "service_charge", f2(d(st.setting("door_step_service_charge"))), "meter_image", stored, "remarks", door.equals("1") ? r.p("current_reading2") : "",
                    "device_type", r.p("device_type"), "created_by", r.p("employee"));
            st.insert("invoices", row);
            st.update(c, "previous_reading", row.get("current_reading"), "previous_bill_date", row.get("created_at"));
            if (two) st.update(c, "previous_reading2", row.get("current_reading2"));
            return row;
        });
        return ok(m("invoice", bill(r, inv), "price_consumption", prices(inv)));
    }

    static List<Map<String, Object>> invoices(Store st, Object consumer) {
        List<Map<String, Object>> l = st.filter("invoices", "con_id", consumer);
        l.sort(Comparator.comparingLong(Ops::id));
        return l;
    }

    static Map<String, Object> invoice(Request r, String id) {
        Map<String, Object> i = r.store.byId("invoices", id), c = consumer(r);
        return i == null || c == null || !s(c.get("id")).equals(s(i.get("con_id"))) ? null : i;
    }

    /** What is still due on each of the consumer's invoices (bill payments settle the oldest first); key "" holds any advance left over. */
    static Map<String, Double> dues(Store st, Object consumer) {
        double pool = sum(payments(st, consumer, "bill"), "amount");
        Map<String, Double> m = new LinkedHashMap<>();
        for (Map<String, Object> i : invoices(st, consumer)) {
            double ch = d(i.get("charges")), a = Math.min(pool, ch);
            pool -= a;
            m.put(s(i.get("id")), r2(ch - a));
        }
        m.put("", r2(pool));
        return m;
    }

    static double outstanding(Store st, Object consumer) {
        double t = 0;
        for (Map.Entry<String, Double> e : dues(st, consumer).entrySet()) t += e.getKey().isEmpty() ? -e.getValue() : e.getValue();
        return r2(t);
    }

    /** The Bill as the app reads it: stored amounts, the consumer's number and name, and what is payable now (this and older invoices). */
    static Map<String, Object> bill(Request r, Map<String, Object> inv) {
        Store st = r.store;
        Map<String, Object> c = st.byId("consumers", inv.get("con_id")), o = keys(inv, BILL);
        o.putAll(inv);
        double cum = 0, own = 0;
        for (Map.Entry<String, Double> e : dues(st, inv.get("con_id")).entrySet()) {
            if (e.getKey().isEmpty()) continue;
            cum += e.getValue();
            if (e.getKey().equals(s(inv.get("id")))) { own = e.getValue(); break; }
        }
        o.putAll(m("code", c == null ? "" : s(c.get("code")), "name", c == null ? "" : s(c.get("name")), "amount", f2(cum), "payment_status", own <= 0.005 ? "1" : "0",
                "paid_amount", f2(d(inv.get("charges")) - own), "price", inv.get("total"), "arrear", inv.get("balance_payable"), "additional_charge", inv.get("maintenance_charges"),
                "meter_image", r.url(s(inv.get("meter_image")))));
        o.remove("ts");
        return o;
    }

    static Map<String, Object> prices(Map<String, Object> i) {
        String slab = s(i.get("consumption_slab"));
        double net = d(i.get("net_scm")), sl = d(slab);
        List<Object> up = new ArrayList<>(), after = new ArrayList<>();
        up.add(m("name", slab.isEmpty() ? "Consumption (SCM)" : "Upto " + slab + " SCM", "value", f2(slab.isEmpty() ? net : Math.min(net, sl))));
        up.add(m("name", "Price (Rs./SCM)", "value", slab.isEmpty() ? i.get("discount_price_per_unit") : i.get("ppu_upto_cs")));
        up.add(m("name", "Amount", "value", i.get("total_upto_cs")));
        if (!slab.isEmpty() && net > sl) {
            after.add(m("name", "After " + slab + " SCM", "value", f2(net - sl)));
            after.add(m("name", "Price (Rs./SCM)", "value", i.get("ppu_after_cs")));
            after.add(m("name", "Amount", "value", i.get("total_after_cs")));
        }
        return m("upto_50", up, "after_50", after, "total_price1", i.get("total"), "total_vat_price1", i.get("vat_total"), "total_bill_price1", i.get("charges"));
    }

    static Map<String, Object> modes(Store st) { return m("payment_types", st.list("payment_types"), "door_step_service_charge", f2(d(st.setting("door_step_service_charge")))); }

    static Map<String, Object> single(Request r, Map<String, Object> c, Map<String, Object> inv) {
        return m("invoice", bill(r, inv), "payment_modes", r.store.list("payment_types"), "payed_invoice", paidHistory(r, c.get("id"), "bill"));
    }

    /** PaidHistory rows of one kind of payment, newest first. */
    static List<Object> paidHistory(Request r, Object consumer, String kind) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> p : newest(payments(r.store, consumer, kind)))
            l.add(m("id", p.get("id"), "amount", p.get("amount"), "updated_by", emp(r.store, p.get("employee")), "updated_at", p.get("created_at"),
                    "transaction_no", p.get("transaction_no"), "document", p.get("document"), "document_url", r.url(s(p.get("document"))), "consumer_id", p.get("consumer"),
                    "payment_id", (int) id(p), "payment_type", r.store.name("payment_types", p.get("payment_type")), "note", p.get("note")));
        return l;
    }

    /** ChangeDepositResponse: the consumer, its deposit and geyser payments and the new payment's id. */
    static Map<String, Object> deposit(Request r, Map<String, Object> c, int paymentId) {
        Map<String, Object> p = r.store.byId("payments", paymentId);
        return m("consumer", ConsumerEndpoints.full(r, c), "files", m("document", m("name", p == null ? "" : s(p.get("document")))),
                "paid_history", paidHistory(r, c.get("id"), "sd"), "geyser_paid_history", GeyserEndpoints.paidHistory(r, c.get("id")), "payment_id", paymentId);
    }

    /** SDGDPaymentbillPrint of a security-deposit ("sd") or geyser-deposit ("geyser") payment. */
    static Map<String, Object> depositPrint(Request r, String kind) {
        Store st = r.store;
        Map<String, Object> p = st.byId("payments", r.p("payment_id")), c = consumer(r);
        if (p == null || c == null || !kind.equals(p.get("kind")) || !s(c.get("id")).equals(p.get("consumer"))) return fail("Payment not found", null);
        Map<String, Object> o = ConsumerEndpoints.full(r, c);
        boolean sd = kind.equals("sd");
        double total = d(o.get(sd ? "security_deposit" : "geyser_total_amount")), paid = sum(payments(st, c.get("id"), kind), "amount");
        printed(r, kind, p.get("id"));
        return ok(m("payment_date", p.get("created_at"), "bill_by", emp(st, p.get("employee")), "name", c.get("name"), "consumer_type", type(c.get("consumer_type")),
                "meter_no", s(c.get("meter_no")), "mobile", c.get("mobile"), "consumer_id", c.get("code"), "security_deposit_paid", f2(paid),
                "security_deposit_r", sd ? o.get("security_deposit_r") : f2(total), "security_deposit_balance", f2(total - paid),
                "payment_type", st.name("payment_types", p.get("payment_type")), "address", address(c), "security_deposit_total", f2(total), "transaction_no", p.get("transaction_no"),
                "security_deposit_nr", sd ? o.get("security_deposit_nr") : "0.00", "service_charge", p.get("service_charge"), "paid_amount", p.get("amount"),
                "total_deposit", f2(total), "total_paid_amount", f2(paid), "due_amount", f2(total - paid), "connection_count", s(o.get("geyser_connection_count")),
                "payment_note", p.get("note"), "payment_type_id", p.get("payment_type"), "machine_print_count", prints(st, kind, p.get("id")),
                "contact_no", set(st, "company", "contact_no")));
    }

    static void printed(Request r, String kind, Object ref) {
        r.store.insert("prints", m("kind", kind, "ref", s(ref), "employee", r.p("employee"), "macaddress", r.p("macaddress"), "device_type", r.p("device_type"), "created_at", now()));
    }
    static String prints(Store st, String kind, Object ref) { return String.valueOf(st.filter("prints", p -> kind.equals(p.get("kind")) && s(ref).equals(p.get("ref"))).size()); }

    static Map<String, Object> note(Store st, Map<String, Object> n) {
        Map<String, Object> o = keys(n, "id invoice_no invoice_type invoice_date tax_type tax_type_name tax1 tax2 tax3 total_amount payment_status employee invoice_number note_type");
        o.put("employee", emp(st, n.get("employee")));
        return o;
    }
    /** Unpaid debit notes less unpaid credit notes. */
    static double notes(Store st, Object consumer) {
        double t = 0;
        for (Map<String, Object> n : st.filter("credit_debit_notes", "consumer", consumer))
            if (!"1".equals(n.get("payment_status"))) t += ("Credit".equalsIgnoreCase(s(n.get("note_type"))) ? -1 : 1) * d(n.get("total_amount"));
        return r2(t);
    }

    /** A one-page PDF listing the lines (ASCII text). */
    static byte[] pdf(List<String> lines) {
        StringBuilder c = new StringBuilder("BT /F1 10 Tf 40 800 Td 13 TL\n");
        for (String l : lines) c.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        c.append("ET");
        String[] obj = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream"};
        StringBuilder p = new StringBuilder("%PDF-1.4\n");
        List<Integer> off = new ArrayList<>();
        for (int i = 0; i < obj.length; i++) { off.add(p.length()); p.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n"); }
        int x = p.length();
        p.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) p.append(String.format("%010d 00000 n \n", o));
        p.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(x).append("\n%%EOF\n");
        return p.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
