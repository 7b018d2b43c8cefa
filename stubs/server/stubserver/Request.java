package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/** A request: method, path, parameters (query, urlencoded form and multipart text parts merged), file parts, headers. */
public final class Request {
    public final String method, path, name;
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    public final Map<String, List<Upload>> files = new LinkedHashMap<>();
    public final Map<String, List<String>> headers;
    public final Store store;

    Request(HttpExchange x, Store store) throws Exception {
        this.store = store;
        // The method name is upper-cased, so a request sent as "get" is handled as GET here,
        // although HTTP treats method names as case-sensitive.
        method = x.getRequestMethod().toUpperCase();
        path = x.getRequestURI().getPath();
        String n = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        name = n.substring(n.lastIndexOf('/') + 1);
        headers = x.getRequestHeaders();
        form(x.getRequestURI().getRawQuery());
        byte[] body = read(x.getRequestBody());
        String ct = header("Content-Type");
        // The media-type test is case-sensitive and anchored at the start, while HTTP media types
        // are case-insensitive, so a body labelled with different letter case is left unparsed
        // here.
        if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8));
        else if (ct.startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
    }

    /** First value of a parameter, "" when absent. */
    public String p(String k) { List<String> v = params.get(k); return v == null || v.isEmpty() ? "" : v.get(0); }
    /** First value, or null when absent, empty or the literal "null" (how the app sends unset filters). */
    public String opt(String k) { String v = p(k).trim(); return v.isEmpty() || v.equals("null") ? null : v; }
    public int num(String k, int def) { try { return Integer.parseInt(p(k).trim()); } catch (Exception e) { return def; } }
    public List<String> all(String k) { return params.getOrDefault(k, List.of()); }
    public Upload file(String k) { List<Upload> v = files.get(k); return v == null || v.isEmpty() ? null : v.get(0); }
    public List<Upload> fileList(String k) { return files.getOrDefault(k, List.of()); }
    public String header(String k) { List<String> v = headers.get(k); return v == null || v.isEmpty() ? "" : v.get(0); }
    /** Absolute URL on this server of a stored file name (as Store.saveFile returns). */
    public String url(String stored) { return stored == null || stored.isEmpty() ? "" : "http://" + header("Host") + "/assets/files/" + stored; }
    /** Saves an uploaded file and returns its absolute URL ("" when no file). */
    public String save(Upload u) { return u == null ? "" : url(store.saveFile(u)); }

    private void add(String k, String v) { params.computeIfAbsent(k, z -> new ArrayList<>()).add(v); }

    private void form(String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            add(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream(); in.transferTo(o); return o.toByteArray();
    }

    private void multipart(byte[] b, String boundary) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, d, 0);
        while (pos >= 0) {
            int start = pos + d.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, d, start);
            if (next < 0) break;
            int he = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (he < 0 || he > next) break;
            String head = new String(b, start, he - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2));
            String disp = "", type = "";
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:")) disp = line; else if (l.startsWith("content-type:")) type = line.substring(13).trim();
            }
            String field = attr(disp, "name"), fn = attr(disp, "filename");
            if (fn != null) files.computeIfAbsent(field, z -> new ArrayList<>()).add(new Upload(field, fn, type, data));
            else if (field != null) add(field, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String disp, String a) {
        // Only quoted values match, so the unquoted token form and the filename* form that
        // Content-Disposition also allows are not recognised, and such a part's name or file name
        // comes back null.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|;)\\s*" + a + "=\"([^\"]*)\"").matcher(disp);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = from; i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }
}
