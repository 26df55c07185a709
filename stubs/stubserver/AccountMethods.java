// Stand-in for the app server's notice, account and developer methods (Me tab, notices, binding screens).
package stubserver;

import static stubserver.AppServer.reply;
import static stubserver.AppServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * pubilcNewsQuery, woknow.orderList, datatransfer B70020 (balance) and B20016 (developers by area), developbind,
 * bindusercode and userCodeRelieveBind, answered from the account* keys of data.json; bindings are stored on the
 * operators in memory.
 */
public class AccountMethods {
    final AppServer server;

    AccountMethods(AppServer server) {
        this.server = server;
    }

    public static void register(AppServer server) {
        AccountMethods m = new AccountMethods(server);
        server.data.getAsJsonArray("operators").addAll(server.data.getAsJsonArray("accountOperators"));
        server.methods.put("pubilcNewsQuery", m::notices);
        server.methods.put("woknow.orderList", m::questions);
        server.methods.put("bindusercode", m::bindUserCode);
        server.methods.put("userCodeRelieveBind", m::relieveBind);
        server.methods.put("developbind", m::developBind);
        // datatransfer is shared by BizCode: hand the codes answered here to any earlier handler's
        AppServer.Method other = server.methods.get("datatransfer");
        server.methods.put("datatransfer", (s, req) -> m.dataTransfer(s, req, other));
    }

    /** queryType "1" public notices, "2" the user's own; one page of them, newest first. */
    JsonObject notices(AppServer.Session s, JsonObject req) {
        String type = str(req, "queryType"), userCode = str(req, "userCode");
        if (!"1".equals(type) && !"2".equals(type)) return reply("0001", "查询类型错误", null);
        if ("2".equals(type) && !owns(s.operator, userCode)) return reply("0001", "工号与登录用户不符", null);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("accountNotices")) {
            JsonObject n = e.getAsJsonObject();
            if ("1".equals(type) ? !n.has("userCode") : userCode.equals(str(n, "userCode"))) rows.add(n);
        }
        JsonArray page = page(rows, str(req, "pageNum"), str(req, "pageSize"));
        if (page == null) return reply("0001", "分页参数错误", null);
        JsonObject r = new JsonObject();
        r.add("notices", page);
        return reply("0000", "成功", r);
    }

    /** The user's questions; each row's page lies on this server. */
    JsonObject questions(AppServer.Session s, JsonObject req) {
        String account = str(req, "userAccount");
        if (!owns(s.operator, account)) return reply("0001", "账号与登录用户不符", null);
        List<JsonObject> rows = new ArrayList<>();
        String base = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
        for (JsonElement e : server.data.getAsJsonArray("accountQuestions")) {
            JsonObject q = e.getAsJsonObject();
            if (!account.equals(str(q, "account"))) continue;
            JsonObject row = q.deepCopy();
            row.addProperty("serviceUrl", base + str(q, "servicePath"));
            rows.add(row);
        }
        JsonArray page = page(rows, str(req, "pageNumber"), str(req, "pageSize"));
        if (page == null) return reply("0001", "分页参数错误", null);
        JsonObject r = new JsonObject();
        r.add("data", page);
        return reply("0000", "成功", r);
    }

    JsonObject dataTransfer(AppServer.Session s, JsonObject req, AppServer.Method other) throws Exception {
        String biz = str(req, "BizCode");
        JsonObject busi = req.has("ReqBusiJson") ? req.getAsJsonObject("ReqBusiJson") : new JsonObject();
        if ("B70020".equals(biz)) {
            String hq = str(busi, "ChannelHqCode");
            JsonObject balances = server.data.getAsJsonObject("accountBalances");
            if (!hasValue(s.operator, "channelHqCode", hq) || !balances.has(hq)) return reply("0001", "渠道不存在", null);
            JsonObject r = new JsonObject();
            r.add("Banlance", balances.get(hq));
            return reply("0000", "成功", r);
        }
        if ("B20016".equals(biz)) {
            String name = str(busi, "DeveloperName"), region = str(busi, "RegionId");
            if (!"02".equals(str(busi, "OperType")) || name.isEmpty() || region.isEmpty())
                return reply("0001", "查询条件不全", null);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : server.data.getAsJsonArray("accountDevelopers")) {
                JsonObject d = e.getAsJsonObject();
                if (region.equals(str(d, "AreaId")) && (str(d, "DevelopName").contains(name) || name.equals(str(d, "Developer"))))
                    rows.add(d);
            }
            JsonArray page = page(rows, str(busi, "PageNum"), str(busi, "PageSize"));
            if (page == null) return reply("0001", "分页参数错误", null);
            JsonObject list = new JsonObject();
            list.add("DevelopInfoList", page);
            JsonObject r = new JsonObject();
            r.add("DevelopInfoList", list);
            return reply("0000", "成功", r);
        }
        return other != null ? other.answer(s, req) : reply("9999", "未提供的业务: " + biz, null);
    }

    /** Sets the chosen developer on the operator's work numbers. */
    JsonObject developBind(AppServer.Session s, JsonObject req) {
        JsonObject dev = null;
        for (JsonElement e : server.data.getAsJsonArray("accountDevelopers")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "Developer").equals(str(req, "developer")) && str(d, "DevelopName").equals(str(req, "developName")))
                dev = d;
        }
        if (dev == null) return reply("0001", "发展人不存在", null);
        for (JsonElement e : s.operator.getAsJsonArray("userInfo")) {
            for (String k : new String[]{"developer", "developName", "departId", "departName", "zbDevId", "zbDevDepartId",
                    "devAreaId", "devCountryId"})
                e.getAsJsonObject().addProperty(k, str(req, k));
        }
        return reply("0000", "成功", new JsonObject());
    }

    /** A phone account's developer role (userType "0") takes a BSS work number that no other phone holds. */
    JsonObject bindUserCode(AppServer.Session s, JsonObject req) {
        String code = str(req, "usercode");
        JsonObject role = phoneRole(s.operator, "0");
        if (role == null) return reply("0001", "当前账号角色不能绑定工号", null);
        if (code.isEmpty()) return reply("0001", "工号不存在", null);
        JsonObject bss = null;
        for (JsonElement e : server.data.getAsJsonArray("operators")) {
            JsonObject op = e.getAsJsonObject();
            for (JsonElement u : op.getAsJsonArray("userInfo")) {
                if (!code.equals(str(u.getAsJsonObject(), "userCode"))) continue;
                if (isPhone(op)) return reply("0001", "该工号已被其他账号绑定", null);
                bss = u.getAsJsonObject();
            }
        }
        if (bss == null) return reply("0001", "工号不存在", null);
        role.addProperty("userType", "3");
        role.addProperty("userCode", code);
        role.addProperty("userName", str(bss, "userName"));
        for (String k : new String[]{"developer", "developName", "departId", "departName", "zbDevId", "zbDevDepartId",
                "devAreaId", "devCountryId"})
            role.addProperty(k, str(req, k));
        return reply("0000", "成功", new JsonObject());
    }

    JsonObject relieveBind(AppServer.Session s, JsonObject req) {
        JsonObject role = phoneRole(s.operator, "3");
        if (role == null) return reply("0001", "未绑定工号", null);
        role.addProperty("userType", "0");
        role.addProperty("userCode", "");
        role.addProperty("userName", str(s.operator, "operatorName"));
        return reply("0000", "成功", new JsonObject());
    }

    static boolean isPhone(JsonObject op) {
        return "03".equals(str(op, "operatorType")) || "04".equals(str(op, "operatorType"));
    }

    /** The phone account's work-number role of the given userType. */
    static JsonObject phoneRole(JsonObject op, String userType) {
        if (!isPhone(op)) return null;
        for (JsonElement u : op.getAsJsonArray("userInfo"))
            if (userType.equals(str(u.getAsJsonObject(), "userType"))) return u.getAsJsonObject();
        return null;
    }

    /** The account is the operator's id or one of its work numbers. */
    static boolean owns(JsonObject op, String account) {
        return !account.isEmpty() && (account.equals(str(op, "operatorId")) || hasValue(op, "userCode", account));
    }

    static boolean hasValue(JsonObject op, String key, String value) {
        for (JsonElement u : op.getAsJsonArray("userInfo"))
            if (!value.isEmpty() && value.equals(str(u.getAsJsonObject(), key))) return true;
        return false;
    }

    /** One page (numbered from 1) of the rows, or null when the page arguments are no positive numbers. */
    static JsonArray page(List<JsonObject> rows, String pageNum, String pageSize) {
        int num, size;
        try {
            num = Integer.parseInt(pageNum);
            size = Integer.parseInt(pageSize);
        } catch (NumberFormatException e) {
            return null;
        }
        if (num < 1 || size < 1) return null;
        JsonArray out = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(rows.size(), num * size); i++) out.add(rows.get(i));
        return out;
    }
}
