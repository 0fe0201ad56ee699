// Stand-in for the app's API server (http://203.0.113.10/, which can't be had): answers the calls of
// AuthService, ColorService and MeService from the data in stub/api/seed.json, keeping changes in memory.
package stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer implements HttpHandler {
    private static final int PAGE_SIZE = 10;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final JsonArray users;
    private final JsonArray brands;
    private final JsonArray models;
    private final JsonArray records;
    private final Map<String, JsonElement> batches = new HashMap<String, JsonElement>(); // masterbatchList by color_name_id
    private final Map<String, String> stars = new HashMap<String, String>();             // "mp id" -> rating
    private final Map<String, String> sms = new ConcurrentHashMap<String, String>();     // phone -> last code
    private final List<String[]> suggestions = new ArrayList<String[]>();                // {tel, content}

    private ApiServer(int port) throws IOException {
        Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("seed.json"), "UTF-8");
        JsonObject seed = new JsonParser().parse(in).getAsJsonObject();
        in.close();
        users = seed.getAsJsonArray("users");
        brands = seed.getAsJsonArray("brands");
        models = seed.getAsJsonArray("models");
        records = seed.getAsJsonArray("records");
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            batches.put(str(r, "color_name_id"), r.remove("masterbatchList"));
            r.addProperty("brand_name", str(find(brands, "id", str(r, "brand_id")), "brand_name"));
            r.addProperty("model_name", str(find(models, "model_id", str(r, "model_id")), "model_name"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String lastSms(String mp) {
        return sms.get(mp);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        JsonObject user = api.users.get(0).getAsJsonObject();
        System.out.println("API stand-in at " + api.baseUrl());
        System.out.println("User: " + str(user, "mp") + " / " + str(user, "pwd"));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        int status = 200;
        JsonObject resp;
        try {
            resp = answer(path, p);
        } catch (RuntimeException e) {
            resp = fail("参数错误");
        }
        if (resp != null) {
            body = gson.toJson(resp).getBytes("UTF-8");
        } else if (path.endsWith(".png")) {
            InputStream img = ApiServer.class.getResourceAsStream(path);
            if (img != null) {
                body = img.readAllBytes();
                img.close();
                type = "image/png";
            }
        }
        if (body == null) {
            body = "Not Found".getBytes("UTF-8");
            type = "text/plain";
            status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // The answer to one call, or null when the path is no call.
    private JsonObject answer(String path, Map<String, String> p) {
        String mp = p.get("mp");
        JsonObject user = find(users, "mp", mp);
        if (path.equals("user/login")) {
            if (user == null || !str(user, "pwd").equals(p.get("pwd"))) return fail("手机号或密码错误");
            return ok(withoutPwd(user), 1);
        } else if (path.equals("send_sms.php") || path.equals("forget_sms.php")) {
            if (path.equals("send_sms.php") && user != null) return fail("该手机号已注册");
            if (path.equals("forget_sms.php") && user == null) return fail("该手机号未注册");
            sms.put(mp, p.get("mp_code"));
            System.out.println("SMS to " + mp + ": " + p.get("mp_code"));
            return ok(null, 0);
        } else if (path.equals("user/reg")) {
            if (user != null) return fail("该手机号已注册");
            user = new JsonObject();
            user.addProperty("uid", String.valueOf(users.size() + 1));
            user.addProperty("mp", mp);
            user.addProperty("pwd", p.get("pwd"));
            user.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            user.addProperty("mobile_type", "android");
            user.addProperty("memo", "");
            users.add(user);
            return ok(withoutPwd(user), 1);
        } else if (path.equals("user/updateForgetPwd")) {
            if (user == null) return fail("该手机号未注册");
            user.addProperty("pwd", p.get("newPwd"));
            return ok(null, 0);
        } else if (path.equals("user/updatePwd")) {
            if (user == null || !str(user, "pwd").equals(p.get("oldPwd"))) return fail("原密码错误");
            user.addProperty("pwd", p.get("newPwd"));
            return ok(null, 0);
        } else if (path.equals("Suggest/sendSuggest")) {
            suggestions.add(new String[] {p.get("tel"), p.get("content")});
            return ok(null, 0);
        } else if (path.equals("brand/brandList")) {
            return ok(brands, brands.size());
        } else if (path.equals("model/modelList")) {
            return all(select(models, p.get("brandId"), null, null, null));
        } else if (path.equals("ColorName/colorList")) {
            Set<String> names = new LinkedHashSet<String>();
            for (JsonObject r : select(records, p.get("brand_id"), p.get("model_id"), null, null)) {
                names.add(str(r, "color_name"));
            }
            JsonArray out = new JsonArray();
            for (String name : names) {
                JsonObject c = new JsonObject();
                c.addProperty("color_name", name);
                out.add(c);
            }
            return ok(out, out.size());
        } else if (path.equals("brand/page")) {
            return page(select(records, p.get("brand_id"), p.get("model_id"), p.get("color_name"), null), p);
        } else if (path.equals("KeyWord/page")) {
            return page(select(records, p.get("brand_id"), p.get("model_id"), null, p.get("key")), p);
        } else if (path.equals("colorName/page")) {
            double l = Double.parseDouble(p.get("l"));
            double a = Double.parseDouble(p.get("a"));
            double b = Double.parseDouble(p.get("b"));
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject r : select(records, p.get("brand_id"), p.get("model_id"), null, null)) {
                JsonObject c = r.deepCopy();
                double dl = num(r, "l") - l, da = num(r, "a") - a, db = num(r, "b") - b;
                c.addProperty("delta", Math.sqrt(dl * dl + da * da + db * db));
                found.add(c);
            }
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject x, JsonObject y) {
                    return Double.compare(num(x, "delta"), num(y, "delta"));
                }
            });
            return page(found, p);
        } else if (path.equals("colorName/colorNameDetail")) {
            String id = p.get("color_name_id");
            JsonObject r = find(records, "color_name_id", id);
            if (r == null) return fail("该颜色不存在");
            String star = stars.get(mp + " " + id);
            JsonObject d = new JsonObject();
            d.addProperty("brand_name", str(r, "brand_name"));
            d.addProperty("model_name", str(r, "model_name"));
            d.addProperty("star_val", star == null ? "0" : star);
            d.add("colorNamePO", r);
            d.add("masterbatchList", batches.get(id));
            return ok(d, 1);
        } else if (path.equals("star/saveStar")) {
            String id = p.get("detail_id");
            if (find(records, "color_name_id", id) == null) return fail("该颜色不存在");
            stars.put(mp + " " + id, p.get("star"));
            JsonObject s = new JsonObject();
            s.addProperty("detail_id", id);
            s.addProperty("star", p.get("star"));
            return ok(s, 1);
        }
        return null;
    }

    // Rows of the table that match each given filter; brand/model "0", "" or null mean any, and key
    // must be part of the brand name, model name, colour name, colour number or order no.
    private static List<JsonObject> select(JsonArray table, String brandId, String modelId, String colorName, String key) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : table) {
            JsonObject r = e.getAsJsonObject();
            if (!any(brandId) && !brandId.equals(str(r, "brand_id"))) continue;
            if (!any(modelId) && !modelId.equals(str(r, "model_id"))) continue;
            if (!any(colorName) && !colorName.equals(str(r, "color_name"))) continue;
            if (key != null && !(str(r, "brand_name") + "\n" + str(r, "model_name") + "\n" + str(r, "color_name")
                    + "\n" + str(r, "color_number") + "\n" + str(r, "order_no")).contains(key)) continue;
            out.add(r);
        }
        return out;
    }

    private static boolean any(String id) {
        return id == null || id.isEmpty() || id.equals("0");
    }

    private JsonObject all(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) out.add(r);
        return ok(out, out.size());
    }

    // Page currentPage (from 0) of the rows, PAGE_SIZE a page; size counts all rows.
    private JsonObject page(List<JsonObject> rows, Map<String, String> p) {
        String cp = p.get("currentPage");
        int from = (cp == null || cp.isEmpty() ? 0 : Integer.parseInt(cp)) * PAGE_SIZE;
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + PAGE_SIZE; i++) out.add(rows.get(i));
        return ok(out, rows.size());
    }

    private static JsonObject ok(JsonElement data, int size) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "成功");
        o.add("data", data);
        o.addProperty("size", size);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        o.addProperty("size", 0);
        return o;
    }

    private static JsonObject withoutPwd(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("pwd");
        return u;
    }

    private static JsonObject find(JsonArray table, String field, String value) {
        for (JsonElement e : table) {
            if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsString() : "";
    }

    private static double num(JsonObject o, String field) {
        return o.get(field).getAsDouble();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> out = new HashMap<String, String>();
        if (form == null || form.isEmpty()) return out;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            out.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }
}
