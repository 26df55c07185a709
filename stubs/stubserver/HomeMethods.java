// Stand-in for the app server's home-screen methods (menus, banners, notices, developers, shop figures, statistics).
package stubserver;

import static stubserver.AppServer.reply;
import static stubserver.AppServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed methods of the home tab, answered from data.json's {@code home}: userright, adImgQry,
 * queryDeveloper, woknow.token, datatransfer B70049/B70046, datatransferwd Z20055 (its notices and menu counts
 * are AccountMethods' pubilcNewsQuery and PageMethods' menuStatis).
 * An access token lives {@code tokenTtlSeconds} from its first use here; after that these methods answer 0023.
 */
public class HomeMethods {
    final AppServer server;
    final JsonObject home;
    /** First use of each access token, for its lifetime. */
    final Map<String, Long> firstUse = new ConcurrentHashMap<>();
    /** The assistant (woknow) token of each account. */
    final Map<String, String> woknowTokens = new ConcurrentHashMap<>();

    HomeMethods(AppServer server) {
        this.server = server;
        home = server.data.getAsJsonObject("home");
    }

    public static void register(AppServer server) {
        HomeMethods h = new HomeMethods(server);
        h.put("userright", h::userRight);
        h.put("adImgQry", (s, req) -> {
            JsonObject r = new JsonObject();
            JsonArray ads = h.home.getAsJsonArray("advertises");
            r.addProperty("adRows", ads.size());
            r.add("advertises", ads);
            return reply("0000", "成功", r);
        });
        h.put("queryDeveloper", h::developer);
        h.put("woknow.token", h::woknowToken);
        AppServer.Method wdBefore = server.methods.get("datatransferwd");
        AppServer.Method wd = h.live(h::shopFigures);
        server.methods.put("datatransferwd", (s, req) -> "Z20055".equals(str(req, "BizCode")) || wdBefore == null
                ? wd.answer(s, req) : wdBefore.answer(s, req));
        // datatransfer also carries other parts' BizCodes: hand those on to whatever was registered before
        AppServer.Method before = server.methods.get("datatransfer");
        AppServer.Method mine = h.live(h::transfer);
        server.methods.put("datatransfer", (s, req) -> {
            String biz = str(req, "BizCode");
            if ("B70049".equals(biz) || "B70046".equals(biz)) return mine.answer(s, req);
            return before != null ? before.answer(s, req) : reply("9999", "未提供的业务: " + biz, null);
        });
    }

    void put(String name, AppServer.Method m) {
        server.methods.put(name, live(m));
    }

    /** Answers 0023 once the session's access token has outlived its time. */
    AppServer.Method live(AppServer.Method m) {
        return (s, req) -> {
            long now = System.currentTimeMillis();
            long first = firstUse.computeIfAbsent(s.accessToken, k -> now);
            if (now - first >= home.get("tokenTtlSeconds").getAsLong() * 1000) return reply("0023", "用户标识已过期", null);
            return m.answer(s, req);
        };
    }

    /** The menus of a role of the operator, grouped by category. */
    JsonObject userRight(AppServer.Session s, JsonObject req) {
        if (!"3".equals(str(req, "menuStatus"))) return reply("0001", "菜单状态错误", null);
        String type = str(req, "userType").isEmpty() ? "0" : str(req, "userType");
        boolean hasRole = false;
        for (JsonElement u : s.operator.getAsJsonArray("userInfo"))
            hasRole |= type.equals(str(u.getAsJsonObject(), "userType"));
        if (!hasRole) return reply("0001", "当前账号没有该角色", null);
        List<JsonObject> rights = new ArrayList<>();
        for (JsonElement e : home.getAsJsonArray("rights")) {
            JsonObject right = e.getAsJsonObject();
            if (!Arrays.asList(str(right, "userTypes").split(",")).contains(type)) continue;
            JsonObject copy = right.deepCopy();
            copy.remove("userTypes");
            rights.add(copy);
        }
        rights.sort(Comparator.comparing(r -> str(r, "rightCategory")));
        JsonArray list = new JsonArray();
        rights.forEach(list::add);
        JsonObject r = new JsonObject();
        r.add("rightList", list);
        return reply("0000", "成功", r);
    }

    /** Whether a developer is still valid, with its fields. */
    JsonObject developer(AppServer.Session s, JsonObject req) {
        String code = str(req, "developer");
        if (code.isEmpty()) return reply("0001", "发展人编码为空", null);
        JsonObject r = new JsonObject();
        r.addProperty("isValid", "0");
        for (JsonElement e : home.getAsJsonArray("developers")) {
            JsonObject d = e.getAsJsonObject();
            if (!code.equals(str(d, "developer")) || !"1".equals(str(d, "valid"))) continue;
            JsonObject info = d.deepCopy();
            info.remove("valid");
            r.addProperty("isValid", "1");
            r.add("userInfo", info);
        }
        return reply("0000", "成功", r);
    }

    /** The assistant's token for an account; {@code data} is a JSON text. */
    JsonObject woknowToken(AppServer.Session s, JsonObject req) {
        String account = str(req, "userAccount");
        if (account.isEmpty()) return reply("0001", "账号为空", null);
        JsonObject data = new JsonObject();
        data.addProperty("token", woknowTokens.computeIfAbsent(account, k -> UUID.randomUUID().toString()));
        data.addProperty("baseUrl", str(home, "woknowBaseUrl"));
        JsonObject r = new JsonObject();
        r.addProperty("data", data.toString());
        return reply("0000", "成功", r);
    }

    /** B70049: whether the department's cross-city check is on; B70046: attribute values by code and area. */
    JsonObject transfer(AppServer.Session s, JsonObject req) {
        JsonObject in = req.getAsJsonObject("ReqBusiJson");
        JsonObject r = new JsonObject();
        if ("B70049".equals(str(req, "BizCode"))) {
            JsonObject tags = home.getAsJsonObject("allowTags");
            String depart = str(in, "Keyword");
            r.addProperty("AllowTag", tags.has(depart) ? str(tags, depart) : "1");
            return reply("0000", "成功", r);
        }
        JsonArray items = new JsonArray();
        for (JsonElement q : in.getAsJsonArray("ItemInfos")) {
            for (JsonElement e : home.getAsJsonArray("attrs")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "AttrCode").equals(str(q.getAsJsonObject(), "AttrCode"))
                        && str(a, "ValueId").equals(str(q.getAsJsonObject(), "ValueId"))) items.add(a);
            }
        }
        r.add("ItemInfos", items);
        return reply("0000", "成功", r);
    }

    /** Z20055: a W-shop's income and partners by the owner's phone. */
    JsonObject shopFigures(AppServer.Session s, JsonObject req) {
        if (!"Z20055".equals(str(req, "BizCode"))) return reply("9999", "未提供的业务: " + str(req, "BizCode"), null);
        String uid = str(req.getAsJsonObject("ReqBusiJson"), "Uid");
        JsonObject shops = home.getAsJsonObject("shops");
        if (!shops.has(uid)) {
            JsonObject error = home.getAsJsonObject("noShopError");
            JsonObject r = reply("0001", str(error, "errorTip"), null);
            r.addProperty("body", error.toString());
            return r;
        }
        return reply("0000", "成功", shops.get(uid));
    }
}
