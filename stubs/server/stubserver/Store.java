package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * In-memory data of the stand-in backend, seeded from seed.json (system property stubserver.seed, else the file
 * stubs/server/seed.json under the working dir, else the classpath resource /seed.json). Every top-level list of the
 * seed is a table (reference and mutable data alike); top-level objects go to {@link #settings} (the entries of "settings" go there one by one). Values are kept as
 * strings (numbers of the seed become strings). All access is synchronized on the store.
 */
public final class Store {
    public final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    public final Map<String, Object> settings = new LinkedHashMap<>();
    /** Hooks other groups add to a rendered object: "consumer" (row, Consumer JSON), "consumer_details" (row, SingleResponse). */
    public interface View { void apply(Request r, Map<String, Object> row, Map<String, Object> out); }
    public final Map<String, List<View>> views = new HashMap<>();
    public synchronized void view(String kind, View v) { views.computeIfAbsent(kind, k -> new ArrayList<>()).add(v); }
    public void applyViews(String kind, Request r, Map<String, Object> row, Map<String, Object> out) {
        List<View> l; synchronized (this) { l = new ArrayList<>(views.getOrDefault(kind, List.of())); }
        for (View v : l) v.apply(r, row, out);
    }
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Random random = new Random();

    @SuppressWarnings("unchecked")
    Store() {
        Map<String, Object> seed = new Gson().fromJson(seedText(), new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            Object v = norm(e.getValue());
            if (v instanceof List) tables.put(e.getKey(), (List<Map<String, Object>>) v);
            else if (e.getKey().equals("settings")) settings.putAll((Map<String, Object>) v); else settings.put(e.getKey(), v);
        }
    }

    private static String seedText() {
        try {
            String p = System.getProperty("stubserver.seed");
            if (p != null) return Files.readString(Path.of(p));
            Path f = Path.of("stubs/server/seed.json");
            if (Files.exists(f)) return Files.readString(f);
            try (InputStream in = Store.class.getResourceAsStream("/seed.json")) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        } catch (Exception e) { throw new IllegalStateException("seed.json not found", e); }
    }

    @SuppressWarnings("unchecked")
    private static Object norm(Object v) {
        if (v instanceof Double) { double d = (Double) v; return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }
        if (v instanceof List) { List<Object> l = new ArrayList<>(); for (Object o : (List<Object>) v) l.add(norm(o)); return l; }
        if (v instanceof Map) { Map<String, Object> m = new LinkedHashMap<>(); ((Map<String, Object>) v).forEach((k, o) -> m.put(k, norm(o))); return m; }
        return v;
    }

    public synchronized List<Map<String, Object>> table(String t) { return tables.computeIfAbsent(t, k -> new ArrayList<>()); }
    /** A copy of the rows (the rows themselves are shared; change them under {@link #tx} or {@link #update}). */
    public synchronized List<Map<String, Object>> list(String t) { return new ArrayList<>(table(t)); }
    public synchronized List<Map<String, Object>> filter(String t, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> r = new ArrayList<>(); for (Map<String, Object> m : table(t)) if (p.test(m)) r.add(m); return r;
    }
    public List<Map<String, Object>> filter(String t, String key, Object value) { String v = s(value); return filter(t, m -> v.equals(s(m.get(key)))); }
    public synchronized Map<String, Object> find(String t, String key, Object value) { List<Map<String, Object>> l = filter(t, key, value); return l.isEmpty() ? null : l.get(0); }
    public Map<String, Object> byId(String t, Object id) { return find(t, "id", id); }
    /** Name of the row with this id in a reference table, "" when none. */
    public String name(String t, Object id) { Map<String, Object> m = byId(t, id); return m == null ? "" : s(m.get("name")); }
    /** Appends a row, giving it the next numeric "id" when it has none; returns the row. */
    public synchronized Map<String, Object> insert(String t, Map<String, Object> row) {
        if (!row.containsKey("id")) row.put("id", String.valueOf(nextId(t)));
        table(t).add(row); return row;
    }
    public synchronized long nextId(String t) { long n = 0; for (Map<String, Object> m : table(t)) try { n = Math.max(n, Long.parseLong(s(m.get("id")))); } catch (NumberFormatException ignored) { } return n + 1; }
    /** Sets key/value pairs on a row. */
    public synchronized Map<String, Object> update(Map<String, Object> row, Object... kv) { for (int i = 0; i < kv.length; i += 2) row.put((String) kv[i], kv[i + 1]); return row; }
    /** Runs a block atomically. */
    public synchronized <T> T tx(Supplier<T> block) { return block.get(); }
    public synchronized String setting(String k) { return s(settings.get(k)); }

    /** Keeps an uploaded file; returns its stored name (served at /assets/files/<name>). */
    public synchronized String saveFile(Upload u) {
        String n = (files.size() + 1) + "_" + (u.fileName == null || u.fileName.isEmpty() ? "file" : u.fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(n, u.data); return n;
    }
    public synchronized byte[] fileData(String name) { return files.get(name); }

    /** Makes, keeps and returns a new 6-digit OTP for a mobile number. */
    public synchronized String newOtp(String mobile) { String o = String.valueOf(100000 + random.nextInt(900000)); otps.put(mobile, o); return o; }
    /** The OTP last sent to a mobile number (null when none); tests read it here or at GET /stub/otp?mobile=. */
    public synchronized String otp(String mobile) { return otps.get(mobile); }
    public synchronized void clearOtp(String mobile) { otps.remove(mobile); }

    public static String s(Object o) { return o == null ? "" : String.valueOf(o); }
    public static double d(Object o) { try { return Double.parseDouble(s(o).replace(",", "").trim()); } catch (NumberFormatException e) { return 0; } }
    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }
    public static String today() { return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()); }
    /** Map from key/value pairs (insertion order kept). */
    public static Map<String, Object> m(Object... kv) { Map<String, Object> r = new LinkedHashMap<>(); for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]); return r; }
}
