// Stand-in for the app's backend: the in-memory data (tables of JSON rows, files, tokens, SMS codes) and the seed loader.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Every table is a list of JSON rows in insertion order, keyed by the PascalCase names the app
 * reads. Seed rows come from seed.json, where "${base}" stands for this server's base URL.
 * Callers hold the store's lock (Api synchronizes on it) while they read or change it.
 */
public class Store {

    /** How long an issued SMS code, or a checked phone, stays good. */
    static final long CODE_MILLIS = 10 * 60 * 1000L;

    final String base;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, byte[]> fileBytes = new HashMap<>();
    /** access token to user Id */
    final Map<String, String> tokens = new HashMap<>();
    /** phone to {Code, Expires} of the last code sent to it */
    final Map<String, long[]> codes = new HashMap<>();
    /** phone to the time until which a checked code lets forgetpassword through */
    final Map<String, Long> verified = new HashMap<>();
    JsonObject defaults = new JsonObject();
    private final SecureRandom random = new SecureRandom();

    public Store(String base, File seed) throws IOException {
        this.base = base;
        if (seed != null && seed.isFile()) {
            String text = new String(Files.readAllBytes(seed.toPath()), Charset.forName("UTF-8"));
            load(JsonParser.parseString(text.replace("${base}", base)).getAsJsonObject());
        }
    }

    private void load(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("Defaults")) {
                defaults = e.getValue().getAsJsonObject();
            } else if (e.getKey().equals("FileData")) {
                for (JsonElement f : e.getValue().getAsJsonArray()) {
                    JsonObject o = f.getAsJsonObject();
                    fileBytes.put(o.get("Name").getAsString(),
                            Base64.getDecoder().decode(o.get("Base64").getAsString()));
                }
            } else {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    JsonObject o = row.getAsJsonObject();
                    if (o.has("Password")) {
                        o.addProperty("PasswordHash", hash(o.remove("Password").getAsString()));
                    }
                    table(e.getKey()).add(o);
                }
            }
        }
    }

    /** The rows of a table (live list, insertion order; an empty new table if unknown). */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** A deep copy of a table, for tests that look at the server's state. */
    public synchronized List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(name)) out.add(o.deepCopy());
        return out;
    }

    /** The row whose key field equals value (as text, trimmed), or null. */
    JsonObject find(String table, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : table(table)) {
            if (value.trim().equals(str(o, key))) return o;
        }
        return null;
    }

    JsonObject byId(String table, String id) {
        return find(table, "Id", id);
    }

    List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (value != null && value.equals(str(o, key))) out.add(o);
        }
        return out;
    }

    /** A stored file's absolute URL; the bytes are served back at GET files/{name}. */
    String saveFile(String name, byte[] bytes) {
        fileBytes.put(name, bytes);
        return base + "files/" + name;
    }

    /** A new six-digit code with no leading zero, remembered for the phone. */
    String issueCode(String phone) {
        long code = 100000 + random.nextInt(900000);
        codes.put(phone, new long[]{code, System.currentTimeMillis() + CODE_MILLIS});
        return String.valueOf(code);
    }

    /** Whether code equals, as a number, the unexpired code last sent to phone. */
    boolean codeMatches(String phone, String code) {
        long[] c = codes.get(phone);
        if (c == null || c[1] < System.currentTimeMillis()) return false;
        try {
            return Long.parseLong(code.trim()) == c[0];
        } catch (NumberFormatException e) {
            return false;
        }
    }

    String lastCode(String phone) {
        long[] c = codes.get(phone);
        return c == null ? null : String.valueOf(c[0]);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        String s = str(o, key);
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s.trim());
    }

    static String uuid() {
        return UUID.randomUUID().toString();
    }

    /** yyyy-MM-ddTHH:mm:ss in UTC+8, fixed width, no zone. */
    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date());
    }

    static long parseTime(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return f.parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
