// Stand-in for the app's backend: the HTTP server on 127.0.0.1, its command line and the start/stop API for tests.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Serves the app's API (see Api) and the stored files at files/{name}. Run it with
 * {@code java backend.BackendServer [port]} from the project folder (default port 8099), or from
 * a test with {@link #start()} and {@link #stop()}. The seed file is stubs/server/seed.json, or
 * the path in the System property backend.seed.
 */
public class BackendServer implements HttpHandler {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static BackendServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Store store;
    private final Api api;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(base, new File(System.getProperty("backend.seed", "stubs/server/seed.json")));
        api = new Api(store);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", this);
        http.start();
    }

    /** Starts a fresh server (new store from the seed) on a free port; returns "http://127.0.0.1:PORT/". */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    /** Starts a fresh server on the port (0: a free one), stopping any running one first. */
    public static synchronized String start(int port) throws IOException {
        stop();
        running = new BackendServer(port);
        return running.base;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    /** The running server's base URL, or null. */
    public static synchronized String baseUrl() {
        return running == null ? null : running.base;
    }

    /** The running server's data, for tests that check what was stored (see Store.rows). */
    public static synchronized Store store() {
        return running == null ? null : running.store;
    }

    /** The last SMS code the running server sent to the phone, or null: what the user would read on the phone. */
    public static synchronized String codeFor(String phone) {
        if (running == null) return null;
        synchronized (running.store) {
            return running.store.lastCode(phone);
        }
    }

    public static void main(String[] args) throws IOException {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Backend stand-in listening at " + base);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            if (r.method.equals("GET") && r.path.toLowerCase().startsWith("files/")) {
                byte[] bytes;
                synchronized (store) {
                    bytes = store.fileBytes.get(r.path.substring(6));
                }
                if (bytes == null) {
                    send(ex, 404, "application/json; charset=utf-8", "{\"Message\":\"No such file.\"}".getBytes("UTF-8"));
                } else {
                    send(ex, 200, contentType(r.path), bytes);
                }
                return;
            }
            JsonElement out;
            try {
                out = api.handle(r);
            } catch (Api.Fail f) {
                sendJson(ex, f.status, f.body);
                return;
            }
            sendJson(ex, 200, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(Charset.forName("UTF-8")));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".aac")) return "audio/aac";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}
