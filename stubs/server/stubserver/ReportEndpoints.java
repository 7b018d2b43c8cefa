package stubserver;

import java.util.*;
import static stubserver.Ops.*;
import static stubserver.Server.*;
import static stubserver.Store.*;

/** District graphs (CNG sales, gas purchase, active PNG consumers per day) and MIS reports (pending consumers by status and type). */
final class ReportEndpoints {
    static final String[][] PENDING = {{"2", "Registered"}, {"3", "Accepted"}, {"4", "Executed"}, {"8", "HSC"}};

    static void register(Server s) {
        Store st = s.store;
        s.route("district", r -> {
            String dist = r.p("district");
            if (st.byId("districts", dist) == null) return fail("Unknown district", m("cng_sales", null, "gas_details", null, "pngc2", null));
            Set<String> fs = new HashSet<>(), ms = new HashSet<>();
            for (Map<String, Object> f : st.filter("filling_stations", "district", dist)) fs.add(s(f.get("id")));
            for (Map<String, Object> x : st.filter("mother_stations", "district", dist)) ms.add(s(x.get("id")));
            TreeMap<String, Double> cng = new TreeMap<>(), gas = new TreeMap<>();
            for (String t : new String[]{"cng_emp_sales", "cng_machine_sales"})
                for (Map<String, Object> x : st.list(t))
                    if (fs.contains(s(x.get("filling_station")))) cng.merge(s(x.get("reading_date")), d(x.get("end_reading")) - d(x.get("start_reading")), Double::sum);
            for (Map<String, Object> x : st.list("gail_readings"))
                if (ms.contains(s(x.get("mother_station")))) gas.merge(s(x.get("reading_date")), d(x.get("met_gail")), Double::sum);
            TreeMap<String, int[]> act = new TreeMap<>();
            for (Map<String, Object> h : st.filter("status_history", "status", "1")) {
                Map<String, Object> c = st.byId("consumers", h.get("consumer"));
                if (c != null && dist.equals(s(c.get("district"))))
                    act.computeIfAbsent(day(h.get("status_date")), k -> new int[4])[Math.min(3, (int) d(c.get("consumer_type")))]++;
            }
            List<Object> png = new ArrayList<>();
            int[] run = new int[4];
            for (Map.Entry<String, int[]> e : act.entrySet()) {
                for (int i = 0; i < 4; i++) run[i] += e.getValue()[i];
                png.add(m("date", epoch(e.getKey()), "total", String.valueOf(run[1] + run[2] + run[3]), "domestric", String.valueOf(run[1]), "industrial", String.valueOf(run[3])));
            }
            return ok(m("cng_sales", series(cng), "gas_details", series(gas), "pngc2", png.isEmpty() ? null : png));
        });
        s.route("mis_reports", r -> {
            if (employee(r) == null) return fail("Employee not found", m("listStatus", new ArrayList<>(), "notActivatedConsumer", new ArrayList<>()));
            String dist = r.p("district").trim(), y = r.p("year").trim(), mo = r.p("month").trim();
            if (!dist.isEmpty() && st.byId("districts", dist) == null) return fail("Unknown district", m("listStatus", new ArrayList<>(), "notActivatedConsumer", new ArrayList<>()));
            String prefix = y.isEmpty() ? "" : mo.isEmpty() ? y + "-" : String.format("%s-%02d-", y, (int) d(mo));
            List<Map<String, Object>> cs = st.filter("consumers", c -> (dist.isEmpty() || dist.equals(s(c.get("district")))) && s(c.get("created_at")).startsWith(prefix));
            List<Object> list = new ArrayList<>(), pend = new ArrayList<>();
            for (String[] p : PENDING) {
                int n = 0;
                for (String t : new String[]{"1", "2", "3"}) {
                    int k = 0;
                    for (Map<String, Object> c : cs) if (p[0].equals(s(c.get("status"))) && t.equals(s(c.get("consumer_type")))) k++;
                    n += k;
                    pend.add(m("type", type(t), "status", p[1], "total", String.valueOf(k)));
                }
                list.add(m("type", p[1], "total", String.valueOf(n)));
            }
            return ok(m("listStatus", list, "notActivatedConsumer", pend));
        });
    }

    /** {date: epoch ms, value} per day, oldest first; null when there is none (the charts show "no data"). */
    static List<Object> series(TreeMap<String, Double> m) {
        List<Object> l = new ArrayList<>();
        m.forEach((k, v) -> l.add(m("date", epoch(k), "value", f2(v))));
        return l.isEmpty() ? null : l;
    }
}
