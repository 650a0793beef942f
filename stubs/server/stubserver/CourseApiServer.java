// Stand-in for the app's course API server (no registry has that server).
// It serves stubs/server/data.json on 127.0.0.1:6087; the app reaches it through the JVM proxy
// settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=6087). Used by the tests and by the
// README's start command.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class CourseApiServer {
    public static final int PORT = 6087;
    private static final String BASE = "http://api.example:" + PORT;
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    /** Paths answered without a valid token. */
    private static final Set<String> OPEN = Set.of("/Subject/getSetting", "/Account/login", "/Pay/notify");
    private static CourseApiServer instance;

    private interface Endpoint {
        JSONObject answer(JSONObject body, JSONObject member, HttpExchange ex);
    }

    private final JSONObject data;
    private final Path dir;
    private final HttpServer server;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> paid = new ArrayList<>();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private int orderCounter;

    /** Starts the server once per class loader; later calls return the running one. */
    public static synchronized CourseApiServer start() {
        if (instance == null) {
            Path file = Paths.get(System.getProperty("stub.data", "stubs/server/data.json")).toAbsolutePath();
            instance = new CourseApiServer(file);
        }
        return instance;
    }

    private CourseApiServer(Path file) {
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + file, e);
        }
        dir = file.getParent();
        for (JSONObject m : list(data, "members")) {
            if (m.getString("token") != null) tokens.put(m.getString("token"), m);
        }
        routes.put("/Subject/getSetting", (b, m, x) -> ok("data", data.getJSONObject("settings")));
        routes.put("/Account/login", (b, m, x) -> login(b));
        routes.put("/Pay/notify", (b, m, x) -> notify(b.getString("order_no")));
        routes.put("/Account/getUserinfo", (b, m, x) -> ok("data", memberJson(m)));
        routes.put("/Subject/banner", (b, m, x) -> ok("data", data.getJSONArray("banners")));
        routes.put("/Subject/subjectPageData", (b, m, x) -> subjects(b));
        routes.put("/Subject/getChapterPageData", (b, m, x) -> chapters(b));
        routes.put("/Subject/hotOutlinePageData", (b, m, x) -> hot(b));
        routes.put("/Subject/getCateClassPageData", (b, m, x) -> lessons(b));
        routes.put("/Subject/checkAccessUrl", (b, m, x) -> checkAccess(b, m));
        routes.put("/Subject/version", (b, m, x) -> version(x));
        routes.put("/movie", (b, m, x) -> movies(b));
        routes.put("/comment", (b, m, x) -> comments(b));
        routes.put("/editCommon", (b, m, x) -> addComment(b, m, x));
        routes.put("/Pay/getRechargeRule", (b, m, x) -> ok("data", data.getJSONArray("rules")));
        routes.put("/Pay/orderFql", (b, m, x) -> order(b, m));
        routes.put("/recharge_records", (b, m, x) -> records(m));
        server = bind();
    }

    private HttpServer bind() {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-course-api");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            return s;
        } catch (BindException e) {
            return null; // another class loader's server already serves this port
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The parsed data file; tests may change it in memory. */
    public JSONObject data() {
        return data;
    }

    // ---- HTTP plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/download/")) {
                download(ex, path.substring("/download/".length()));
                return;
            }
            JSONObject body = readBody(ex);
            JSONObject answer = dispatch(path, body, ex);
            if (answer == null) {
                send(ex, 404, "", null);
            } else {
                send(ex, 200, JSON.toJSONString(answer), JSON_TYPE);
            }
        } catch (RuntimeException e) {
            send(ex, 200, JSON.toJSONString(err(500, "服务器错误：" + e)), JSON_TYPE);
        } finally {
            ex.close();
        }
    }

    private static JSONObject readBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JSONObject body = text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                String key = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
                if (!body.containsKey(key)) body.put(key, kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        if (body.getString("token") == null && ex.getRequestHeaders().getFirst("token") != null) {
            body.put("token", ex.getRequestHeaders().getFirst("token"));
        }
        return body;
    }

    private static void send(HttpExchange ex, int status, Object content, String type) throws IOException {
        byte[] bytes = content instanceof byte[] ? (byte[]) content : ((String) content).getBytes(StandardCharsets.UTF_8);
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    private void download(HttpExchange ex, String name) throws IOException {
        Path file = dir.resolve(name.isEmpty() ? "." : name);
        boolean plainName = !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.equals("..");
        if (plainName && Files.isRegularFile(file)) {
            send(ex, 200, Files.readAllBytes(file), "application/octet-stream");
        } else {
            send(ex, 404, "", null);
        }
    }

    private JSONObject dispatch(String path, JSONObject body, HttpExchange ex) {
        Endpoint endpoint = routes.get(path);
        if (endpoint == null) return null;
        JSONObject member = tokens.get(body.getString("token"));
        if (member == null && !OPEN.contains(path)) return err(-1, "登录已失效，请重新登录");
        return endpoint.answer(body, member, ex);
    }

    // ---- answer, paging and lookup helpers ----

    /** An ordered JSON object from key, value, key, value... */
    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    private static JSONObject ok(Object... keyValues) {
        JSONObject o = obj("code", 0);
        o.putAll(obj(keyValues));
        return o;
    }

    private static JSONObject err(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    /** {"code":0,"data":{"data":[...this page...],"pageTotal":P}} */
    private static JSONObject paged(List<?> all, JSONObject body, int size) {
        return ok("data", obj("data", slice(all, body, size), "pageTotal", (all.size() + size - 1) / size));
    }

    private static List<?> slice(List<?> all, JSONObject body, int size) {
        int page = Math.max(1, intOf(body, "page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int intOf(JSONObject body, String key, int fallback) {
        try {
            Integer v = body.getInteger(key);
            return v == null ? fallback : v;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static List<JSONObject> list(JSONObject owner, String key) {
        JSONArray arr = owner.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        if (arr != null) for (int i = 0; i < arr.size(); i++) out.add(arr.getJSONObject(i));
        return out;
    }

    private static JSONObject find(List<JSONObject> items, String key, Object value) {
        for (JSONObject o : items) {
            if (value != null && String.valueOf(value).equals(o.getString(key))) return o;
        }
        return null;
    }

    private static JSONObject without(JSONObject o, String... keys) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(o);
        for (String k : keys) copy.remove(k);
        return copy;
    }

    private List<JSONObject> allChapters() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : list(data, "subjects")) out.addAll(list(s, "chapters"));
        return out;
    }

    private JSONObject lesson(Object id) {
        for (JSONObject c : allChapters()) {
            JSONObject l = find(list(c, "lessons"), "id", id);
            if (l != null) return l;
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- members ----

    private JSONObject login(JSONObject body) {
        String openid = body.getString("openid");
        if (blank(openid)) return err(1, "登录失败：缺少openid");
        List<JSONObject> members = list(data, "members");
        JSONObject m = find(members, "openid", openid);
        if (m == null) {
            int uid = 10000;
            for (JSONObject o : members) uid = Math.max(uid, o.getIntValue("uid"));
            m = obj("uid", uid + 1, "openid", openid, "hasVipDay", 0);
            data.getJSONArray("members").add(m);
        }
        for (String k : new String[] {"nickname", "headimg", "sex"}) {
            if (body.get(k) != null) m.put(k, body.get(k));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        m.put("token", token);
        tokens.put(token, m);
        return ok("data", memberJson(m));
    }

    private static JSONObject memberJson(JSONObject m) {
        int uid = m.getIntValue("uid");
        int vipDays = m.getIntValue("hasVipDay");
        return obj("uid", uid, "username", "u" + uid, "nickname", m.getString("nickname"), "headimg", m.getString("headimg"),
                "sex", m.get("sex"), "level", vipDays > 0 ? "1" : "0", "hasVipDay", vipDays, "token", m.getString("token"));
    }

    // ---- courses ----

    private JSONObject subjects(JSONObject body) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : list(data, "subjects")) out.add(without(s, "chapters"));
        return paged(out, body, Math.max(1, intOf(body, "pageNum", 10)));
    }

    private JSONObject chapters(JSONObject body) {
        JSONObject subject = find(list(data, "subjects"), "subject_id", body.get("subjectId"));
        List<JSONObject> out = new ArrayList<>();
        if (subject != null) for (JSONObject c : list(subject, "chapters")) out.add(without(c, "lessons"));
        return paged(out, body, 5);
    }

    private JSONObject hot(JSONObject body) {
        String keyWords = body.getString("keyWords");
        List<JSONObject> chapters = allChapters();
        List<JSONObject> out = new ArrayList<>();
        for (Object id : data.getJSONArray("hot")) {
            JSONObject c = find(chapters, "cateId", id);
            if (c != null && (blank(keyWords) || c.getString("cateDesc").contains(keyWords.trim()))) {
                out.add(without(c, "lessons"));
            }
        }
        return paged(out, body, 4);
    }

    private JSONObject lessons(JSONObject body) {
        JSONObject chapter = find(allChapters(), "cateId", body.get("cate_id"));
        List<JSONObject> out = new ArrayList<>();
        if (chapter != null) for (JSONObject l : list(chapter, "lessons")) out.add(without(l, "url"));
        return paged(out, body, 5);
    }

    private JSONObject checkAccess(JSONObject body, JSONObject member) {
        JSONObject l = lesson(body.get("id"));
        if (l == null) return err(1, "课程不存在");
        if ("1".equals(l.getString("free")) && member.getIntValue("hasVipDay") <= 0) {
            return err(2, "该课程需开通VIP会员后观看");
        }
        return ok("data", l.getString("url"));
    }

    private JSONObject version(HttpExchange ex) {
        int verCode;
        try {
            verCode = Integer.parseInt(ex.getRequestHeaders().getFirst("verCode").trim());
        } catch (RuntimeException e) {
            verCode = 0;
        }
        JSONObject v = data.getJSONObject("version");
        String url = v.getIntValue("code") > verCode ? BASE + "/download/" + v.getString("file") : "";
        return ok("data", obj("urlpath", url));
    }

    // ---- videos and comments ----

    private JSONObject movies(JSONObject body) {
        List<JSONObject> videos = list(data, "videos");
        return ok("data", slice(videos, body, 5), "total", videos.size());
    }

    private JSONObject comments(JSONObject body) {
        String cateId = String.valueOf(body.get("cate_id"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list(data, "comments")) {
            if (cateId.equals(c.getString("cate_id"))) out.add(0, without(c, "cate_id"));
        }
        return ok("data", slice(out, body, 10), "total", out.size());
    }

    private JSONObject addComment(JSONObject body, JSONObject member, HttpExchange ex) {
        String content = body.getString("content");
        if (blank(content) || body.get("cate_id") == null) return err(1, "评论内容不能为空");
        data.getJSONArray("comments").add(obj("cate_id", String.valueOf(body.get("cate_id")),
                "headimg", member.getString("headimg"), "nickname", member.getString("nickname"),
                "ip", ex.getRemoteAddress().getAddress().getHostAddress(), "address", "本机",
                "content", content.trim(), "create_time", now()));
        return ok("status", 1);
    }

    // ---- payments ----

    private JSONObject order(JSONObject body, JSONObject member) {
        JSONObject o = obj("order_no", "R" + System.currentTimeMillis() + (++orderCounter), "uid", member.getIntValue("uid"));
        String notifyUrl = BASE + "/Pay/notify?order_no=" + o.getString("order_no");
        if (body.get("ruleId") != null) {
            JSONObject rule = find(list(data, "rules"), "rule_id", body.get("ruleId"));
            if (rule == null) return err(1, "充值规则不存在");
            o.put("type", "0");
            o.put("money", rule.get("money"));
            o.put("days", rule.getIntValue("days"));
            o.put("rule_id", rule.getString("rule_id"));
            orders.add(o);
            return ok("data", obj("trade_no", o.get("order_no"), "freeMoney", rule.get("money"),
                    "vipdesc", rule.getString("vipdesc"), "notifyUrl", notifyUrl));
        }
        if (body.get("move_id") != null) {
            JSONObject video = find(list(data, "videos"), "move_id", body.get("move_id"));
            if (video == null) return err(1, "视频不存在");
            o.put("type", String.valueOf(body.get("type")));
            o.put("money", video.get("price"));
            o.put("move_id", video.get("move_id"));
            orders.add(o);
            String title = video.getString("title");
            return ok("status", 1, "data", obj("order_no", o.get("order_no"), "money", video.get("price"),
                    "subject", title, "body", "购买视频：" + title, "notify_url", notifyUrl));
        }
        return err(1, "订单参数错误");
    }

    private JSONObject notify(String orderNo) {
        JSONObject o = find(orders, "order_no", orderNo);
        if (o == null) return err(1, "订单不存在");
        if (o.get("receive_time") == null) {
            o.put("receive_time", now());
            paid.add(o);
            JSONObject member = find(list(data, "members"), "uid", o.get("uid"));
            if (member != null) member.put("hasVipDay", member.getIntValue("hasVipDay") + o.getIntValue("days"));
        }
        return ok("msg", "success");
    }

    private JSONObject records(JSONObject member) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : paid) {
            if (o.getIntValue("uid") == member.getIntValue("uid")) {
                out.add(0, obj("type", o.get("type"), "order_no", o.get("order_no"), "money", o.get("money"),
                        "receive_time", o.get("receive_time")));
            }
        }
        return ok("data", out);
    }
}
