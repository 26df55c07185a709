// Stand-in for the ADO server (SSO login, token refresh, tenants, permissions, file server) and the zwt session route.
package stubserver;

import static stubserver.AppServer.readAll;
import static stubserver.AppServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ADO server on the app server's port, from the {@code ado} key of data.json: the paths of GCLoginService,
 * GCTenantService2 and FileManageService, and {@code zwt/route} (the portal's session id to phone number).
 */
public class AdoServer {
    final AppServer app;
    final JsonObject ado;
    /** Live tokens: access token / refresh token to the user. */
    final Map<String, JsonObject> byAccess = new ConcurrentHashMap<>();
    final Map<String, JsonObject> byRefresh = new ConcurrentHashMap<>();
    /** Uploaded files by id. */
    public final Map<String, StoredFile> files = new ConcurrentHashMap<>();

    /** One uploaded file. */
    public static class StoredFile {
        public String id, name, type, contentType, appId, owner;
        public boolean auth;
        public byte[] bytes;
    }

    public AdoServer(AppServer app) {
        this.app = app;
        ado = app.data.getAsJsonObject("ado");
        app.http.createContext("/zwt/route", this::zwt);
        app.http.createContext("/ado/auth/api/v1/", this::auth);
        app.http.createContext("/ado/tenant/api/v1/users/", this::tenant);
        app.http.createContext("/ado/file/api/v1/", this::file);
    }

    // ---- zwt: the portal's session id gives the phone number ----

    void zwt(HttpExchange ex) throws IOException {
        JsonObject rsp = new JsonObject();
        try {
            JsonObject req = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            String sessionId = str(JsonParser.parseString(str(req, "req_data")).getAsJsonObject(), "sessionId");
            JsonElement phone = ado.getAsJsonObject("zwtSessions").get(sessionId);
            if (!zwtSignOk(req, phone == null ? null : phone.getAsString())) {
                rsp.addProperty("subCode", "0090");
                rsp.addProperty("subDesc", "签名校验失败");
            } else if (phone == null) {
                rsp.addProperty("subCode", "0020");
                rsp.addProperty("subDesc", "会话不存在或已失效");
            } else {
                rsp.addProperty("subCode", "0000");
                rsp.addProperty("subDesc", "成功");
                JsonObject item = new JsonObject();
                item.addProperty("phoneNum", phone.getAsString());
                JsonArray data = new JsonArray();
                data.add(item);
                rsp.add("data", data);
            }
        } catch (Exception e) {
            rsp.addProperty("subCode", "9999");
            rsp.addProperty("subDesc", "请求报文错误: " + e);
        }
        JsonObject out = new JsonObject();
        out.add("rsp", rsp);
        json(ex, 200, out);
    }

    /** Signed with "1" before any login, or with the operator's signSecret once the app holds one. */
    boolean zwtSignOk(JsonObject req, String phone) throws Exception {
        String text = "access_token=" + str(req, "access_token") + "&busi_serial=" + str(req, "busi_serial")
                + "&debug_key=" + str(req, "debug_key") + "&device_type=" + str(req, "device_type")
                + "&method=" + str(req, "method") + "&req_data=" + str(req, "req_data")
                + "&timestamp=" + str(req, "timestamp");
        String secret = "1";
        JsonObject op = phone == null ? null : app.operatorByAccount(phone);
        return AppServer.md5Hex(text + secret).equalsIgnoreCase(str(req, "sign"))
                || op != null && AppServer.md5Hex(text + str(op, "signSecret")).equalsIgnoreCase(str(req, "sign"));
    }

    // ---- auth: SSO login by the transfer token, refresh ----

    void auth(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            json(ex, 400, error(11011001, "请求报文错误"));
            return;
        }
        if (path.endsWith("/sso/login") && "POST".equals(ex.getRequestMethod())) {
            json(ex, 200, ssoLogin(body));
        } else if (path.endsWith("/token/refresh") && "POST".equals(ex.getRequestMethod())) {
            JsonObject user = byRefresh.remove(str(body, "refreshToken"));
            json(ex, 200, user == null ? error(11011016, "refreshToken已失效") : issue(user));
        } else {
            json(ex, 404, error(404, "not found"));
        }
    }

    /** The token is Base64 of "account:account" (RSATokenService); the account is a user's phone or id. */
    JsonObject ssoLogin(JsonObject body) {
        if (!"H5AuthLogin".equals(str(body, "tokenType"))) return error(11011002, "不支持的令牌类型");
        String plain;
        try {
            plain = new String(Base64.getDecoder().decode(str(body, "token")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return error(11011001, "令牌无效");
        }
        String[] parts = plain.split(":", -1);
        if (parts.length != 2 || parts[0].isEmpty() || !parts[0].equals(parts[1])) return error(11011001, "令牌无效");
        JsonObject user = user(parts[0]);
        if (user == null) return error(11011003, "用户不存在");
        if (user.has("lockMinutes")) {
            JsonObject e = error(120000034, "账号已锁定");
            JsonObject data = new JsonObject();
            data.addProperty("lockMinutes", user.get("lockMinutes").getAsInt());
            e.add("data", data);
            return e;
        }
        return issue(user);
    }

    JsonObject issue(JsonObject user) {
        JsonObject r = new JsonObject();
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        byAccess.put(access, user);
        byRefresh.put(refresh, user);
        r.addProperty("accessToken", access);
        r.addProperty("refreshToken", refresh);
        r.addProperty("expire", 7200);
        JsonObject info = new JsonObject();
        for (String k : new String[]{"userId", "userName", "userNameCN", "phone", "email"}) info.add(k, user.get(k));
        JsonArray tenants = new JsonArray();
        for (JsonElement code : user.getAsJsonArray("tenants")) tenants.add(tenant(code.getAsString()));
        info.add("tenantList", tenants);
        r.add("userInfo", info);
        return r;
    }

    // ---- tenants and permissions of the signed-in user ----

    void tenant(HttpExchange ex) throws IOException {
        String[] seg = ex.getRequestURI().getPath().substring("/ado/tenant/api/v1/users/".length()).split("/");
        JsonObject user = byAccess.get(header(ex, "gc-authentication"));
        if (user == null || seg.length != 2 || !str(user, "userId").equals(seg[0])) {
            json(ex, 401, result(false, 401, "未登录或无权访问", null));
            return;
        }
        if ("tenants".equals(seg[1])) {
            JsonArray list = new JsonArray();
            for (JsonElement code : user.getAsJsonArray("tenants")) list.add(tenant(code.getAsString()));
            json(ex, 200, result(true, 0, "成功", list));
        } else if ("permissions".equals(seg[1])) {
            String code = query(ex).getOrDefault("tenantCode", "");
            JsonObject perms = user.has("permissions") ? user.getAsJsonObject("permissions") : new JsonObject();
            JsonObject empty = new JsonObject();
            for (String k : new String[]{"orgInfo", "areaInfo", "roleInfo"}) empty.add(k, new JsonArray());
            if (!user.getAsJsonArray("tenants").contains(JsonParser.parseString("\"" + code + "\""))) {
                json(ex, 200, result(false, 10200004, "用户不属于该租户", empty));
            } else if (!perms.has(code)) {
                json(ex, 200, result(false, 10200083, "用户在该租户下没有权限", empty));
            } else {
                json(ex, 200, result(true, 0, "成功", perms.get(code)));
            }
        } else {
            json(ex, 404, result(false, 404, "not found", null));
        }
    }

    // ---- file server ----

    void file(HttpExchange ex) throws IOException {
        // {type}/upload, {type}/download/{id}, {type}/download/secure/{id}, file/{id}
        String[] seg = ex.getRequestURI().getPath().substring("/ado/file/api/v1/".length()).split("/");
        Map<String, String> q = query(ex);
        JsonObject user = byAccess.get(header(ex, "gc-authentication"));
        if (seg.length == 2 && "upload".equals(seg[1]) && "POST".equals(ex.getRequestMethod())) {
            if (user == null) {
                json(ex, 401, fileResult(401, "未登录", null));
                return;
            }
            if (q.getOrDefault("appId", "").isEmpty()) {
                json(ex, 200, fileResult(3, "appId不能为空", null));
                return;
            }
            JsonArray data = new JsonArray();
            for (Part part : multipart(ex)) {
                if (!"file".equals(part.name) || part.fileName == null) continue;
                StoredFile f = new StoredFile();
                f.id = UUID.randomUUID().toString().replace("-", "");
                f.name = part.fileName;
                f.type = seg[0];
                f.contentType = part.contentType;
                f.appId = q.get("appId");
                f.auth = Boolean.parseBoolean(q.get("auth"));
                f.owner = str(user, "userId");
                f.bytes = part.bytes;
                files.put(f.id, f);
                data.add(info(f));
            }
            json(ex, 200, data.size() == 0 ? fileResult(3, "没有上传的文件", null) : fileResult(1, "上传成功", data));
        } else if (seg.length == 2 && "file".equals(seg[0]) && "GET".equals(ex.getRequestMethod())) {
            StoredFile f = files.get(seg[1]);
            if (f == null) json(ex, 404, fileResult(4, "文件不存在", null));
            else json(ex, 200, fileResult(1, "成功", info(f)));
        } else if (seg.length >= 3 && "download".equals(seg[1])) {
            boolean secure = seg.length == 4 && "secure".equals(seg[2]);
            StoredFile f = files.get(seg[seg.length - 1]);
            if (f == null || !f.appId.equals(q.get("appId")) || !f.type.equals(seg[0]) && !"file".equals(seg[0])) {
                json(ex, 404, fileResult(4, "文件不存在", null));
            } else if (f.auth && (!secure || user == null)) {
                json(ex, 403, fileResult(5, "该文件需要鉴权下载", null));
            } else {
                // An ASCII name first, then each character of the name as a unicode escape (backslash, u, four
                // hex digits): the form FileUtil's getFileNameFromHeader decodes.
                StringBuilder escaped = new StringBuilder();
                for (char c : f.name.toCharArray()) escaped.append(String.format("\\u%04x", (int) c));
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\""
                        + f.name.replaceAll("[^ -~]|\"", "_") + "\"; filename*=UTF-8''" + escaped);
                AppServer.send(ex, 200, f.contentType == null ? "application/octet-stream" : f.contentType, f.bytes);
            }
        } else {
            json(ex, 404, fileResult(4, "not found", null));
        }
    }

    static JsonObject info(StoredFile f) {
        JsonObject o = new JsonObject();
        o.addProperty("fileId", f.id);
        o.addProperty("fileName", f.name);
        o.addProperty("fileSize", f.bytes.length);
        o.addProperty("fileType", f.type);
        return o;
    }

    /** One part of a multipart/form-data body. */
    static class Part {
        String name, fileName, contentType;
        byte[] bytes;
    }

    static java.util.List<Part> multipart(HttpExchange ex) throws IOException {
        java.util.List<Part> parts = new java.util.ArrayList<>();
        String type = header(ex, "Content-Type");
        int b = type.indexOf("boundary=");
        if (b < 0) return parts;
        byte[] body = readAll(ex.getRequestBody());
        byte[] delim = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            Part p = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    p.name = attr(line, "name");
                    p.fileName = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring(13).trim();
                }
            }
            p.bytes = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    static String attr(String line, String key) {
        for (String item : line.split(";")) {
            String t = item.trim();
            if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- data and wire helpers ----

    JsonObject user(String account) {
        for (JsonElement e : ado.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (account.equalsIgnoreCase(str(u, "phone")) || account.equalsIgnoreCase(str(u, "userId"))) return u;
        }
        return null;
    }

    JsonObject tenant(String code) {
        for (JsonElement e : ado.getAsJsonArray("tenants"))
            if (code.equals(str(e.getAsJsonObject(), "code"))) return e.getAsJsonObject();
        JsonObject t = new JsonObject();
        t.addProperty("code", code);
        return t;
    }

    static JsonObject error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        return e;
    }

    static JsonObject result(boolean success, int code, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.add("data", data);
        return r;
    }

    static JsonObject fileResult(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r;
    }

    static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new TreeMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) AppServer.parseForm(raw, q);
        return q;
    }

    static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        AppServer.send(ex, status, "application/json;charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
