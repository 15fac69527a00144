// Stand-in for the company's control server and customer server, for running the app on this
// machine: one HTTP listener that plays both. Everything it answers comes from its seed file or from
// what the app sent. Run: java -cp <classpath> standin.server.StandInServer <port> <seed.json>,
// then start the app with -Dflex.server=http://127.0.0.1:<port>/ .
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Seed: {"customer": {customerid, passcode, and the fields of the register answer: cname, colour1,
 * ..., initUrl}, "rows": {type: [row, ...]}, "files": {name: base64}, "evac": FireEvacuation answer}. "{base}" in rows and in the
 * customer fields stands for this server's URL. Paths: /api/flexcontrol.php and /api/flexmonitor.php
 * (control host), /c/&lt;customerid&gt;/api/*.php (customer host), /files/&lt;name&gt;,
 * /c/&lt;customerid&gt;/init.zip (every row, one &lt;type&gt;.json per type).
 */
public class StandInServer {
    /** Register push types and the pull collection and id field the new row goes to. */
    private static final Map<String, String[]> REGISTER = Map.of(
            "PP_NEW", new String[]{"project", "projectid"},
            "EQ_NEW", new String[]{"equipmentlist", "equipmentlistId"});

    static class Row {
        JsonObject data;
        long updated;
        int seq;
    }

    static class Device {
        String token, key;
        /** type -> local ids of uploaded zips processed since the last zipStatus. */
        Map<String, List<String>> processed = new LinkedHashMap<>();
    }

    private final Gson gson = new Gson();
    private final JsonObject customer;
    private final Map<String, List<Row>> rows = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> pushed = new LinkedHashMap<>();
    private final Map<String, Integer> serverIds = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    /** Connection codes of devices removed on the server: their pulls answer 99053. */
    private final java.util.Set<String> deregistered = new java.util.HashSet<>();
    private int seq, nextId;
    /** The answer to fire-evacuation calls (seed "evac": a FireEvacuation), or null. */
    private final JsonObject evac;
    private HttpServer http;

    public StandInServer(JsonObject seed) {
        customer = seed.getAsJsonObject("customer");
        evac = seed.getAsJsonObject("evac");
        if (seed.has("rows"))
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("rows").entrySet())
                for (JsonElement row : e.getValue().getAsJsonArray()) put(e.getKey(), row.getAsJsonObject());
        if (seed.has("files"))
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet())
                files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
    }

    public static StandInServer start(int port, String seedFile) throws IOException {
        return start(port, JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public static StandInServer start(int port, Map<String, ?> seed) throws IOException {
        return start(port, new Gson().toJsonTree(seed).getAsJsonObject());
    }

    /** Listens on the loopback address; port 0 takes a free port (see url()). */
    public static StandInServer start(int port, JsonObject seed) throws IOException {
        StandInServer s = new StandInServer(seed);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** Root URL, the value for the flex.server setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Rows of a pull type: seeded ones and those added by register pushes. */
    public synchronized List<JsonObject> rows(String type) {
        List<JsonObject> ret = new ArrayList<>();
        for (Row r : rows.getOrDefault(type, List.of())) ret.add(r.data);
        return ret;
    }

    /** Records pushed with this type (direct, in zips, errors as "ErrorNotifier", events as "control"). */
    public synchronized List<JsonObject> pushed(String type) {
        return new ArrayList<>(pushed.getOrDefault(type, Map.of()).values());
    }

    /** Removes a registered device (by its connection code): its next pull answers 99053. */
    public synchronized void deregister(String connection) {
        deregistered.add(connection);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Stand-in server at " + s.url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            String root = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                out = files.get(path.substring(7));
                type = "application/octet-stream";
            } else if (path.endsWith("/init.zip")) {
                out = initZip(root);
                type = "application/zip";
            } else {
                String call = path.substring(path.lastIndexOf('/') + 1);
                boolean zip = "application/zip".equals(ex.getRequestHeaders().getFirst("Content-Type"));
                JsonObject req = zip ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                Device dev = devices.get(ex.getRequestHeaders().getFirst("X-Flex-Connection"));
                if (dev != null && !dev.key.equals(ex.getRequestHeaders().getFirst("X-Flex-Key"))) dev = null;
                JsonObject answer = null;
                switch (call) {
                    case "flexcontrol.php":
                        answer = control(req, root);
                        break;
                    case "flexmonitor.php":
                        answer = push(req, "monitor");
                        break;
                    case "register.php":
                        if ("registerDevice".equals(str(req, "action"))) {
                            answer = register(req, root);
                            break;
                        }
                    default:
                        if (dev == null) {
                            status = 401;
                        } else if (call.equals("register.php")) {
                            answer = details(root);
                        } else if (call.equals("sync.php")) {
                            answer = pull(dev, req, root);
                        } else if (call.equals("push.php")) {
                            answer = zip ? upload(dev, body) : push(req, dev.token);
                        } else if (call.equals("remoteRegister.php")) {
                            answer = registerRows(req, dev);
                        } else if (call.equals("lang.php")) {
                            answer = lang(req);
                        } else if (call.equals("control.php")) {
                            pushed.computeIfAbsent("control", k -> new LinkedHashMap<>()).put(dev.token + ":" + (++nextId), req);
                            answer = result(1);
                        }
                }
                if (answer != null) out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
            if (out == null && status == 200) status = 404;
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out == null || out.length == 0 ? -1 : out.length);
        if (out != null && out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    /** getCustomer: the customer's base URL for the right id and passcode. */
    private JsonObject control(JsonObject req, String root) {
        String cid = str(customer, "customerid");
        if (!"getCustomer".equals(str(req, "action")) || !cid.equalsIgnoreCase(str(req, "customerid"))
                || !str(customer, "passcode").equals(str(req, "passcode"))) {
            JsonObject o = result(0);
            o.addProperty("message", "Unknown customer or passcode");
            return o;
        }
        JsonObject o = result(1);
        o.addProperty("url", root + "c/" + cid + "/");
        return o;
    }

    private JsonObject register(JsonObject req, String root) {
        if (!str(customer, "passcode").equals(str(req, "passcode"))) {
            JsonObject o = result(55010);
            o.addProperty("message", "Invalid passcode");
            return o;
        }
        Device d = new Device();
        d.token = UUID.randomUUID().toString();
        d.key = UUID.randomUUID().toString();
        devices.put(d.token, d);
        JsonObject o = details(root);
        o.addProperty("connection", d.token);
        o.addProperty("key", d.key);
        return o;
    }

    /** The customer's fields as the register answer; baseURL and pascode "" keep the app's own. */
    private JsonObject details(String root) {
        JsonObject o = JsonParser.parseString(customer.toString().replace("{base}", root)).getAsJsonObject();
        o.remove("customerid");
        o.remove("passcode");
        o.addProperty("result", 1);
        o.addProperty("baseURL", "");
        o.addProperty("pascode", "");
        return o;
    }

    /**
     * download: rows of the type changed since updatedate (newSync, seconds) or written after the
     * cursor updatedate (continuation), in write order, recordCount at a time.
     */
    private JsonObject pull(Device dev, JsonObject req, String root) {
        if (String.valueOf(str(req, "action")).matches("StartEvac|CheckOut|ClosePoint")) return evac(req);
        if (!"download".equals(str(req, "action"))) return null;
        if (deregistered.contains(dev.token)) return result(99053);
        String type = str(req, "type");
        JsonObject o = result(1);
        if ("zipStatus".equals(type)) {
            JsonArray items = new JsonArray();
            for (Map.Entry<String, List<String>> e : dev.processed.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("api", e.getKey());
                item.add("localid", gson.toJsonTree(e.getValue()));
                items.add(item);
            }
            dev.processed.clear();
            o.add("items", items);
            return o;
        }
        long since = req.has("updatedate") && !req.get("updatedate").isJsonNull() ? req.get("updatedate").getAsLong() : 0;
        boolean newSync = req.has("newSync") && req.get("newSync").getAsBoolean();
        int count = req.has("recordCount") ? req.get("recordCount").getAsInt() : 0;
        List<Row> match = new ArrayList<>();
        for (Row r : rows.getOrDefault(type, List.of()))
            if (newSync ? r.updated >= since : r.seq > since) match.add(r);
        match.sort(Comparator.comparingInt(r -> r.seq));
        int n = count > 0 ? Math.min(count, match.size()) : match.size();
        JsonArray list = new JsonArray();
        for (Row r : match.subList(0, n)) {
            JsonObject f = new JsonObject();
            f.addProperty("type", type);
            f.addProperty("action", "download");
            f.addProperty("filename", "");
            f.addProperty("data", r.data.toString().replace("{base}", root));
            list.add(f);
        }
        o.addProperty("more", n < match.size());
        o.addProperty("updateTime", n > 0 ? match.get(n - 1).seq : seq);
        o.add("files", list);
        return o;
    }

    /** Fire evacuation: keeps each call under pushed("evac"); answers the seed's "evac" with the sent check-outs processed. */
    private JsonObject evac(JsonObject req) {
        pushed.computeIfAbsent("evac", k -> new LinkedHashMap<>()).put(String.valueOf(++nextId), req);
        JsonObject o = evac == null ? result(1) : evac.deepCopy();
        JsonArray done = new JsonArray();
        if (req.has("items") && req.get("items").isJsonArray())
            for (JsonElement i : req.getAsJsonArray("items")) done.add(String.valueOf(i.getAsJsonObject().get("localId")));
        o.add("processedList", done);
        return o;
    }

    /** Stores each item per (sender, type, local id); a repeated push keeps its server id. */
    private JsonObject push(JsonObject req, String sender) {
        String type = str(req, "type");
        JsonArray results = new JsonArray();
        for (JsonElement item : items(req)) {
            JsonObject data = JsonParser.parseString(str(item.getAsJsonObject(), "data")).getAsJsonObject();
            int localid = localId(data);
            String key = sender + ":" + type + ":" + (localid > 0 ? localid : "n" + (++nextId));
            Integer id = serverIds.get(key);
            if (id == null) serverIds.put(key, id = ++nextId);
            pushed.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(key, data);
            results.add(pushResult(localid, id));
        }
        JsonObject o = result(1);
        o.add("files", results);
        return o;
    }

    /** Zip push: text entries hold Base64 of a push request; other entries are kept as files. */
    private JsonObject upload(Device dev, byte[] body) throws IOException {
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body));
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            byte[] b = zip.readAllBytes();
            if (e.getName().endsWith(".txt") || e.getName().endsWith(".json")) {
                JsonObject req = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(b), StandardCharsets.UTF_8)).getAsJsonObject();
                List<String> ids = dev.processed.computeIfAbsent(str(req, "type"), k -> new ArrayList<>());
                for (JsonElement r : push(req, dev.token).getAsJsonArray("files"))
                    ids.add(r.getAsJsonObject().get("localid").getAsString());
            } else {
                files.put(e.getName(), b);
            }
        }
        JsonObject o = result(1);
        o.add("files", new JsonArray());
        return o;
    }

    /** appRegister: PP_NEW / EQ_NEW rows get the next id and join their pull collection. */
    private JsonObject registerRows(JsonObject req, Device dev) {
        String[] target = REGISTER.get(str(req, "type"));
        if (target == null) return push(req, dev.token);
        JsonArray results = new JsonArray();
        for (JsonElement item : items(req)) {
            JsonObject data = JsonParser.parseString(str(item.getAsJsonObject(), "data")).getAsJsonObject();
            int id = 0;
            for (Row r : rows.getOrDefault(target[0], List.of()))
                if (r.data.has(target[1])) id = Math.max(id, r.data.get(target[1]).getAsInt());
            data.addProperty(target[1], ++id);
            put(target[0], data);
            results.add(pushResult(0, id));
        }
        JsonObject o = result(1);
        o.add("files", results);
        return o;
    }

    /** createTranslation: each sent string, replaced by the seeded "lang" row of its keyword if any. */
    private JsonObject lang(JsonObject req) {
        Map<String, JsonObject> seeded = new HashMap<>();
        for (Row r : rows.getOrDefault("lang", List.of())) seeded.put(str(r.data, "keyword"), r.data);
        JsonArray list = new JsonArray();
        for (JsonElement item : items(req)) {
            JsonObject l = JsonParser.parseString(str(item.getAsJsonObject(), "data")).getAsJsonObject();
            list.add(seeded.getOrDefault(str(l, "keyword"), l));
        }
        JsonObject o = result(1);
        o.add("lang", list);
        return o;
    }

    private byte[] initZip(String root) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Map.Entry<String, List<Row>> e : rows.entrySet()) {
            JsonArray list = new JsonArray();
            for (Row r : e.getValue()) {
                JsonObject f = new JsonObject();
                f.addProperty("data", r.data.toString().replace("{base}", root));
                list.add(f);
            }
            zip.putNextEntry(new ZipEntry(e.getKey() + ".json"));
            zip.write(list.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private void put(String type, JsonObject data) {
        Row r = new Row();
        r.data = data;
        r.updated = System.currentTimeMillis() / 1000;
        r.seq = ++seq;
        rows.computeIfAbsent(type, k -> new ArrayList<>()).add(r);
    }

    /** The item's local key: its "localid", else a first field named ...Id (the record's own id, as CLS_Task's cleantaskId). */
    private static int localId(JsonObject data) {
        for (Map.Entry<String, JsonElement> e : data.entrySet())
            if (e.getKey().equalsIgnoreCase("localid") && e.getValue().isJsonPrimitive()) return e.getValue().getAsInt();
        Map.Entry<String, JsonElement> first = data.entrySet().stream().findFirst().orElse(null);
        return first != null && first.getKey().endsWith("Id") && first.getValue().isJsonPrimitive()
                && first.getValue().getAsJsonPrimitive().isNumber() ? first.getValue().getAsInt() : 0;
    }

    private static JsonObject pushResult(int localid, int serverId) {
        JsonObject o = result(1);
        o.addProperty("localid", localid);
        o.addProperty("serverId", serverId);
        return o;
    }

    private static JsonObject result(int result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }

    private static JsonArray items(JsonObject req) {
        return req != null && req.has("items") && req.get("items").isJsonArray() ? req.getAsJsonArray("items") : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
