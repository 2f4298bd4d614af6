// Stand-in for the app's back end (not part of the app): an in-memory HTTP server on 127.0.0.1 for the tests and the start command.
package com.quamenia.firstequipwork.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 后台替身：路由表 + 处理函数，状态全部在内存里（从 seed.json 载入），每次调用都会改变之后的返回
 */
public class StubServer {

    interface Handler {
        Object run(Req r) throws Exception;
    }

    /** 业务拒绝：{"success":false,"code":400,"msg":...} */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** 一次请求：路径参数 p、查询参数 q、JSON 体 b、原始字节 raw */
    static class Req {
        HttpExchange ex;
        List<String> p = new ArrayList<>();
        Map<String, String> q = new HashMap<>();
        JsonObject b = new JsonObject();
        byte[] raw;
        String msg = "操作成功";
    }

    /** 非 JSON 的回答（文件、网页） */
    static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern REL_TIME = Pattern.compile("now(?:([+-]\\d+)([mhd]))?");
    private static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Handler> routes = new LinkedHashMap<>();
    final Map<Long, byte[]> fileBytes = new HashMap<>();
    JsonObject state;
    private HttpServer http;
    private long nextId = 100000;

    public static StubServer start(int port) throws IOException {
        return start(port, "stubs/server/seed.json");
    }

    public static StubServer start(int port, String seedPath) throws IOException {
        StubServer s = new StubServer();
        s.load(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        s.addRoutes();
        new StubOrders(s).addRoutes();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        // 种子里的文件（旧安装照片）：字节放进 fileBytes，地址指向本服务
        for (JsonObject f : objs(s.state, "files")) {
            if (!f.has("base64")) continue;
            s.fileBytes.put(l(f, "ossId"), Base64.getDecoder().decode(s(f, "base64")));
            f.remove("base64");
            f.addProperty("ossResourceId", l(f, "ossId"));
            f.addProperty("ossKey", "order/" + l(f, "orderId") + "/" + s(f, "objectKey") + "/" + s(f, "fileName"));
            f.addProperty("ossUrl", s.url() + "files/" + l(f, "ossId"));
        }
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** 活的内存状态（测试可读可改） */
    public JsonObject state() {
        return state;
    }

    /** 服务器最近一次给该手机号发的验证码 */
    public String smsCode(String phone) {
        JsonObject sms = o(state, "sms").getAsJsonObject(phone);
        return sms == null ? null : s(sms, "code");
    }

    private void load(String seed) {
        state = resolveTimes(JsonParser.parseString(seed)).getAsJsonObject();
        for (JsonObject st : objs(state, "staff")) {
            if (st.has("password")) {
                st.addProperty("passwordMd5", md5(s(st, "password")));
                st.remove("password");
            }
        }
        // 订单里每辆车按服务目录展开成 carServiceConstructs（含模板），并带上车辆附加项
        for (JsonObject order : objs(state, "orders")) {
            JsonArray appendSeed = o(state, "carAppend").getAsJsonArray(s(order, "orderType"));
            for (JsonObject car : objs(order, "cars")) {
                long carId = l(car, "id");
                if (!car.has("businessType")) car.addProperty("businessType", s(order, "orderType"));
                if (!car.has("status")) car.addProperty("status", "NOTFINISHED");
                JsonArray constructs = new JsonArray();
                for (JsonElement sid : a(car, "services")) {
                    JsonObject c = o(state, "services").getAsJsonObject(sid.getAsString()).deepCopy();
                    c.addProperty("id", newId());
                    c.addProperty("serviceId", sid.getAsLong());
                    c.addProperty("status", s(car, "status"));
                    if (!"INSTALL".equals(s(c, "businessType")) && car.has("imei")) c.add("imei", car.get("imei"));
                    // 种子里车上已有设备的安装信息（安装位置、旧照片等）
                    for (Map.Entry<String, JsonElement> e : o(car, "construct").entrySet()) c.add(e.getKey(), e.getValue().deepCopy());
                    for (JsonObject t : objs(c, "carServiceTemplates")) {
                        t.addProperty("id", newId());
                        t.addProperty("carServiceId", l(c, "id"));
                        fill(t, car);
                    }
                    constructs.add(c);
                }
                car.remove("services");
                car.add("carServiceConstructs", constructs);
                JsonArray appends = appendSeed == null ? new JsonArray() : appendSeed.deepCopy();
                for (JsonElement e : appends) {
                    e.getAsJsonObject().addProperty("id", newId());
                    e.getAsJsonObject().addProperty("carId", carId);
                    fill(e.getAsJsonObject(), car);
                }
                car.remove("construct");
                car.remove("filled");
                car.add("carAppendInfos", appends);
            }
        }
    }

    /** 种子里已提交过的车（如待整改）：按项名填入当时的内容与文件 */
    private static void fill(JsonObject item, JsonObject car) {
        JsonObject filled = o(car, "filled").getAsJsonObject(s(item, "name"));
        for (Map.Entry<String, JsonElement> e : filled == null ? new JsonObject().entrySet() : filled.entrySet()) item.add(e.getKey(), e.getValue().deepCopy());
    }

    private JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolveTimes(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray arr = e.getAsJsonArray();
            for (int i = 0; i < arr.size(); i++) arr.set(i, resolveTimes(arr.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL_TIME.matcher(e.getAsString());
            if (m.matches()) {
                long unit = m.group(1) == null ? 0 : "m".equals(m.group(2)) ? 60000L : "h".equals(m.group(2)) ? 3600000L : 86400000L;
                return new JsonPrimitive(time(System.currentTimeMillis() + (unit == 0 ? 0 : Long.parseLong(m.group(1)) * unit)));
            }
        }
        return e;
    }

    synchronized long newId() {
        return ++nextId;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        String path = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath().substring(1);
        r.raw = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // Query parameters and a form body are read alike.
        String form = type != null && type.contains("form-urlencoded") ? new String(r.raw, StandardCharsets.UTF_8) : null;
        for (String query : new String[]{ex.getRequestURI().getRawQuery(), form}) {
            if (query == null) continue;
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        int code = 200;
        Object data;
        JsonObject res = new JsonObject();
        try {
            if (r.raw.length > 0 && type != null && type.contains("json")) {
                JsonElement body = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
                if (body.isJsonObject()) r.b = body.getAsJsonObject();
            }
            Handler h = null;
            for (Map.Entry<String, Handler> en : routes.entrySet()) {
                if (match(en.getKey(), path, r.p)) {
                    h = en.getValue();
                    break;
                }
            }
            if (h == null) {
                code = 404;
                throw new Fail("接口不存在：" + path);
            }
            data = h.run(r);
            if (data instanceof Raw) {
                send(ex, 200, ((Raw) data).type, ((Raw) data).bytes);
                return;
            }
            res.addProperty("success", true);
            res.addProperty("code", 200);
            res.addProperty("msg", r.msg);
            res.add("data", GSON.toJsonTree(data));
        } catch (Fail f) {
            res.addProperty("success", false);
            res.addProperty("code", code == 404 ? 404 : 400);
            res.addProperty("msg", f.getMessage());
        } catch (Exception e) {
            code = 500;
            res.addProperty("success", false);
            res.addProperty("code", 500);
            res.addProperty("msg", "服务器错误：" + e);
        }
        send(ex, code, "application/json;charset=utf-8", GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean match(String key, String path, List<String> params) {
        String[] k = key.split("/"), p = path.split("/");
        if (k.length != p.length) return false;
        params.clear();
        for (int i = 0; i < k.length; i++) {
            if (k[i].equals("*")) params.add(p[i]);
            else if (!k[i].equals(p[i])) return false;
        }
        return true;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private void addRoutes() {
        routes.put("GET app/version/latest", r -> state.get("version"));
        routes.put("GET app/main/data", r -> obj("dictionary", state.get("dictionary")));
        routes.put("POST app/login", r -> {
            JsonObject st = staffByPhone(s(r.b, "signName"));
            if (st == null) throw new Fail("账号不存在");
            if (!s(st, "passwordMd5").equalsIgnoreCase(String.valueOf(s(r.b, "signPassword")))) throw new Fail("账号或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            o(state, "tokens").addProperty(token, l(st, "id"));
            r.ex.getResponseHeaders().set("token", token);
            return null;
        });
        routes.put("GET app/staff/info", r -> staffView(me(r)));
        routes.put("POST app/staff/avatar", r -> {
            me(r).addProperty("avatar", s(r.b, "avatar"));
            return s(r.b, "avatar");
        });
        routes.put("POST app/staff/position", r -> {
            me(r).add("position", obj("lat", r.b.get("lat"), "lng", r.b.get("lng"), "address", s(r.b, "address"), "locateTime", now()));
            return null;
        });
        routes.put("POST app/sms/forget", r -> {
            if (staffByPhone(s(r.b, "phone")) == null) throw new Fail("账号不存在");
            return sendSms(r);
        });
        routes.put("POST app/sms/change", r -> {
            if (!s(me(r), "phone").equals(s(r.b, "phone"))) throw new Fail("手机号与当前账号不一致");
            return sendSms(r);
        });
        routes.put("POST app/password/reset", r -> {
            String phone = r.q.get("phone");
            JsonObject sms = o(state, "sms").getAsJsonObject(String.valueOf(phone));
            JsonObject st = staffByPhone(phone);
            if (st == null) throw new Fail("账号不存在");
            if (sms == null || !s(sms, "code").equals(r.q.get("code"))
                    || (!blank(s(sms, "uuid")) && !s(sms, "uuid").equals(r.q.get("uuid")))) throw new Fail("验证码错误");
            if (blank(r.q.get("password"))) throw new Fail("请输入新密码");
            st.addProperty("passwordMd5", r.q.get("password").toLowerCase());
            o(state, "sms").remove(phone);
            r.msg = "密码修改成功";
            return null;
        });
        // 库存
        routes.put("GET app/stock/total", r -> stock(l(me(r), "id"), null).size());
        routes.put("GET app/stock/staff", r -> {
            String id = r.q.get("staffId");
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonObject t : stock(blank(id) ? l(me(r), "id") : Long.parseLong(id), null)) {
                JsonObject row = group(rows, s(t, "brand") + "|" + s(t, "model") + "|" + s(t, "stockStatus"),
                        "terminalBrand", s(t, "brand"), "terminalModel", s(t, "model"), "stockStatus", s(t, "stockStatus"));
                inc(row, "terminalNum", 1);
                inc(row, "libraryAgeUpSixtyDay", libraryAge(t) > 60 ? 1 : 0);
            }
            return rows.values();
        });
        routes.put("GET app/stock/sub", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : subordinates(me(r))) {
                List<JsonObject> stock = stock(l(st, "id"), null);
                Map<String, JsonObject> models = new HashMap<>();
                int old = 0;
                for (JsonObject t : stock) {
                    group(models, s(t, "model"));
                    old += libraryAge(t) > 60 ? 1 : 0;
                }
                list.add(obj("staffId", l(st, "id"), "staffName", s(st, "name"), "staffType", s(st, "type"), "jobNo", s(st, "jobNo"),
                        "phone", s(st, "phone"), "avatar", s(st, "avatar"), "terminalModelNum", models.size(),
                        "terminalNum", stock.size(), "libraryAgeUpSixtyDay", old));
            }
            return list;
        });
        routes.put("POST app/stock/detail", r -> {
            Long id = l(r.b, "staffId");
            String model = s(r.b, "terminalModel");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : stock(id == null ? l(me(r), "id") : id, null)) {
                if (blank(model) || model.equals(s(t, "model"))) {
                    list.add(obj("imei", s(t, "imei"), "libraryAge", libraryAge(t), "terminlModel", s(t, "model"), "stockStatus", s(t, "stockStatus")));
                }
            }
            return list;
        });
        // 终端
        routes.put("POST app/terminal/location", r -> {
            JsonObject t = pick(objs(state, "terminals"), s(r.b, "imei"), true);
            if (t == null) throw new Fail("未找到相应设备");
            boolean manual = contains(a(state, "manualModels"), s(t, "model"));
            return obj("imei", s(t, "imei"), "reqType", manual ? "MANUAL" : "AUTO",
                    "checkResult", manual ? url() + "terminal/check/" + s(t, "imei") : null,
                    "terminalBrand", s(t, "brand"), "terminalModel", s(t, "model"), "terminalType", s(t, "terminalType"),
                    "lat", s(t, "lat"), "lng", s(t, "lng"), "address", s(t, "address"), "currentTime", now(),
                    "locateTime", s(t, "locateTime"), "locateType", s(t, "locateType"), "warnTime", s(t, "warnTime"));
        });
        routes.put("GET terminal/check/*", r -> {
            JsonObject t = pick(objs(state, "terminals"), r.p.get(0), true);
            if (t == null) throw new Fail("未找到相应设备");
            String html = "<html><head><meta charset='utf-8'></head><body><h3>" + s(t, "imei") + "</h3><p>" + s(t, "brand") + " "
                    + s(t, "model") + "</p><p>定位时间：" + s(t, "locateTime") + "</p><p>" + s(t, "address") + "</p></body></html>";
            return new Raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        routes.put("GET app/terminal/search", r -> {
            List<String> list = new ArrayList<>();
            for (JsonObject t : objs(state, "terminals")) {
                if (s(t, "imei").contains(String.valueOf(r.q.get("condition")))) list.add(s(t, "imei"));
            }
            return list;
        });
        routes.put("GET app/terminal/in-stock", r -> pick(stock(l(me(r), "id"), "NORMAL"), r.q.get("imei"), false) != null);
        routes.put("POST app/terminal/whole-imei/repair", r -> wholeImei(stock(l(me(r), "id"), "NORMAL"), s(r.b, "terminalType"), s(r.b, "imei")));
        // 配置
        routes.put("POST app/submit/conf", r -> {
            JsonArray options = o(state, "configs").getAsJsonArray(s(r.b, "name") + "/" + s(r.b, "type"));
            return obj("optionList", options == null ? new JsonArray() : options);
        });
        routes.put("GET app/repair/check", r -> state.get("repairTypes"));
        routes.put("GET app/repair/malfunction", r -> state.get("malfunctions"));
        routes.put("GET app/express/company", r -> state.get("expressCompanies"));
        routes.put("GET app/feedback/reason", r -> {
            JsonObject reasons = o(state, "feedbackReasons");
            JsonElement list = reasons.get(r.q.get("order") + "/" + r.q.get("subOrder"));
            list = list == null ? reasons.get(String.valueOf(r.q.get("subOrder"))) : list;
            return list == null ? new JsonArray() : list;
        });
        routes.put("GET files/*", r -> {
            JsonObject f = byId(objs(state, "files"), "ossId", Long.parseLong(r.p.get(0)));
            if (f == null) throw new Fail("文件不存在");
            return new Raw(s(f, "contentType"), fileBytes.get(l(f, "ossId")));
        });
    }

    private Object sendSms(Req r) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        o(state, "sms").add(s(r.b, "phone"), obj("code", code, "uuid", s(r.b, "uuid"), "time", now()));
        r.msg = "验证码已发送";
        return null;
    }

    // ---- 员工、库存 ----

    JsonObject me(Req r) {
        String token = r.ex.getRequestHeaders().getFirst("token");
        Long id = token == null ? null : l(o(state, "tokens"), token);
        JsonObject st = id == null ? null : staff(id);
        if (st == null) throw new Fail("登录已过期，请重新登录");
        return st;
    }

    JsonObject staff(Long id) {
        return byId(objs(state, "staff"), "id", id);
    }

    private JsonObject staffByPhone(String phone) {
        for (JsonObject st : objs(state, "staff")) {
            if (s(st, "phone").equals(phone)) return st;
        }
        return null;
    }

    List<JsonObject> subordinates(JsonObject manager) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : objs(state, "staff")) {
            if (l(manager, "id").equals(l(st, "managerId"))) list.add(st);
        }
        return list;
    }

    /** StuffBean：不带密码，库存按型号汇总 */
    JsonObject staffView(JsonObject st) {
        JsonObject v = st.deepCopy();
        v.remove("passwordMd5");
        v.remove("position");
        Map<String, JsonObject> stocks = new LinkedHashMap<>();
        for (JsonObject t : stock(l(st, "id"), null)) {
            JsonObject row = group(stocks, s(t, "model"), "brand", s(t, "brand"), "terminalModel", s(t, "model"), "terminalType", s(t, "terminalType"));
            inc(row, "NORMAL".equals(s(t, "stockStatus")) ? "normalNum" : "frozenNum", 1);
        }
        v.add("staffStocks", GSON.toJsonTree(stocks.values()));
        return v;
    }

    /** 员工库存（未使用的终端）；status 为空时包括冻结的 */
    List<JsonObject> stock(Long staffId, String status) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : objs(state, "terminals")) {
            if (staffId.equals(l(t, "staffId")) && !"USED".equals(s(t, "stockStatus"))
                    && (status == null || status.equals(s(t, "stockStatus")))) list.add(t);
        }
        return list;
    }

    /** 库存按品牌型号汇总：ServiceCanUseTerminalB / NeedTakeEquipBean.staffStockList */
    List<JsonObject> stockModels(Long staffId, String terminalType) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject t : stock(staffId, "NORMAL")) {
            if (blank(terminalType) || terminalType.equals(s(t, "terminalType"))) {
                inc(group(rows, s(t, "model"), "brand", s(t, "brand"), "terminalModel", s(t, "model"), "terminalType", s(t, "terminalType")), "terminalNum", 1);
            }
        }
        return new ArrayList<>(rows.values());
    }

    private static long libraryAge(JsonObject t) {
        return (System.currentTimeMillis() - millis(s(t, "inDate"))) / 86400000L;
    }

    /** 按 IMEI 找终端：完整匹配，否则（tail 为 true 时）唯一以它结尾的那个 */
    static JsonObject pick(List<JsonObject> terminals, String imei, boolean tail) {
        JsonObject found = null;
        int n = 0;
        for (JsonObject t : terminals) {
            if (s(t, "imei").equals(imei)) return t;
            if (tail && !blank(imei) && s(t, "imei").endsWith(imei)) {
                found = t;
                n++;
            }
        }
        return n == 1 ? found : null;
    }

    /** 部分 IMEI 补全：候选里唯一以它结尾（否则唯一包含它）的那一个 */
    static JsonObject wholeImei(List<JsonObject> candidates, String terminalType, String condition) {
        List<JsonObject> ends = new ArrayList<>(), has = new ArrayList<>();
        for (JsonObject t : candidates) {
            if (!blank(condition) && (blank(terminalType) || terminalType.equals(s(t, "terminalType")))) {
                if (s(t, "imei").endsWith(condition)) ends.add(t);
                if (s(t, "imei").contains(condition)) has.add(t);
            }
        }
        List<JsonObject> one = ends.size() == 1 ? ends : has;
        if (one.size() != 1) throw new Fail("IMEI号不可用！");
        return obj("imei", s(one.get(0), "imei"));
    }

    // ---- 小工具 ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Long l(JsonObject o, String k) {
        String v = s(o, k);
        return blank(v) ? null : (long) Double.parseDouble(v);
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** 取子对象，没有就建一个 */
    static JsonObject o(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonObject)) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    /** 取数组，没有就建一个 */
    static JsonArray a(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonArray)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a(o, k)) list.add(e.getAsJsonObject());
        return list;
    }

    static JsonObject byId(List<JsonObject> list, String key, Long id) {
        for (JsonObject x : list) {
            if (id != null && id.equals(l(x, key))) return x;
        }
        return null;
    }

    static boolean contains(JsonArray arr, String v) {
        for (JsonElement e : arr) {
            if (e.getAsString().equals(v)) return true;
        }
        return false;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** 分组：key 第一次出现时用 kv 建行 */
    static JsonObject group(Map<String, JsonObject> rows, String key, Object... kv) {
        if (!rows.containsKey(key)) rows.put(key, obj(kv));
        return rows.get(key);
    }

    static void inc(JsonObject o, String k, int n) {
        o.addProperty(k, (o.has(k) ? o.get(k).getAsInt() : 0) + n);
    }

    static String md5(String v) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis);
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return System.currentTimeMillis();
        }
    }
}
