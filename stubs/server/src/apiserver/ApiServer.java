package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the TV station's API server (aapi.php?act=...), which cannot be had here.
 * It answers the acts that the app calls, from the data in stubs/server/data.json (loaded at start;
 * users and favourites change as the app registers and toggles them, in memory only), and serves
 * the image files under stubs/server/www at the same base URL.
 * Start it with: mvn -q test-compile exec:java   (port 18808 on 127.0.0.1, or the first argument)
 */
public class ApiServer {

    public static final int PORT = 18808;

    private final HttpServer http;
    private final JSONObject data;
    private final File www;

    private ApiServer(int port, File dataFile, File www) throws IOException, JSONException {
        this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        this.www = www;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port with a fresh copy of the data file. */
    public static ApiServer start(int port) throws IOException, JSONException {
        ApiServer server = new ApiServer(port, new File("stubs/server/data.json"), new File("stubs/server/www"));
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Stand-in API server on http://127.0.0.1:" + port + "/ (Ctrl-C stops it)");
    }

    public void stop() {
        http.stop(0);
    }

    /** The data the server answers from; tests may change it. */
    public JSONObject data() {
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        int status = 200;
        if (path.equals("/aapi.php")) {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String answer;
            synchronized (data) {
                try {
                    answer = answer(params).toString();
                } catch (JSONException | RuntimeException e) {
                    answer = error("bad request: " + e.getMessage()).toString();
                }
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else {
            File file = new File(www, path);
            if (!path.contains("..") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(Map<String, String> p) throws JSONException {
        String act = p.get("act");
        if (act == null) {
            return error("no act");
        }
        switch (act) {
            case "version/info/get":
                return info(find("versions", "info_id", intParam(p, "info_id", 1)), "no such version");
            case "tv/info/get":
                return info(find("tvs", "tv_id", intParam(p, "tv_id", 1)), "no such station");
            case "user/insert/post":
                return insertUser(new JSONObject(p.get("data")));
            case "sel/list/get":
                return selections(intParam(p, "user_id", 0));
            case "sel/insert/post":
                return insertSelection(intParam(p, "user_id", 0), intParam(p, "uit", 0), p.get("data"));
            case "sel/del/post":
                return deleteSelection(intParam(p, "user_id", 0), intParam(p, "uit", 0));
            case "module/list/get":
                return list(filter("modules", "mid", intParam(p, "mid", 0)));
            case "region/list/get":
                return list(filter("regions", "rid", intParam(p, "rid", 0)));
            case "unit/list/get":
                return units(p);
            case "goods/list/get":
                int uid = intParam(p, "uid", 0);
                return list(uid > 0 ? filter("goods", "uid", uid) : new JSONArray());
            case "img/list/get":
                return list(data.getJSONArray("images"));
            default:
                return error("unknown act " + act);
        }
    }

    private JSONObject insertUser(JSONObject user) throws JSONException {
        String name = user.getString("user_name");
        JSONArray users = data.getJSONArray("users");
        JSONObject known = find("users", "user_name", name);
        if (known == null) {
            known = new JSONObject();
            known.put("user_id", nextId(users, "user_id"));
            known.put("user_name", name);
            known.put("add_time", user.optString("add_time"));
            known.put("mobile_type", user.optString("mobile_type"));
            users.put(known);
        }
        return ok().put("user_id", known.getInt("user_id"));
    }

    private JSONObject selections(int userId) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray sels = data.getJSONArray("selections");
        for (int i = 0; i < sels.length(); i++) {
            JSONObject sel = sels.getJSONObject(i);
            JSONObject unit = find("units", "uid", sel.getInt("uit"));
            if (sel.getInt("user_id") == userId && unit != null) {
                list.put(new JSONObject().put("sid", sel.getInt("sid")).put("uit", sel.getInt("uit"))
                        .put("mid", unit.getInt("mid")).put("unit_region", unit.getInt("unit_region"))
                        .put("unit_name", unit.getString("unit_name")).put("unit_img", unit.getString("unit_img")));
            }
        }
        return list(list);
    }

    private JSONObject insertSelection(int userId, int uit, String form) throws JSONException {
        if (userId <= 0 || find("units", "uid", uit) == null) {
            return error("no such user or unit");
        }
        JSONObject sel = selection(userId, uit);
        if (sel == null) {
            JSONArray sels = data.getJSONArray("selections");
            sel = new JSONObject().put("sid", nextId(sels, "sid")).put("user_id", userId).put("uit", uit)
                    .put("add_time", form == null ? "" : new JSONObject(form).optString("add_time"));
            sels.put(sel);
        }
        // the app reads sid at the top level; its answer parser also looks for an info object
        return ok().put("sid", sel.getInt("sid")).put("info", new JSONObject().put("sid", sel.getInt("sid")));
    }

    private JSONObject deleteSelection(int userId, int uit) throws JSONException {
        JSONArray sels = data.getJSONArray("selections");
        for (int i = 0; i < sels.length(); i++) {
            JSONObject sel = sels.getJSONObject(i);
            if (sel.getInt("user_id") == userId && sel.getInt("uit") == uit) {
                sels.remove(i);
                return ok();
            }
        }
        return error("not a favourite");
    }

    private JSONObject units(Map<String, String> p) throws JSONException {
        int page = Math.max(1, intParam(p, "page", 1));
        int pageSize = Math.max(1, intParam(p, "page_size", 10));
        int uid = intParam(p, "uid", 0);
        int mid = intParam(p, "mid", 0);
        int region = intParam(p, "unit_region", 0);
        String name = p.containsKey("unit_name") ? p.get("unit_name") : "";
        int userId = intParam(p, "user_id", 0);
        JSONArray units = data.getJSONArray("units");
        JSONArray list = new JSONArray();
        int matched = 0;
        for (int i = 0; i < units.length(); i++) {
            JSONObject unit = units.getJSONObject(i);
            boolean match = uid > 0 ? unit.getInt("uid") == uid
                    : (mid <= 0 || unit.getInt("mid") == mid)
                    && (region <= 0 || unit.getInt("unit_region") == region)
                    && unit.getString("unit_name").contains(name);
            if (match && matched++ >= (page - 1) * pageSize && list.length() < pageSize) {
                JSONObject row = new JSONObject(unit.toString());
                row.put("is_select", selection(userId, unit.getInt("uid")) == null ? 0 : 1);
                list.put(row);
            }
        }
        return list(list);
    }

    private JSONObject selection(int userId, int uit) throws JSONException {
        JSONArray sels = data.getJSONArray("selections");
        for (int i = 0; i < sels.length(); i++) {
            JSONObject sel = sels.getJSONObject(i);
            if (sel.getInt("user_id") == userId && sel.getInt("uit") == uit) {
                return sel;
            }
        }
        return null;
    }

    private JSONObject find(String table, String key, Object value) throws JSONException {
        JSONArray rows = data.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (String.valueOf(value).equals(rows.getJSONObject(i).getString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    // value 0 (or below) keeps every row, as the app leaves the filter out
    private JSONArray filter(String table, String key, int value) throws JSONException {
        JSONArray rows = data.getJSONArray(table);
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (value <= 0 || rows.getJSONObject(i).getInt(key) == value) {
                list.put(rows.getJSONObject(i));
            }
        }
        return list;
    }

    private static int nextId(JSONArray rows, String key) throws JSONException {
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).getInt(key));
        }
        return max + 1;
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        String value = p.get(key);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", 0);
    }

    private static JSONObject info(JSONObject info, String missing) throws JSONException {
        return info == null ? error(missing) : ok().put("info", info);
    }

    private static JSONObject list(JSONArray list) throws JSONException {
        return ok().put("info", new JSONObject().put("list", list));
    }

    private static JSONObject error(String msg) {
        try {
            return new JSONObject().put("error", 1).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
