// Stand-in for the app's back end (not part of the app): the order workflow of StubServer (lists, steps, construction, files, feedback, summary).
package com.quamenia.firstequipwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.quamenia.firstequipwork.stubserver.StubServer.Fail;
import static com.quamenia.firstequipwork.stubserver.StubServer.Req;
import static com.quamenia.firstequipwork.stubserver.StubServer.a;
import static com.quamenia.firstequipwork.stubserver.StubServer.blank;
import static com.quamenia.firstequipwork.stubserver.StubServer.byId;
import static com.quamenia.firstequipwork.stubserver.StubServer.group;
import static com.quamenia.firstequipwork.stubserver.StubServer.inc;
import static com.quamenia.firstequipwork.stubserver.StubServer.l;
import static com.quamenia.firstequipwork.stubserver.StubServer.millis;
import static com.quamenia.firstequipwork.stubserver.StubServer.now;
import static com.quamenia.firstequipwork.stubserver.StubServer.o;
import static com.quamenia.firstequipwork.stubserver.StubServer.obj;
import static com.quamenia.firstequipwork.stubserver.StubServer.objs;
import static com.quamenia.firstequipwork.stubserver.StubServer.s;
import static com.quamenia.firstequipwork.stubserver.StubServer.time;

/**
 * 订单流程：每个订单在状态里只有一份 JsonObject（列表行字段 + staffId + 详情字段 + cars），各接口从它算出回答
 */
class StubOrders {

    private static final List<String> STEPS = Arrays.asList("DISPATCH", "CALL", "LEAVE", "CHECKIN", "START");
    private static final List<String> OPEN = Arrays.asList("HASDISPATCH", "HANG", "TOCHECK");
    private static final List<String> DONE = Arrays.asList("TOCHECK", "FINISH", "EMPTYFINISH");
    private final StubServer s;

    StubOrders(StubServer s) {
        this.s = s;
    }

    void addRoutes() {
        Map<String, StubServer.Handler> r = s.routes;
        r.put("GET app/order/grab/num", q -> grabbable().size());
        r.put("GET app/order/grab/list", q -> rows(grabbable()));
        r.put("GET app/order/my/num", q -> {
            boolean handle = false;
            List<JsonObject> mine = mine(s.me(q), OPEN);
            for (JsonObject o : mine) {
                handle |= o.has("rectificationFlag") && o.get("rectificationFlag").getAsBoolean();
                for (JsonObject h : objs(o, "toHandleList")) handle |= "TIMEOUT".equals(s(h, "handleType"));
            }
            return obj("myOrderNum", mine.size(), "hasHandle", handle);
        });
        r.put("GET app/order/my/list", q -> rows(mine(s.me(q), OPEN)));
        r.put("GET app/order/finish/num", q -> finished(mine(s.me(q), DONE)).size());
        r.put("POST app/order/finish/list", q -> page(rows(finished(mine(s.me(q), DONE))), s(q.b, "lastFinishTime")));
        r.put("POST app/order/search", q -> {
            JsonObject me = s.me(q);
            String cond = String.valueOf(s(q.b, "condition"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : orders()) {
                if (("YES".equals(s(me, "managerFlag")) || l(me, "id").equals(l(o, "staffId"))) && text(o).contains(cond)) list.add(o);
            }
            return page(rows(list), s(q.b, "lastFinishTime"));
        });
        r.put("POST app/order/*/grab", q -> {
            JsonObject o = order(q), me = s.me(q);
            if (!grabbable().contains(o)) throw new Fail("订单已被抢");
            assign(o, me);
            o.add("grabInfo", obj("lat", q.b.get("lat"), "lng", q.b.get("lng"), "address", s(q.b, "staffAddress"), "time", now()));
            return null;
        });
        r.put("POST app/order/*/dispatch/*", q -> {
            JsonObject o = order(q), me = s.me(q), st = s.staff(Long.parseLong(q.p.get(1)));
            if (!"YES".equals(s(me, "managerFlag"))) throw new Fail("无权派单");
            if (st == null || !(s.subordinates(me).contains(st) || st == me)) throw new Fail("技师不存在");
            if (!grabbable().contains(o) && !("HASDISPATCH".equals(s(o, "status")) && STEPS.indexOf(s(o, "currentNode")) < 3)) {
                throw new Fail("订单状态已变更");
            }
            assign(o, st);
            return null;
        });
        r.put("POST app/order/*/call", q -> step(q, "CALL", "CALLTIMEOUT"));
        r.put("POST app/order/*/leave", q -> step(q, "LEAVE", null));
        r.put("POST app/order/*/checkin", q -> step(q, "CHECKIN", "CHECKTIMEOUT"));
        r.put("POST app/order/*/start", q -> step(q, "START", null));
        r.put("GET app/order/*/base-info", q -> baseInfo(order(q)));
        r.put("GET app/order/*/cars", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject car : objs(order(q), "cars")) {
                JsonObject v = car.deepCopy();
                v.addProperty("orderId", l(order(q), "id"));
                Map<String, JsonObject> types = new LinkedHashMap<>();
                JsonArray services = new JsonArray();
                for (JsonObject c : objs(v, "carServiceConstructs")) {
                    c.addProperty("serviceNum", 1);
                    c.addProperty("carVin", s(car, "carVin"));
                    services.add(c);
                    if (!blank(s(c, "terminalType"))) inc(group(types, s(c, "terminalType"), "terminalType", s(c, "terminalType")), "terminalNum", 1);
                }
                v.add("carServiceList", services);
                v.add("carTerminalList", StubServer.GSON.toJsonTree(types.values()));
                list.add(v);
            }
            return list;
        });
        r.put("GET app/order/*/to-handle", q -> a(order(q), "toHandleList"));
        r.put("GET app/order/*/feedback/record", q -> a(order(q), "feedbackRecords"));
        r.put("GET app/order/*/take-equip", q -> {
            JsonObject o = order(q);
            Map<String, JsonObject> types = new LinkedHashMap<>();
            for (JsonObject c : constructs(o)) {
                if ("TAKE".equals(s(c, "takeTerminalType")) && !blank(s(c, "terminalType"))) {
                    inc(group(types, s(c, "terminalType"), "terminalType", s(c, "terminalType")), "terminalNum", 1);
                }
            }
            for (JsonObject t : types.values()) {
                t.add("staffStockList", StubServer.GSON.toJsonTree(s.stockModels(worker(o, q), s(t, "terminalType"))));
            }
            return types.values();
        });
        r.put("GET app/order/*/service/*/terminal", q -> {
            JsonObject o = order(q), c = construct(o, Long.parseLong(q.p.get(1)));
            if (c == null) throw new Fail("服务不存在");
            return s.stockModels(worker(o, q), s(c, "terminalType"));
        });
        r.put("GET app/order/*/car-submit-info", q -> {
            boolean none = true, rect = false, part = false;
            for (JsonObject car : objs(order(q), "cars")) {
                none &= "NOTFINISHED".equals(s(car, "status"));
                rect |= "TORECTIFICATION".equals(s(car, "status"));
                part |= !"FINISHED".equals(s(car, "status"));
            }
            return obj("carAllNotSubmit", none, "carToRectification", rect, "carPartSubmit", part);
        });
        r.put("POST app/order/*/submit", q -> {
            JsonObject o = working(q);
            boolean none = true, part = false;
            for (JsonObject car : objs(o, "cars")) {
                if ("TORECTIFICATION".equals(s(car, "status"))) throw new Fail("车辆需整改，请先完成整改");
                none &= "NOTFINISHED".equals(s(car, "status"));
                part |= !"FINISHED".equals(s(car, "status"));
            }
            if (none) throw new Fail("所有车辆均未施工");
            if (part && blank(s(q.b, "partReason"))) throw new Fail("请选择部分完成原因");
            finish(o, q, s(q.b, "partReason"), s(q.b, "remark"));
            return null;
        });
        r.put("GET app/order/*/car/*/submit-info", q -> {
            JsonObject o = order(q);
            return obj("id", l(o, "id"), "orderType", s(o, "orderType"), "status", s(o, "status"), "currentNode", s(o, "currentNode"),
                    "remark", s(o, "remark"), "orderCarConstructBO", car(o, q));
        });
        r.put("POST app/order/*/car/*/submit", q -> submitCar(q));
        r.put("POST app/order/*/express", q -> {
            JsonObject o = working(q);
            if (blank(s(q.b, "expressCompany"))) throw new Fail("请选择快递公司");
            if (blank(s(q.b, "expressNo"))) throw new Fail("请输入快递单号");
            List<JsonObject> sent = objs(q.b, "expressTemplateDatas");
            for (JsonObject t : objs(o, "expressTmplDataList")) {
                JsonObject in = byId(sent, "id", l(t, "id"));
                if ("YES".equals(s(t, "requiredFlag")) && (in == null || (l(in, "ossResourceId") == null && blank(s(in, "ossPath"))))) {
                    throw new Fail("请上传" + s(t, "name"));
                }
                if (in != null) {
                    t.add("ossPath", in.get("ossPath"));
                    t.add("ossResourceId", in.get("ossResourceId"));
                }
            }
            o(o, "expressInfoBO").addProperty("expressCompany", s(q.b, "expressCompany"));
            o(o, "expressInfoBO").addProperty("expressNo", s(q.b, "expressNo"));
            finish(o, q, null, null);
            return null;
        });
        r.put("POST app/order/*/file", q -> {
            JsonObject o = order(q);
            long id = s.newId();
            String[] part = multipart(q, id);
            String name = part[0], ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
            JsonObject f = obj("ossId", id, "ossResourceId", id, "ossKey", "order/" + l(o, "id") + "/" + q.q.get("objectKey") + "/" + id + ext,
                    "ossUrl", s.url() + "files/" + id, "orderId", l(o, "id"), "relId", blank(q.q.get("relId")) ? null : Long.valueOf(q.q.get("relId")), "objectKey", q.q.get("objectKey"),
                    "contentType", part[1], "fileName", name);
            a(s.state, "files").add(f);
            attach(o, f, true);
            return f;
        });
        r.put("GET app/order/*/files", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : objs(s.state, "files")) {
                if (l(order(q), "id").equals(l(f, "orderId"))) list.add(f);
            }
            return list;
        });
        r.put("POST app/file/delete", q -> {
            for (JsonObject f : objs(s.state, "files")) {
                if ((l(q.b, "ossResourceId") != null && l(q.b, "ossResourceId").equals(l(f, "ossId")))
                        || (l(q.b, "ossResourceId") == null && s(f, "ossKey").equals(s(q.b, "objectKey")))) {
                    a(s.state, "files").remove(f);
                    attach(byId(orders(), "id", l(f, "orderId")), f, false);
                    s.fileBytes.remove(l(f, "ossId"));
                    return null;
                }
            }
            throw new Fail("文件不存在");
        });
        r.put("POST app/feedback/apply", q -> feedback(q));
        r.put("POST app/staff/list", q -> {
            JsonObject me = s.me(q), o = byId(orders(), "id", l(q.b, "orderId"));
            String cond = blank(s(q.b, "condition")) ? "" : s(q.b, "condition");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : s.subordinates(me)) {
                if (!(s(st, "name") + s(st, "phone") + s(st, "jobNo")).contains(cond)) continue;
                JsonObject v = s.staffView(st);
                v.addProperty("areaMatch", o != null && StubServer.GSON.toJson(st.get("staffAreas")).contains("\"" + s(o, "districtName") + "\""));
                boolean ability = o != null, stock = o != null;
                Map<String, Integer> need = new LinkedHashMap<>();
                for (JsonObject c : o == null ? new ArrayList<JsonObject>() : constructs(o)) {
                    ability &= StubServer.GSON.toJson(st.get("staffAbilities")).contains("\"" + s(c, "serviceName") + "\"");
                    if ("TAKE".equals(s(c, "takeTerminalType"))) need.merge(s(c, "terminalType"), 1, Integer::sum);
                }
                for (Map.Entry<String, Integer> e : need.entrySet()) {
                    int have = 0;
                    for (JsonObject m : s.stockModels(l(st, "id"), e.getKey())) have += m.get("terminalNum").getAsInt();
                    stock &= have >= e.getValue();
                }
                v.addProperty("abilityMatch", ability);
                v.addProperty("stockMatch", stock);
                list.add(v);
            }
            return list;
        });
        r.put("POST app/terminal/whole-imei", q -> {
            JsonObject o = byId(orders(), "id", l(q.b, "orderId"));
            JsonObject c = o == null ? null : construct(o, l(q.b, "serviceId"));
            if (c == null || "INSTALL".equals(s(c, "businessType"))) {
                return StubServer.wholeImei(s.stock(l(s.me(q), "id"), "NORMAL"), s(q.b, "terminalType"), s(q.b, "condition"));
            }
            // 维修、拆除：在本单车辆上已装的设备里找
            List<JsonObject> installed = new ArrayList<>();
            for (JsonObject t : objs(s.state, "terminals")) {
                for (JsonObject car : objs(o, "cars")) {
                    if ("USED".equals(s(t, "stockStatus")) && s(car, "carVin").equals(s(t, "carVin"))) installed.add(t);
                }
            }
            return StubServer.wholeImei(installed, s(q.b, "terminalType"), s(q.b, "condition"));
        });
        // 汇总（主管）
        r.put("GET app/sum/total", q -> {
            s.me(q);
            int need = 0, today = 0;
            for (JsonObject o : orders()) {
                if (Arrays.asList("TODISPATCH", "STAFFCANCEL", "HASDISPATCH", "HANG").contains(s(o, "status"))) need++;
                if (finished(Collections.singletonList(o)).size() > 0 && s(o, "finishTime").startsWith(now().substring(0, 10))) today++;
            }
            return obj("needFinishNum", need, "todayFinishNum", today);
        });
        r.put("GET app/sum/progress", q -> {
            JsonObject counts = new JsonObject();
            for (JsonObject o : sumScope(q)) {
                for (String key : progressKeys(o)) inc(counts, key, 1);
            }
            return counts;
        });
        r.put("POST app/sum/progress/list", q -> {
            String key = blank(s(q.b, "currentNode")) ? s(q.b, "status") : s(q.b, "currentNode");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : sumScope(q)) {
                if (progressKeys(o).contains(key)) list.add(o);
            }
            return rows(list);
        });
        r.put("GET app/sum/to-handle", q -> {
            JsonObject counts = new JsonObject();
            for (JsonObject o : sumScope(q)) {
                for (JsonObject h : objs(o, "toHandleList")) {
                    if (!"FINISHORDER".equals(s(h, "handleType"))) inc(counts, s(h, "handleTypeSub"), 1);
                }
            }
            return counts;
        });
        r.put("POST app/sum/to-handle/list", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : sumScope(q)) {
                for (JsonObject h : objs(o, "toHandleList")) {
                    if ((s(h, "handleType").equals(s(q.b, "handleType")) || s(h, "handleTypeSub").equals(s(q.b, "handleTypeSub"))) && !list.contains(o)) list.add(o);
                }
            }
            return rows(list);
        });
    }

    // ---- 查找与视图 ----

    private List<JsonObject> orders() {
        return objs(s.state, "orders");
    }

    private JsonObject order(Req q) {
        JsonObject o = byId(orders(), "id", Long.parseLong(q.p.get(0)));
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    /** 技师正在施工的自己的订单（START 节点、已派单） */
    private JsonObject working(Req q) {
        JsonObject o = order(q);
        if (!l(s.me(q), "id").equals(l(o, "staffId"))) throw new Fail("无权操作该订单");
        if (!"HASDISPATCH".equals(s(o, "status")) || !"START".equals(s(o, "currentNode"))) throw new Fail("订单状态已变更");
        return o;
    }

    private List<JsonObject> grabbable() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders()) {
            if (l(o, "staffId") == null && Arrays.asList("TODISPATCH", "STAFFCANCEL").contains(s(o, "status"))) list.add(o);
        }
        return list;
    }

    private List<JsonObject> mine(JsonObject me, List<String> statuses) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders()) {
            if (l(me, "id").equals(l(o, "staffId")) && statuses.contains(s(o, "status"))) list.add(o);
        }
        return list;
    }

    private static List<JsonObject> finished(List<JsonObject> orders) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders) {
            if (!blank(s(o, "finishTime")) && DONE.contains(s(o, "status"))) list.add(o);
        }
        return list;
    }

    /** 汇总范围：主管看全部订单，技师看自己的 */
    private List<JsonObject> sumScope(Req q) {
        JsonObject me = s.me(q);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders()) {
            if ("YES".equals(s(me, "managerFlag")) || l(me, "id").equals(l(o, "staffId"))) list.add(o);
        }
        return list;
    }

    /** 订单进度里这个订单算在哪些格子里（与进度列表的筛选一致） */
    private static Set<String> progressKeys(JsonObject o) {
        Set<String> keys = new HashSet<>();
        String status = s(o, "status"), node = s(o, "currentNode");
        if (Arrays.asList("TODISPATCH", "STAFFCANCEL", "HANG", "TOCHECK").contains(status)) keys.add(status);
        if ("HASDISPATCH".equals(status) && STEPS.contains(node)) keys.add(node);
        if ("STAFFFINISH".equals(node)) keys.add(node);
        return keys;
    }

    /** 搜索用的文字：单号、客户、联系人、地址、车架号、车牌 */
    private static String text(JsonObject o) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"orderNo", "customerName", "customerShortName", "sceneContactName", "sceneContactPhone",
                "provinceName", "cityName", "districtName", "detailAddress"}) sb.append(s(o, k)).append('\n');
        for (JsonObject car : objs(o, "cars")) sb.append(s(car, "carVin")).append('\n').append(s(car, "carNo")).append('\n');
        return sb.toString();
    }

    private static List<JsonObject> constructs(JsonObject o) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject car : objs(o, "cars")) list.addAll(objs(car, "carServiceConstructs"));
        return list;
    }

    /** 按服务实例 id 或服务目录 id 找订单里的服务 */
    private static JsonObject construct(JsonObject o, Long id) {
        for (JsonObject c : constructs(o)) {
            if (id != null && (id.equals(l(c, "id")) || id.equals(l(c, "serviceId")))) return c;
        }
        return null;
    }

    private static JsonObject car(JsonObject o, Req q) {
        JsonObject car = byId(objs(o, "cars"), "id", Long.parseLong(q.p.get(1)));
        if (car == null) throw new Fail("车辆不存在");
        return car;
    }

    /** 用谁的库存：订单的技师，未派单时是当前员工 */
    private Long worker(JsonObject o, Req q) {
        return l(o, "staffId") != null ? l(o, "staffId") : l(s.me(q), "id");
    }

    /** 列表行：订单字段 + carNum + 按服务汇总的 carServiceList */
    private static List<JsonObject> rows(List<JsonObject> orders) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders) {
            JsonObject row = o.deepCopy();
            row.remove("cars");
            row.remove("feedbackRecords");
            Map<String, JsonObject> services = new LinkedHashMap<>();
            for (JsonObject car : objs(o, "cars")) {
                for (JsonObject c : objs(car, "carServiceConstructs")) {
                    JsonObject sv = services.get(s(c, "serviceId"));
                    if (sv == null) {
                        sv = c.deepCopy();
                        sv.remove("carServiceTemplates");
                        sv.addProperty("serviceNum", 0);
                        services.put(s(c, "serviceId"), sv);
                    }
                    inc(sv, "serviceNum", 1);
                    if (!blank(s(c, "terminalType"))) {
                        a(sv, "carServiceTerminalList").add(obj("carServiceId", l(c, "id"), "terminalNum", 1, "terminalType", s(c, "terminalType")));
                    }
                }
            }
            row.add("carServiceList", StubServer.GSON.toJsonTree(services.values()));
            row.addProperty("carNum", a(o, "cars").size());
            list.add(row);
        }
        return list;
    }

    /** 未完成的在前，已完成的按完成时间倒序；lastFinishTime 之后每页 10 条 */
    private static List<JsonObject> page(List<JsonObject> rows, String lastFinishTime) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort((x, y) -> {
            String fx = s(x, "finishTime"), fy = s(y, "finishTime");
            return fx == null || fy == null ? (fx == null ? 0 : 1) - (fy == null ? 0 : 1) : fy.compareTo(fx);
        });
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : sorted) {
            if (out.size() < 10 && (blank(lastFinishTime) || (s(row, "finishTime") != null && s(row, "finishTime").compareTo(lastFinishTime) < 0))) out.add(row);
        }
        return out;
    }

    /** OrderBaseInfoBean：行字段 + 技师信息与最新位置 */
    private JsonObject baseInfo(JsonObject o) {
        JsonObject v = rows(Collections.singletonList(o)).get(0);
        JsonObject st = s.staff(l(o, "staffId"));
        if (st != null) {
            v.addProperty("staffType", s(st, "type"));
            v.add("staffBO", obj("jobNo", s(st, "jobNo"), "name", s(st, "name"), "phone", s(st, "phone"), "deptName", s(st, "deptName")));
            // 技师还没上报过位置时是空的位置记录
            v.add("staffPositionBO", st.has("position") ? st.get("position") : new JsonObject());
        }
        return v;
    }

    // ---- 流程 ----

    /** 派给技师：已派单，节点 DISPATCH（快递单直接 START） */
    private void assign(JsonObject o, JsonObject st) {
        o.addProperty("staffId", l(st, "id"));
        o.addProperty("status", "HASDISPATCH");
        o.addProperty("currentNode", "EXPRESS".equals(s(o, "orderType")) ? "START" : "DISPATCH");
        o.addProperty("orderTakeTime", now());
        o.addProperty("clockTime", time(System.currentTimeMillis() + 30 * 60000L));
        clearHandles(o, "DISPATCHTIMEOUT", "ENGINEERCANCEL");
    }

    /** 电联、出发、签到、开工：只能从前一个节点走到下一个 */
    private Object step(Req q, String to, String timeout) {
        JsonObject o = order(q), me = s.me(q);
        if (!l(me, "id").equals(l(o, "staffId"))) throw new Fail("无权操作该订单");
        if (!"HASDISPATCH".equals(s(o, "status")) || STEPS.indexOf(s(o, "currentNode")) != STEPS.indexOf(to) - 1) throw new Fail("订单状态已变更");
        o.addProperty("currentNode", to);
        JsonObject pos = obj("lat", q.b.get("lat"), "lng", q.b.get("lng"), "address", s(q.b, "address"), "locateTime", now());
        o.add(to.toLowerCase() + "Info", obj("lat", q.b.get("lat"), "lng", q.b.get("lng"), "address", s(q.b, "address"),
                "distance", s(q.b, "distance"), "time", now()));
        me.add("position", pos);
        if ("START".equals(to)) {
            int minutes = 0;
            for (JsonObject c : constructs(o)) minutes += c.has("standardWorkTime") ? c.get("standardWorkTime").getAsInt() : 0;
            o.addProperty("clockTime", time(System.currentTimeMillis() + Math.max(minutes, 60) * 60000L));
        } else {
            o.addProperty("clockTime", s(o, "doorTime"));
        }
        if (timeout != null) clearHandles(o, timeout);
        return null;
    }

    /** 施工完成提交：待审核，节点 STAFFFINISH；超时等待处理项换成一条施工提交记录 */
    private void finish(JsonObject o, Req q, String reason, String remark) {
        o.addProperty("status", "TOCHECK");
        o.addProperty("currentNode", "STAFFFINISH");
        o.addProperty("finishTime", now());
        o.addProperty("rectificationFlag", false);
        o.add("submitInfo", obj("lat", q.b.get("lat"), "lng", q.b.get("lng"), "address", s(q.b, "address"), "partReason", reason, "remark", remark));
        JsonObject me = s.me(q);
        o.add("toHandleList", new JsonArray());
        a(o, "toHandleList").add(handle("FINISHORDER", "FINISHORDER", now(), reason, remark, s(me, "name") + " " + s(me, "phone")));
    }

    private Object submitCar(Req q) {
        JsonObject o = working(q), car = car(o, q), b = q.b;
        if (!Arrays.asList("NOTFINISHED", "TORECTIFICATION").contains(s(car, "status"))) throw new Fail("车辆已提交，不能重复提交");
        boolean part = !blank(s(b, "partFinishReason"));
        List<JsonObject> sentAppends = objs(b, "carAppendInfos"), sentServices = objs(b, "carServiceConstructs");
        List<JsonObject> used = new ArrayList<>();
        // 先全部校验，再保存
        for (JsonObject item : objs(car, "carAppendInfos")) required(item, byId(sentAppends, "id", l(item, "id")), part);
        for (JsonObject c : objs(car, "carServiceConstructs")) {
            JsonObject in = byId(sentServices, "id", l(c, "id"));
            List<JsonObject> sentTemplates = in == null ? new ArrayList<JsonObject>() : objs(in, "carServiceTemplates");
            for (JsonObject t : objs(c, "carServiceTemplates")) {
                JsonObject tin = byId(sentTemplates, "id", l(t, "id"));
                required(t, tin, part);
                if ("INSTALL".equals(s(c, "businessType")) && "IMEI".equals(s(t, "inputType")) && tin != null && !blank(s(tin, "content"))) {
                    used.add(usable(s(tin, "content"), o, car, used));
                }
            }
            JsonObject repair = in == null || !(in.get("carServiceRepaireInfoBO") instanceof JsonObject) ? null : in.getAsJsonObject("carServiceRepaireInfoBO");
            if (repair != null && !blank(s(repair, "imei"))) used.add(usable(s(repair, "imei"), o, car, used));
        }
        String status = part ? "PARTFINISHED" : "FINISHED";
        for (String k : new String[]{"carNo", "carBrand", "ownerName", "idCard", "partFinishReason"}) {
            if (b.has(k)) car.add(k, b.get(k));
        }
        car.addProperty("status", status);
        for (JsonObject item : objs(car, "carAppendInfos")) copyValues(item, byId(sentAppends, "id", l(item, "id")));
        for (JsonObject c : objs(car, "carServiceConstructs")) {
            JsonObject in = byId(sentServices, "id", l(c, "id"));
            c.addProperty("status", status);
            if (in == null) continue;
            for (String k : new String[]{"installLocation", "oldImeiStock", "removeReason", "malfunctionType", "repaireSuggest", "removeResult", "carServiceRepaireInfoBO"}) {
                if (in.has(k)) c.add(k, in.get(k));
            }
            for (JsonObject t : objs(c, "carServiceTemplates")) {
                JsonObject tin = byId(objs(in, "carServiceTemplates"), "id", l(t, "id"));
                copyValues(t, tin);
                if ("INSTALL".equals(s(c, "businessType")) && "IMEI".equals(s(t, "inputType")) && tin != null) c.add("imei", tin.get("content"));
            }
        }
        for (JsonObject t : used) {
            t.addProperty("stockStatus", "USED");
            t.addProperty("carVin", s(car, "carVin"));
            t.addProperty("carId", l(car, "id"));
        }
        return null;
    }

    /** 必填项要有内容或文件（部分完成时不查） */
    private static void required(JsonObject item, JsonObject in, boolean part) {
        if (!part && "YES".equals(s(item, "requiredFlag")) && (in == null || (blank(s(in, "content")) && l(in, "ossResourceId") == null))) {
            throw new Fail("请录入施工信息：" + s(item, "name"));
        }
    }

    /** 上传的文件挂到它所指的项上（车架号照片、附加信息、模板；后传的替换先传的），删除时从挂着它的项上取下 */
    private static void attach(JsonObject o, JsonObject f, boolean on) {
        for (JsonObject car : o == null ? new ArrayList<JsonObject>() : objs(o, "cars")) {
            mark(car, "carVinOssResourceId", "carVinOssPath", "CARVINPIC", f, on);
            for (JsonObject item : objs(car, "carAppendInfos")) mark(item, "ossResourceId", "ossPath", "CARAPPEND", f, on);
            for (JsonObject c : objs(car, "carServiceConstructs")) {
                for (JsonObject t : objs(c, "carServiceTemplates")) mark(t, "ossResourceId", "ossPath", "TEMPLATE", f, on);
            }
        }
    }

    private static void mark(JsonObject item, String idKey, String pathKey, String type, JsonObject f, boolean on) {
        if (on ? type.equals(s(f, "objectKey")) && l(item, "id").equals(l(f, "relId")) : l(f, "ossId").equals(l(item, idKey))) {
            item.addProperty(idKey, on ? l(f, "ossId") : null);
            item.addProperty(pathKey, on ? s(f, "ossKey") : null);
        }
    }

    private static void copyValues(JsonObject item, JsonObject in) {
        if (in == null) return;
        for (String k : new String[]{"content", "ossPath", "ossResourceId"}) item.add(k, in.get(k));
    }

    /** 安装用的 IMEI：须是本单技师库存里可用的、没用过的设备 */
    private JsonObject usable(String imei, JsonObject o, JsonObject car, List<JsonObject> used) {
        JsonObject t = StubServer.pick(objs(s.state, "terminals"), imei, false);
        if (t != null && (used.contains(t) || ("USED".equals(s(t, "stockStatus")) && !l(car, "id").equals(l(t, "carId"))))) {
            throw new Fail("已经使用过此设备，不能再次使用");
        }
        if (t == null || !l(o, "staffId").equals(l(t, "staffId")) || "FROZEN".equals(s(t, "stockStatus"))) throw new Fail("IMEI号不可用！");
        return t;
    }

    private Object feedback(Req q) {
        JsonObject me = s.me(q), o = byId(orders(), "id", l(q.b, "orderId"));
        String type = s(q.b, "type");
        if (o == null) throw new Fail("订单不存在");
        if (blank(type)) throw new Fail("请选择反馈类型");
        // 记录里的说明写成"备注：…"（反馈记录页取"备注："之后的文字，没有则显示"-"）
        String note = "备注：" + (blank(s(q.b, "description")) ? "" : s(q.b, "description"));
        a(o, "feedbackRecords").add(obj("operate", type, "reason", s(q.b, "reason"), "reviseTime", s(q.b, "reviseTime"),
                "description", note, "remark", note, "operator", s(me, "name"),
                "operatorPhone", s(me, "phone"), "time", now(), "carServiceId", l(q.b, "carServiceId"), "oriImei", s(q.b, "oriImei")));
        JsonArray kind = o(s.state, "feedbackToHandle").getAsJsonArray(type);
        if (kind != null) {
            a(o, "toHandleList").add(handle(kind.get(0).getAsString(), kind.get(1).getAsString(),
                    blank(s(q.b, "reviseTime")) ? now() : s(q.b, "reviseTime"), s(q.b, "reason"), s(q.b, "description"), s(me, "name") + " " + s(me, "phone")));
        }
        if ("STAFFCANCELORDER".equals(type)) {
            // 技师取消接单：回到抢单池
            o.remove("staffId");
            o.addProperty("status", "STAFFCANCEL");
            o.addProperty("currentNode", "SUBMIT");
        } else if ("APPLYREVISE".equals(type)) {
            o.addProperty("reviseTime", s(q.b, "reviseTime"));
        } else if (type.startsWith("APPLYREPAIR")) {
            JsonObject c = construct(o, l(q.b, "carServiceId"));
            if (c == null) throw new Fail("服务不存在");
            c.addProperty("repaireTypeStatus", "APPLYREPAIRPLUS".equals(type) ? "APPLYPLUSSUCCESS" : "APPLYREPLACESUCCESS");
        }
        return null;
    }

    /** 待处理项：同时带列表行（ToHandleListBean）和详情（OrderHandleListBean）的字段 */
    private static JsonObject handle(String type, String sub, String timeSub, String reason, String remark, String applyObj) {
        return obj("handleType", type, "handleTypeSub", sub, "handleTime", now(), "handleTimeSub", timeSub, "gmtCreate", now(),
                "handleInfo", blank(reason) ? remark : reason, "reason", reason, "remark", remark, "applyObj", applyObj);
    }

    private static void clearHandles(JsonObject o, String... subs) {
        JsonArray keep = new JsonArray();
        for (JsonObject h : objs(o, "toHandleList")) {
            if (!Arrays.asList(subs).contains(s(h, "handleTypeSub"))) keep.add(h);
        }
        o.add("toHandleList", keep);
    }

    /** multipart/form-data 里名为 file 的部分：存字节，返回 {文件名, 类型} */
    private String[] multipart(Req q, long id) {
        String type = q.ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) throw new Fail("请上传文件");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(q.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"file\"")) continue;
            String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String data = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            s.fileBytes.put(id, data.getBytes(StandardCharsets.ISO_8859_1));
            String name = head.contains("filename=\"") ? head.split("filename=\"")[1].split("\"")[0] : "file";
            String ctype = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) ctype = line.substring(13).trim();
            }
            return new String[]{name, ctype};
        }
        throw new Fail("请上传文件");
    }
}
