package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.*;
import static stubserver.Ops.*;
import static stubserver.Server.*;
import static stubserver.Store.*;

/** CNG: filling stations, compressors, production (entry, history), dispenser-machine and employee daily sales (entry, history). */
final class CngEndpoints {
    static final String STATION = "id name type exicise_range location district state division filling_station commissionerate ecc_no cin_no tin_no address contact_no status "
            + "created_by created_at updated_by updated_at";
    static final String MOTHER = "id state district name address contact_no mru meil_tin_no meil_st_no cin e_oe conn_obj status created_at created_by updated_at updated_by";

    static void register(Server s) {
        Store st = s.store;
        s.route("filling_stations", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> f : stations(r)) l.add(keys(f, STATION));
            return l.isEmpty() ? fail("Not assigned to any filling station", l) : ok(l);
        });
        s.route("filling_station_compressors", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : st.filter("compressors", "filling_station", r.p("filling_station"))) l.add(keys(c, "compressor_id name type"));
            return l.isEmpty() ? fail("No compressors at this filling station", m("compressors", l)) : ok(m("compressors", l));
        });
        s.route("cng_production_add", r -> {
            String err = production(r);
            return m("status", err == null, "error", err == null ? "" : err, "response", err == null ? "CNG production added successfully" : err);
        });
        s.route("cng_production", r -> {
            Map<String, Object> e = employee(r);
            if (e == null) return fail("Employee not found", m("mother_station", null, "count", "0", "production_readings", new ArrayList<>()));
            Set<String> ids = ids(stations(r));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : ReadingEndpoints.byDate(st.filter("cng_production", p -> ids.contains(s(p.get("filling_station")))), "reading_date")) {
                Map<String, Object> f = st.byId("filling_stations", x.get("filling_station")), c = compressor(st, x.get("filling_station"), x.get("compressor"));
                Map<String, Object> o = keys(x, "id intake intake_reading consumption consumption_reading production production_reading reading_date specific_gravity loss");
                o.putAll(m("mother_station", f == null ? "" : st.name("mother_stations", f.get("mother_station")), "filling_station", f == null ? "" : f.get("name"),
                        "compressor", c == null ? "" : c.get("name")));
                l.add(o);
            }
            Map<String, Object> ms = st.byId("mother_stations", e.get("mother_station"));
            return pageOf(r, "production_readings", l, m("mother_station", ms == null ? null : keys(ms, MOTHER)));
        });
        s.route("daily_sales_add", r -> {
            Map<String, Object> e = employee(r);
            List<Map<String, Object>> f = stations(r);
            String a = r.p("start_reading").trim(), b = r.p("end_reading").trim();
            String err = e == null ? "Employee not found" : f.isEmpty() ? "Not assigned to any filling station" : !num(a) || !num(b) ? "Please enter readings"
                    : d(b) <= d(a) ? "End reading must be greater than start reading" : null;
            if (err != null) return m("status", false, "error", err, "response", err);
            st.insert("cng_emp_sales", m("filling_station", f.get(0).get("id"), "employee", r.p("employee"), "reading_date", fmt(new Date(), "yyyy-MM-dd"),
                    "start_reading", f2(d(a)), "end_reading", f2(d(b)), "created_at", now()));
            return m("status", true, "error", "", "response", "Daily sales added successfully");
        });
        s.route("daily_sales", r -> sales(r, "cng_emp_sales", "daily_sales"));
        s.route("machine_daily_sales", r -> sales(r, "cng_machine_sales", "machine_daily_sales"));
        s.route("filling_station_machines", r -> {
            List<Map<String, Object>> f = stations(r);
            if (employee(r) == null || f.isEmpty()) return fail("Not assigned to any filling station", null);
            Map<String, Object> fs = f.get(0);
            String day = fmt(new Date(), "yyyy-MM-dd");
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> mc : st.filter("machines", "filling_station", fs.get("id"))) {
                Map<String, Object> now = machineSale(st, mc.get("machine_id"), day);
                l.add(m("filling_station", fs.get("id"), "filling_station_name", fs.get("name"), "contact_no", s(fs.get("contact_no")), "machine_id", mc.get("machine_id"),
                        "machine", mc.get("machine"), "start_reading", start(st, mc, day), "end_reading", now == null ? null : now.get("end_reading")));
            }
            return l.isEmpty() ? fail("No dispensers at this filling station", null) : ok(m("filling_station", keys(fs, STATION), "reading_date", ymdToDmy(day), "filling_sataion_machines", l));
        });
        s.route("machine_daily_sales_add", r -> {
            String day = ymd(r.p("reading_date")), err = employee(r) == null ? "Employee not found" : day == null ? "Reading date is required" : null;
            Map<String, String> in = new LinkedHashMap<>();
            try {
                JsonObject o = JsonParser.parseString(r.p("machine_readings")).getAsJsonObject();
                for (String k : o.keySet()) in.put(k, o.get(k).getAsString().trim());
            } catch (Exception ex) { if (err == null) err = "Please enter readings"; }
            if (err == null && in.isEmpty()) err = "Please enter readings";
            for (Map.Entry<String, String> x : in.entrySet()) {
                if (err != null) break;
                Map<String, Object> mc = st.find("machines", "machine_id", x.getKey());
                if (mc == null || !ids(stations(r)).contains(s(mc.get("filling_station")))) err = "Unknown dispenser " + x.getKey();
                else if (!num(x.getValue())) err = "Please enter readings";
                else if (d(x.getValue()) < d(start(st, mc, day))) err = "End reading of " + mc.get("machine") + " must not be less than its start reading " + start(st, mc, day);
            }
            if (err != null) return m("status", false, "error", err, "response", err);
            st.tx(() -> {
                for (Map.Entry<String, String> x : in.entrySet()) {
                    Map<String, Object> mc = st.find("machines", "machine_id", x.getKey()), row = machineSale(st, x.getKey(), day);
                    if (row == null) row = st.insert("cng_machine_sales", m("machine", x.getKey(), "filling_station", mc.get("filling_station"), "reading_date", day,
                            "employee", r.p("employee"), "created_at", now()));
                    st.update(row, "start_reading", start(st, mc, day), "end_reading", f2(d(x.getValue())), "updated_by", r.p("employee"), "updated_at", now());
                }
                return null;
            });
            return m("status", true, "error", "", "response", "Dispenser readings updated successfully");
        });
    }

    static String ymdToDmy(String ymd) { return BillEndpoints.ymdToDmy(ymd); }

    /** The filling stations an employee works at: its own, or all for an admin / head-office employee without one. */
    static List<Map<String, Object>> stations(Request r) {
        Map<String, Object> e = employee(r);
        if (e == null) return new ArrayList<>();
        String f = s(e.get("filling_station"));
        if (!f.isEmpty() && !f.equals("0")) return r.store.filter("filling_stations", "id", f);
        return hq(e) ? r.store.list("filling_stations") : new ArrayList<>();
    }

    /** Stations whose sales/production an employee sees: all for admin and head office, else its own. */
    static Set<String> visible(Request r) {
        Map<String, Object> e = employee(r);
        return ids(e != null && hq(e) ? r.store.list("filling_stations") : stations(r));
    }

    static boolean hq(Map<String, Object> e) { return List.of("1", "4").contains(s(e.get("employee_type"))); }

    static Set<String> ids(List<Map<String, Object>> l) { Set<String> o = new HashSet<>(); for (Map<String, Object> x : l) o.add(s(x.get("id"))); return o; }

    static Map<String, Object> compressor(Store st, Object station, Object id) {
        List<Map<String, Object>> l = st.filter("compressors", c -> s(station).equals(c.get("filling_station")) && s(id).equals(c.get("compressor_id")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Validates and stores a production entry (cumulative meter readings; the day's figures are the differences); returns the refusal or null. */
    static String production(Request r) {
        Store st = r.store;
        if (employee(r) == null) return "Employee not found";
        if (!ids(stations(r)).contains(r.p("filling_station"))) return "Please select filling station";
        Map<String, Object> c = compressor(st, r.p("filling_station"), r.p("compressor"));
        if (c == null) return "Please select compressor";
        String day = ymd(r.p("reading_date"));
        if (day == null) return "Please provide reading date";
        boolean full = "2".equals(c.get("type"));
        String[] ks = full ? new String[]{"intake", "consumption", "production"} : new String[]{"production"};
        for (String k : ks) if (!num(r.p(k))) return "Please provide " + k;
        List<Map<String, Object>> prev = ReadingEndpoints.byDate(st.filter("cng_production", p -> s(c.get("filling_station")).equals(p.get("filling_station"))
                && s(c.get("compressor_id")).equals(p.get("compressor"))), "reading_date");
        Map<String, Object> last = prev.isEmpty() ? null : prev.get(0);
        if (last != null && day.compareTo(s(last.get("reading_date"))) <= 0) return "Production is already entered up to " + ymdToDmy(s(last.get("reading_date")));
        Map<String, Object> row = m("filling_station", c.get("filling_station"), "type", r.p("type"), "compressor", c.get("compressor_id"), "compressor_type", c.get("type"),
                "reading_date", day, "employee", r.p("employee"), "created_at", now(), "specific_gravity", latestGravity(st));
        for (String k : new String[]{"intake", "consumption", "production"}) {
            boolean used = Arrays.asList(ks).contains(k);
            double v = d(r.p(k)), before = last == null ? v : d(last.get(k + "_reading"));
            if (used && v < before) return k.substring(0, 1).toUpperCase() + k.substring(1) + " reading must not be less than the previous reading " + f2(before);
            row.put(k + "_reading", used ? f2(v) : "");
            row.put(k, used ? f2(v - before) : "");
        }
        row.put("loss", full ? f2(d(row.get("intake")) - d(row.get("consumption")) - d(row.get("production"))) : "0.00");
        st.insert("cng_production", row);
        return null;
    }

    static String latestGravity(Store st) {
        List<Map<String, Object>> g = ReadingEndpoints.byDate(st.list("gail_readings"), "reading_date");
        return g.isEmpty() ? "" : s(g.get(0).get("specific_gravity"));
    }

    static Map<String, Object> machineSale(Store st, Object machine, String day) {
        List<Map<String, Object>> l = st.filter("cng_machine_sales", x -> s(machine).equals(x.get("machine")) && day.equals(x.get("reading_date")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** A dispenser's start reading for a day: its last end reading before that day, else its initial reading. */
    static String start(Store st, Map<String, Object> mc, String day) {
        List<Map<String, Object>> l = ReadingEndpoints.byDate(st.filter("cng_machine_sales", x -> s(mc.get("machine_id")).equals(x.get("machine"))
                && s(x.get("reading_date")).compareTo(day) < 0), "reading_date");
        return f2(d(l.isEmpty() ? mc.get("start_reading") : l.get(0).get("end_reading")));
    }

    /** DailySale list of one table (employee or dispenser sales), filtered by keywords and from/to (dd-MM-yyyy), newest first, one page. */
    static Map<String, Object> sales(Request r, String table, String key) {
        Store st = r.store;
        if (employee(r) == null) return fail("Employee not found", m("count", "0", key, new ArrayList<>()));
        String kw = r.p("keywords").trim().toLowerCase(), from = r.opt("from") == null ? "" : ymd(r.p("from")), to = r.opt("to") == null ? "9" : ymd(r.p("to"));
        if (from == null || to == null) return fail("Select valid from and to dates", m("count", "0", key, new ArrayList<>()));
        Set<String> vis = visible(r);
        double price = d(set(st, "cng", "price_per_unit")), vat = d(set(st, "cng", "vat"));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> x : ReadingEndpoints.byDate(st.list(table), "reading_date")) {
            Map<String, Object> f = st.byId("filling_stations", x.get("filling_station"));
            Map<String, Object> mc = table.equals("cng_machine_sales") ? st.find("machines", "machine_id", x.get("machine")) : null;
            String machine = mc != null ? s(mc.get("machine")) : emp(st, x.get("employee")), day = s(x.get("reading_date"));
            if (!vis.contains(s(x.get("filling_station"))) || day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
            if (!kw.isEmpty() && !(machine + " " + (f == null ? "" : f.get("name")) + " " + emp(st, x.get("employee"))).toLowerCase().contains(kw)) continue;
            double total = d(x.get("end_reading")) - d(x.get("start_reading")), amount = r2(total * price);
            l.add(m("id", x.get("id"), "state", f == null ? "" : st.name("states", f.get("state")), "district", f == null ? "" : st.name("districts", f.get("district")),
                    "location", f == null ? "" : st.name("locations", f.get("location")), "filling_station", f == null ? "" : f.get("name"), "machine", machine,
                    "start_reading", x.get("start_reading"), "end_reading", x.get("end_reading"), "total_reading", f2(total), "price_per_unit", f2(price), "vat", f2(vat),
                    "ex_vat", f2(amount / (1 + vat / 100)), "total_price", f2(amount), "created_by", emp(st, x.get("employee")), "created_at", s(x.get("created_at")),
                    "updated_by", emp(st, x.get("updated_by")), "updated_at", s(x.get("updated_at"))));
        }
        return pageOf(r, key, l, null);
    }
}
