package stubserver;

import java.text.SimpleDateFormat;
import java.util.*;
import static stubserver.Server.*;
import static stubserver.Store.*;

/** Helpers shared by the groups of bills, CNG, readings, services, reports and geyser. */
final class Ops {
    static String f2(double v) { return String.format(Locale.US, "%.2f", Math.round(v * 100) / 100.0); }
    static double r2(double v) { return Math.round(v * 100) / 100.0; }
    static boolean num(String v) { try { return Double.parseDouble(v.trim()) >= 0; } catch (Exception e) { return false; } }
    static String emp(Store st, Object id) { return ConsumerEndpoints.empName(st, id); }
    static String set(Store st, String group, String key) { Object g = st.settings.get(group); return g instanceof Map ? s(((Map<?, ?>) g).get(key)) : ""; }

    /** dd-MM-yyyy (as the app sends dates) parsed strictly, null when not such a date. */
    static Date dmy(String v) {
        try { SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.US); f.setLenient(false); return v.trim().matches("\\d{1,2}-\\d{1,2}-\\d{4}") ? f.parse(v.trim()) : null; } catch (Exception e) { return null; }
    }
    static String fmt(Date d, String p) { return new SimpleDateFormat(p, Locale.US).format(d); }
    /** dd-MM-yyyy to yyyy-MM-dd, null when invalid. */
    static String ymd(String v) { Date d = dmy(v); return d == null ? null : fmt(d, "yyyy-MM-dd"); }
    /** The date part (yyyy-MM-dd) of a stored yyyy-MM-dd[ HH:mm:ss] value. */
    static String day(Object v) { String x = s(v); return x.length() >= 10 ? x.substring(0, 10) : x; }
    /** Epoch milliseconds (as text) of a yyyy-MM-dd day, as the charts read dates. */
    static String epoch(String ymd) { try { return String.valueOf(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(ymd).getTime()); } catch (Exception e) { return "0"; } }

    /** The consumer named by consumer_id (or consumer), null when none. */
    static Map<String, Object> consumer(Request r) { return r.store.byId("consumers", r.opt("consumer_id") != null ? r.p("consumer_id") : r.p("consumer")); }
    static Map<String, Object> employee(Request r) { return r.store.byId("employees", r.p("employee")); }
    static List<Map<String, Object>> newest(List<Map<String, Object>> l) { l.sort((a, b) -> Long.compare(id(b), id(a))); return l; }
    static long id(Map<String, Object> m) { try { return Long.parseLong(s(m.get("id"))); } catch (Exception e) { return 0; } }
    /** A stored row rendered with "" for absent keys. */
    static Map<String, Object> keys(Map<String, Object> row, String keys) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : keys.split(" ")) o.put(k, s(row.get(k)));
        return o;
    }
    /** {count, <key>: one page (records/pageno)} as ok, or "No records found" with the empty page. */
    static Map<String, Object> pageOf(Request r, String key, List<Map<String, Object>> rows, Map<String, Object> extra) {
        List<Map<String, Object>> p = page(rows, r, "pageno", 10);
        Map<String, Object> out = m("count", String.valueOf(rows.size()), key, p);
        if (extra != null) out.putAll(extra);
        return listed(p, out);
    }
    /** Payment-mode and cheque checks shared by every payment; null when fine. */
    static String payCheck(Store st, String type, String amount, String txn) {
        if (!num(amount) || d(amount) <= 0) return "Enter a valid amount";
        if (st.byId("payment_types", type) == null) return "Select a valid payment type";
        if (type.equals("9") && txn.trim().isEmpty()) return "Please enter transaction number";
        return null;
    }
    /** Stores a payment row (kind: bill, sd, geyser, custom, service); file is the first uploaded file if any. */
    static Map<String, Object> pay(Request r, String kind, Object consumer, Object ref, String amount, String type, String txn, String note) {
        Upload u = r.files.isEmpty() ? null : r.files.values().iterator().next().get(0);
        return r.store.insert("payments", m("consumer", s(consumer), "kind", kind, "ref", s(ref), "amount", f2(d(amount)), "payment_type", type,
                "transaction_no", txn.trim(), "note", note, "document", u == null ? "" : r.store.saveFile(u), "employee", r.p("employee"), "created_at", now(),
                "service_charge", type.equals("14") ? f2(d(r.store.setting("door_step_service_charge"))) : "0.00"));
    }
    static List<Map<String, Object>> payments(Store st, Object consumer, String kind) {
        return st.filter("payments", p -> s(p.get("consumer")).equals(s(consumer)) && kind.equals(p.get("kind")));
    }
    static double sum(List<Map<String, Object>> l, String k) { double t = 0; for (Map<String, Object> m : l) t += d(m.get(k)); return t; }
    /** The consumer's type as a label. */
    static String type(Object t) { return s(t).equals("1") ? "Domestic" : s(t).equals("2") ? "Commercial" : s(t).equals("3") ? "Industrial" : ""; }
    static String address(Map<String, Object> c) {
        StringJoiner j = new StringJoiner(", ");
        for (String k : new String[]{"address1", "address2", "colony", "city", "pincode"}) if (!s(c.get(k)).isEmpty()) j.add(s(c.get(k)));
        return j.toString();
    }
}
