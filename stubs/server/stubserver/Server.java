package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the real one can't be had): a small HTTP server on 127.0.0.1 answering the paths the
 * app calls under /v3/authentication/, /v3/PNG/, /v3/CNG/ and /v3/Common/graphs/ from the in-memory {@link Store}.
 *
 * Groups: server1 -> AuthEndpoints (auth/device/version, profile uploads), ConsumerEndpoints (consumers & registration,
 * locations/areas, documents), ComplaintEndpoints (complaints), StatusEndpoints (status changes, execution, verification,
 * meter activation/change, HSC). server2 -> BillEndpoints, CngEndpoints, ReadingEndpoints, ServiceEndpoints,
 * ReportEndpoints, GeyserEndpoints (bills/payments/readings, ledger, services, custom invoices, CNG, DRS, GAIL,
 * gas utilities, geyser, graphs/MIS).
 *
 * Contract: Server.start(port) (0 = free port), port(), stop(), main (port from args[0] or free), field store.
 * Routing is on the LAST path segment whatever the host/prefix: route(name, e) or route(name, method, e) (the
 * method-specific route wins). A group is a class in this package with `static void register(Server s)`; GROUPS lists
 * them and they are loaded by reflection (absent ones skipped). Endpoint.handle(Request) returns an object for Gson
 * (Maps are fine) or a Raw. Helpers: ok(), fail(), listed() ("No records found" + the empty payload), page(),
 * Store.m(k, v, ...). Uploaded files: Request.save(upload) -> absolute URL, served at GET /assets/files/<name>.
 * Shared pieces: ConsumerEndpoints.full(r, row) (the consumer JSON, superset of the list-item and full shapes),
 * single(r, row) (GET consumer's SingleResponse), history(r, id) (status history, newest first), empName(st, id);
 * StatusEndpoints.addHistory(r, row, status, note) (moves the status, appends a history row). Other groups add their
 * facts to those objects with store.view("consumer" | "consumer_details", (r, row, out) -> ...) instead of editing them.
 * Tables used here: employees, consumers, status_history, consumer_documents, complaints, executions,
 * execution_materials, meter_history, verifications, verification_files (+ the seed's reference lists); seed.json
 * takes more lists/settings freely. Debug: GET /stub/otp?mobile= -> last OTP sent (or Store.otp(mobile)).
 */
public final class Server {
    static final String[] GROUPS = {"AuthEndpoints", "ConsumerEndpoints", "ComplaintEndpoints", "StatusEndpoints",
            "BillEndpoints", "CngEndpoints", "ReadingEndpoints", "ServiceEndpoints", "ReportEndpoints", "GeyserEndpoints"};
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public final Store store = new Store();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    private Server() {
        for (String g : GROUPS) {
            Class<?> c;
            try { c = Class.forName("stubserver." + g); } catch (ClassNotFoundException e) { continue; }
            try { c.getDeclaredMethod("register", Server.class).invoke(null, this); } catch (Exception e) { throw new IllegalStateException(g, e); }
        }
        route("otp", "STUB", r -> Store.m("mobile", r.p("mobile"), "otp", store.otp(r.p("mobile"))));
    }

    public void route(String name, Endpoint e) { routes.put(name, e); }
    public void route(String name, String method, Endpoint e) { routes.put(method.toUpperCase() + " " + name, e); }

    public static Server start(int port) {
        Server s = new Server();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        s.pool = Executors.newFixedThreadPool(8);
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] a) {
        Server s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
        System.out.println("stub server on http://127.0.0.1:" + s.port());
    }

    private void serve(HttpExchange x) {
        try {
            int code = 200; Object out;
            try {
                Request r = new Request(x, store);
                Endpoint e;
                if (r.path.startsWith("/assets/files/")) e = q -> { byte[] b = store.fileData(q.name); return b == null ? null : new Raw(b, "application/octet-stream"); };
                else if (r.path.startsWith("/stub/")) e = routes.get("STUB " + r.name);
                else e = routes.getOrDefault(r.method + " " + r.name, routes.get(r.name));
                out = e == null ? null : e.handle(r);
                if (out == null) { code = 404; out = fail("Not Found: " + r.path, ""); }
            } catch (Exception ex) {
                ex.printStackTrace();
                code = 500; out = fail(String.valueOf(ex), "");
            }
            byte[] b; String type;
            if (out instanceof Raw) { b = ((Raw) out).body; type = ((Raw) out).type; }
            else { b = GSON.toJson(out).getBytes(StandardCharsets.UTF_8); type = "application/json; charset=utf-8"; }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
            try (OutputStream o = x.getResponseBody()) { o.write(b); }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally { x.close(); }
    }

    /** {"status":true,"error":"","response":response} */
    public static Map<String, Object> ok(Object response) { return Store.m("status", true, "error", "", "response", response); }
    /** {"status":false,"error":error,"response":emptyPayload} */
    public static Map<String, Object> fail(String error, Object emptyPayload) { return Store.m("status", false, "error", error, "response", emptyPayload); }
    /** ok(payload), or fail("No records found", payload) when rows is empty (the payload still holds the empty list). */
    public static Map<String, Object> listed(Collection<?> rows, Object payload) { return rows.isEmpty() ? fail("No records found", payload) : ok(payload); }
    /** The rows of one page: page numbers from 1 (param pageKey), page size from "records" (default def). */
    public static <T> List<T> page(List<T> rows, Request r, String pageKey, int def) {
        int size = Math.max(1, r.num("records", def)), p = Math.max(1, r.num(pageKey, 1));
        int from = Math.min(rows.size(), (p - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
