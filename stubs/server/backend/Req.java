// Stand-in for the app's backend: one parsed HTTP request (path, query, form or multipart fields, files, JSON body).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request as the handlers see it. Query keys and body field names are looked up
 * case-insensitively, and values are trimmed, the way the app's calls expect.
 */
public class Req {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    /** One uploaded file part. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final byte[] bytes;

        Part(String name, String fileName, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** The path without leading and trailing slashes, as sent (not lower-cased). */
    public final String path;
    public final String authorization;
    public final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, String> form = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final List<Part> files = new ArrayList<>();
    public byte[] body = new byte[0];
    /** Set by the router when the last path segment is an id. */
    public String pathId;

    public Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase();
        String p = ex.getRequestURI().getRawPath();
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        path = decode(p, false);
        authorization = ex.getRequestHeaders().getFirst("Authorization");
        parsePairs(ex.getRequestURI().getRawQuery(), query);
        body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) type = "";
        String lower = type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(new String(body, UTF8), form);
        } else if (lower.startsWith("multipart/form-data")) {
            parseMultipart(type);
        }
    }

    /** The query value, or the form value, for a key in any letter case; "" when absent. */
    public String get(String key) {
        String v = form.containsKey(key) ? form.get(key) : query.get(key);
        return v == null ? "" : v.trim();
    }

    public boolean has(String key) {
        return form.containsKey(key) || query.containsKey(key);
    }

    /** The id from the path, else from the query or form key Id. */
    public String id() {
        return pathId != null ? pathId.trim() : get("Id");
    }

    public JsonElement json() {
        return JsonParser.parseString(new String(body, UTF8));
    }

    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k, true), decode(v, true));
        }
    }

    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(String type) {
        int b = type.toLowerCase().indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        // ISO-8859-1 maps every byte to one char and back, so binary parts survive the split.
        String all = new String(body, LATIN1);
        String[] chunks = all.split("--" + java.util.regex.Pattern.quote(boundary));
        for (String chunk : chunks) {
            int headEnd = chunk.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = chunk.substring(0, headEnd);
            String content = chunk.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headerParam(head, "name");
            if (name == null) continue;
            String fileName = headerParam(head, "filename");
            byte[] bytes = content.getBytes(LATIN1);
            if (fileName != null) {
                files.add(new Part(name, fileName, bytes));
            } else {
                form.put(name, new String(bytes, UTF8));
            }
        }
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.toLowerCase().startsWith(key + "=")) {
                    String v = new String(piece.substring(key.length() + 1).getBytes(LATIN1), UTF8);
                    return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
