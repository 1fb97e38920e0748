package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the training site's API server: serves the paths the app calls (whatever host the
 * URL names) from in-memory tables seeded from stubs/server/seed.json (or system property api.seed).
 * Every reply is {"StatusCode":..,"Info":..,"Data":..}; GET /download/NAME serves file bytes (a files
 * row's Base64 "data" when it has one).
 */
public class ApiServer {
    /** One route: takes the request, returns the whole reply. */
    public interface Route {
        JsonObject handle(Req r);
    }

    /** A request: path, Host header and the merged parameters (query, form body, JSON body). */
    public static final class Req {
        public final String method, path, host;
        public final JsonObject params = new JsonObject();

        Req(String method, String path, String host) {
            this.method = method;
            this.path = path;
            this.host = host;
        }

        /** The value as text; "" when absent. */
        public String getString(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The value as a number; 0 when absent or not a number. */
        public int getInt(String key) {
            try {
                return Integer.parseInt(getString(key).trim());
            } catch (NumberFormatException ex) {
                return 0;
            }
        }

        /** Absolute base URL of this server as the client named it. */
        public String base() {
            return "http://" + host;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final int FILE_SIZE = 256 * 1024;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject db;
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new SecureRandom();

    private ApiServer(int port) throws IOException {
        String seed = System.getProperty("api.seed", "stubs/server/seed.json");
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject();
        accountRoutes();
        // route groups of the other screens: one line each, a class of their own beside this one
        AccountRoutes.register(this);
        SettingsRoutes.register(this);
        StudyRoutes.register(this);
        BookRoutes.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
    }

    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** An in-memory table (live; created empty when missing). */
    public synchronized JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The version record {versionCode, versionName, apk}. */
    public synchronized JsonObject version() {
        return db.getAsJsonObject("version");
    }

    /** The bytes served for a file of the files table: deterministic from its name (a picture for *.png). */
    public static byte[] fileBytes(String name) {
        if (name.endsWith(".png")) return BookRoutes.cover(name);
        byte[] b = new byte[FILE_SIZE];
        new Random(name.hashCode()).nextBytes(b);
        return b;
    }

    // ---- dispatch ----

    /** Registers a route; *.aspx services are keyed "/path/x.aspx?action=NAME". */
    void on(String path, Route r) {
        routes.put(path.toLowerCase(Locale.ROOT), r);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            if (lower.startsWith("/download/")) {
                String name = path.substring("/download/".length());
                JsonObject file = find("files", "name", name);
                if (file == null) {
                    send(ex, 404, fail(404, "文件不存在"));
                } else {
                    byte[] b = file.has("data") ? Base64.getMimeDecoder().decode(file.get("data").getAsString()) : fileBytes(name);
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    ex.sendResponseHeaders(200, b.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(b);
                    }
                }
                return;
            }
            Req r = new Req(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("Host"));
            addForm(r.params, ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> r.params.add(e.getKey(), e.getValue()));
            } else {
                addForm(r.params, body);
            }
            String key = lower.endsWith(".aspx") ? lower + "?action=" + r.getString("action").toLowerCase(Locale.ROOT) : lower;
            Route route = routes.get(key);
            if (route == null) {
                send(ex, 404, fail(404, "接口不存在: " + key));
                return;
            }
            JsonObject reply;
            synchronized (this) {
                try {
                    reply = route.handle(r);
                } catch (RuntimeException e) {
                    reply = fail(500, "服务器错误: " + e);
                }
            }
            send(ex, 200, reply);
        } finally {
            ex.close();
        }
    }

    private static void addForm(JsonObject params, String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            params.addProperty(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject reply) throws IOException {
        byte[] b = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    // ---- helpers for routes ----

    static JsonObject reply(int code, String info, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", code);
        o.addProperty("Info", info);
        o.add("Data", data);
        return o;
    }

    static JsonObject ok(String info, JsonElement data) { return reply(200, info, data); }

    static JsonObject fail(int code, String info) { return reply(code, info, null); }

    /** First row of a table whose field equals value (compared as text, ignoring case). */
    public JsonObject find(String table, String field, Object value) {
        for (JsonElement e : table(table)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Rows whose field equals value, each cut down to the given keys. */
    JsonArray select(String table, String field, Object value, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (field == null || row.get(field).getAsString().equals(String.valueOf(value))) out.add(pick(row, keys));
        }
        return out;
    }

    static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, row.get(k));
        return o;
    }

    static int intOf(JsonObject row, String field) {
        JsonElement v = row.get(field);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    String nameOf(String table, String field, int code, String nameField) {
        JsonObject row = code > 0 ? find(table, field, code) : null;
        return row == null ? "" : row.get(nameField).getAsString();
    }

    /** Fills a user's province/city/area/unit/major names from its codes. */
    JsonObject withNames(JsonObject u) {
        u.addProperty("s_provinceName", nameOf("provinces", "i_provinceCode", intOf(u, "i_provinceCode"), "s_provinceName"));
        u.addProperty("s_cityName", nameOf("cities", "i_cityCode", intOf(u, "i_cityCode"), "s_cityName"));
        u.addProperty("s_areaName", nameOf("areas", "i_areaCode", intOf(u, "i_areaCode"), "s_areaName"));
        if (intOf(u, "i_unitsid") > 0) u.addProperty("s_unitsName", nameOf("units", "id", intOf(u, "i_unitsid"), "name"));
        String major = "";
        for (JsonElement c : table("customers")) {
            for (JsonElement m : c.getAsJsonObject().getAsJsonArray("majors")) {
                if (intOf(m.getAsJsonObject(), "i_majorId") == intOf(u, "i_majorId")) major = m.getAsJsonObject().get("s_showName").getAsString();
            }
        }
        u.addProperty("s_majorName", major);
        return u;
    }

    private static String downloadUrl(Req r, String url) { return url.startsWith("/") ? r.base() + url : url; }

    // ---- routes: account (users, version, regions, units, majors, sms) ----

    private void accountRoutes() {
        on("/api/APPVersions/GetListByWhere", r -> {
            JsonObject v = version(), d = new JsonObject();
            d.addProperty("versionCode", v.get("versionCode").getAsString());
            d.add("versionName", v.get("versionName"));
            d.addProperty("downloadUrl", downloadUrl(r, "/download/" + v.get("apk").getAsString()));
            return ok("获取成功", d);
        });
        on("/api/UsersInfo/GetLoginAPP", r -> {
            String account = r.getString("s_idnumber");
            JsonObject u = find("users", "s_idnumber", account);
            if (u == null) u = find("users", "s_mobile", account);
            if (u == null) return fail(400, "账号不存在");
            if (!u.get("s_customerno").getAsString().equals(r.getString("s_customerno"))) {
                JsonObject p = find("platforms", "s_customerno", u.get("s_customerno").getAsString());
                JsonObject d = pick(p, "platform", "errorText");
                d.addProperty("downloadUrl", downloadUrl(r, p.get("downloadUrl").getAsString()));
                return reply(101, "登录平台错误", d);
            }
            return ok("登录成功", withNames(u.deepCopy()));
        });
        on("/api/Province/AppGetListByWhere", r ->
                ok("获取成功", select("provinces", null, null, "i_provinceCode", "s_provinceName")));
        on("/api/City/AppGetListByWhere", r ->
                ok("获取成功", select("cities", "i_provinceCode", r.getInt("i_provinceCode"), "i_cityCode", "s_cityName")));
        on("/api/area/AppGetListByWhere", r ->
                ok("获取成功", select("areas", "i_cityCode", r.getInt("i_cityCode"), "i_areaCode", "s_areaName")));
        on("/api/Department/GetListByWhere_APP", r -> {
            int city = r.getInt("i_cityCode"), area = r.getInt("i_areaCode");
            JsonArray out = new JsonArray();
            for (JsonElement e : table("units")) {
                JsonObject u = e.getAsJsonObject();
                if (intOf(u, "i_provinceCode") == r.getInt("i_provinceCode")
                        && (city <= 0 || intOf(u, "i_cityCode") == city)
                        && (area <= 0 || intOf(u, "i_areaCode") == area)) out.add(pick(u, "id", "name"));
            }
            return ok("获取成功", out);
        });
        on("/api/CustomerMajor/GetListBycustomerNo", r -> {
            JsonObject c = find("customers", "s_customerNo", r.getString("s_customerNo"));
            if (c == null) return fail(400, "客户编码不存在");
            JsonArray out = new JsonArray();
            for (JsonElement m : c.getAsJsonArray("majors")) out.add(pick(m.getAsJsonObject(), "i_majorId", "s_showName"));
            return ok("获取成功", out);
        });
        on("/api/UsersInfo/checkMobile", r -> find("users", "s_mobile", r.getString("s_mobile")) != null
                ? ok("手机号已经被绑定", null) : fail(400, "手机号未绑定"));
        on("/api/SendMobile/SendMobileCode", r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            JsonObject row = find("sms", "mobile", r.getString("mobile"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("mobile", r.getString("mobile"));
                table("sms").add(row);
            }
            row.addProperty("code", code);
            row.addProperty("s_type", r.getString("s_type"));
            return ok("发送成功", GSON.toJsonTree(code));
        });
        on("/api/UsersInfo/AddAPPEntity", r -> {
            if (r.getString("s_idnumber").isEmpty() || r.getString("s_loginpwd").isEmpty() || r.getString("s_realname").isEmpty()) {
                return fail(400, "身份证号、密码和姓名不能为空");
            }
            if (find("users", "s_idnumber", r.getString("s_idnumber")) != null) return fail(400, "该身份证号已注册");
            int id = 0;
            for (JsonElement e : table("users")) id = Math.max(id, intOf(e.getAsJsonObject(), "i_id"));
            JsonObject u = r.params.deepCopy();
            u.addProperty("i_id", id + 1);
            if (r.getInt("i_unitsid") == 0) u.addProperty("s_unitsName", r.getString("s_unitname"));
            table("users").add(withNames(u));
            return ok("注册成功", null);
        });
    }
}
