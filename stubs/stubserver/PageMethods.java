// Stand-in for the server side of the web container and its plugins (menu visits, questions, orders, NetPlugin posts).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Signed methods: menuStatis (stores the visit in data.menuVisits), woknow.finishOrder / woknow.continue (a question
 * waiting for confirmation, status "2", is closed "10" or goes on "1"), orderQuery (the operator's orders, paged).
 * Plain posts of NetPlugin: /tbss/busi ($xmlmsg = DES of {"PubInfo":{"BizCode"},..}, answered from data.bizAnswers)
 * and /tbss/upload (an image form, stored in data.uploads). An access token older than data.tokenSeconds gets
 * 0023 from orderQuery (the app then refreshes it).
 */
public class PageMethods {
    /** When each access token was first used. */
    static final Map<String, Long> firstUse = new ConcurrentHashMap<>();

    public static void register(AppServer s) {
        s.methods.put("menuStatis", (session, req) -> {
            if (AppServer.str(req, "menuId").isEmpty()) return AppServer.reply("0001", "缺少菜单编码", null);
            req.addProperty("operatorId", AppServer.str(session.operator, "operatorId"));
            list(s, "menuVisits").add(req);
            return AppServer.reply("0000", "成功", new JsonObject());
        });
        s.methods.put("woknow.finishOrder", (session, req) -> question(s, session, req, "10"));
        s.methods.put("woknow.continue", (session, req) -> question(s, session, req, "1"));
        s.methods.put("orderQuery", (session, req) -> {
            long age = System.currentTimeMillis() - firstUse.computeIfAbsent(session.accessToken, t -> System.currentTimeMillis());
            if (s.data.has("tokenSeconds") && age >= s.data.get("tokenSeconds").getAsLong() * 1000)
                return AppServer.reply("0023", "用户标识已超时", null);
            int page = Math.max(1, req.has("pageNum") ? req.get("pageNum").getAsInt() : 1);
            int size = Math.max(1, req.has("pageSize") ? req.get("pageSize").getAsInt() : 10);
            JsonArray mine = new JsonArray();
            for (JsonElement e : list(s, "orders")) {
                JsonObject o = e.getAsJsonObject();
                if (AppServer.str(o, "operatorId").equals(AppServer.str(session.operator, "operatorId"))
                        && (AppServer.str(req, "state").isEmpty() || AppServer.str(req, "state").equals(AppServer.str(o, "state"))))
                    mine.add(o);
            }
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) out.add(mine.get(i));
            JsonObject r = new JsonObject();
            r.addProperty("total", mine.size());
            r.add("orders", out);
            return AppServer.reply("0000", "成功", r);
        });
        s.http.createContext("/tbss/busi", ex -> plain(ex, () -> busi(s, ex)));
        s.http.createContext("/tbss/upload", ex -> plain(ex, () -> upload(s, ex)));
    }

    static JsonObject question(AppServer s, AppServer.Session session, JsonObject req, String status) {
        if (!AppServer.str(req, "userAccount").equals(AppServer.str(session.operator, "operatorId")))
            return AppServer.reply("0001", "账号与登录用户不符", null);
        for (JsonElement e : list(s, "woknowQuestions")) {
            JsonObject q = e.getAsJsonObject();
            if (!AppServer.str(q, "problemId").equals(AppServer.str(req, "problemId"))
                    || !AppServer.str(q, "account").equals(AppServer.str(req, "userAccount"))) continue;
            if (!"2".equals(AppServer.str(q, "status"))) return AppServer.reply("0002", "该问题当前状态不可操作", null);
            q.addProperty("status", status);
            return AppServer.reply("0000", "成功", new JsonObject());
        }
        return AppServer.reply("0003", "问题不存在", null);
    }

    static JsonObject busi(AppServer s, HttpExchange ex) throws Exception {
        Map<String, String> p = new HashMap<>();
        AppServer.parseForm(new String(AppServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        if (!p.containsKey("$xmlmsg")) return answer("9999", "缺少$xmlmsg");
        JsonObject msg = JsonParser.parseString(AppServer.des(p.get("$xmlmsg"), AppServer.DES_KEY, false)).getAsJsonObject();
        String biz = msg.has("PubInfo") ? AppServer.str(msg.getAsJsonObject("PubInfo"), "BizCode").toUpperCase() : "";
        JsonObject answers = s.data.has("bizAnswers") ? s.data.getAsJsonObject("bizAnswers") : new JsonObject();
        if (!answers.has(biz)) return answer("9999", "未提供的业务: " + biz);
        JsonObject r = answer("0000", "成功");
        r.addProperty("BizCode", biz);
        r.add("RespBusiJson", answers.get(biz));
        return r;
    }

    static JsonObject upload(AppServer s, HttpExchange ex) throws Exception {
        Map<String, String> p = new HashMap<>();
        AppServer.parseForm(new String(AppServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        for (String k : new String[]{"regionId", "operationId", "imgName", "imgStr"})
            if (p.getOrDefault(k, "").isEmpty()) return answer("9999", "缺少" + k);
        JsonObject up = new JsonObject();
        for (String k : new String[]{"regionId", "operationId", "imgName"}) up.addProperty(k, p.get(k));
        up.addProperty("size", Base64.getMimeDecoder().decode(p.get("imgStr")).length);
        list(s, "uploads").add(up);
        return answer("0000", "上传成功");
    }

    static JsonObject answer(String code, String desc) {
        JsonObject r = new JsonObject();
        r.addProperty("RespCode", code);
        r.addProperty("RespDesc", desc);
        return r;
    }

    interface Answer {
        JsonObject get() throws Exception;
    }

    static void plain(HttpExchange ex, Answer a) throws IOException {
        JsonObject r;
        try {
            r = a.get();
        } catch (Exception e) {
            r = answer("9999", "请求报文错误: " + e);
        }
        AppServer.send(ex, 200, "application/json;charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    static synchronized JsonArray list(AppServer s, String key) {
        if (!s.data.has(key)) s.data.add(key, new JsonArray());
        return s.data.getAsJsonArray(key);
    }
}
