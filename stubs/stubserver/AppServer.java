// Stand-in for the app server (Global.IP route, downloads, pages): a small working local server, not the real one.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Answers the app's form POSTs to {@code /wslappserver/route}: checks the sign, decrypts req_data,
 * dispatches on {@code method} and answers {code,msg,resp_data} with resp_data encrypted; serves the
 * H5 zip built from {@code h5/}, and the pages and files under {@code web/}. Data comes from {@code data.json}.
 * Start: {@code java stubserver.AppServer [port] [dir]} (dir holds data.json, h5/ and web/).
 */
public class AppServer {
    public static final String DES_KEY = "YOUR_DES_KEY";
    public static final String DOWNLOAD_KEY = "DES_KEY_PLACEHOLDER";
    static final String PREFIX = "api.wsl.app.wslserver.";

    public final File dir;
    public final JsonObject data;
    public final HttpServer http;
    final byte[] zip;
    /** SMS codes sent, by account. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Live sessions by access token / refresh token. */
    final Map<String, Session> byAccess = new ConcurrentHashMap<>();
    final Map<String, Session> byRefresh = new ConcurrentHashMap<>();
    /** Crash reports received. */
    public final java.util.List<JsonObject> crashLogs = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** One login: the operator, the device and its tokens. */
    public static class Session {
        public JsonObject operator;
        public String equipCode, accessToken, refreshToken;
    }

    /** A signed method of a live session. */
    public interface Method {
        JsonObject answer(Session session, JsonObject req) throws Exception;
    }

    /** The signed methods that the parts of the app add, by name without the api.wsl.app.wslserver. prefix. */
    public final Map<String, Method> methods = new HashMap<>();

    public AppServer(int port, File dir) throws IOException {
        this.dir = dir;
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        zip = buildZip(new File(dir, "h5"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/wslappserver/route", this::route);
        http.createContext("/", ex -> {
            File f = new File(new File(dir, "web"), ex.getRequestURI().getPath());
            if (!f.isFile()) f = new File(f.getPath() + ".html");
            String type = f.getName().endsWith(".png") ? "image/png" : "text/html;charset=utf-8";
            if (f.isFile()) send(ex, 200, type, Files.readAllBytes(f.toPath()));
            else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        });
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        PageMethods.register(this);
        AccountMethods.register(this);
        PluginScreenMethods.register(this);
        new AdoServer(this);
        HomeMethods.register(this);
        ReaderMethods.register(this);
    }

    public AppServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        File dir = new File(args.length > 1 ? args[1] : "stubs/stubserver");
        new AppServer(port, dir).start();
        System.out.println("app server stand-in on http://127.0.0.1:" + port + "/");
    }

    // ---- wire format ----

    void route(HttpExchange ex) throws IOException {
        Map<String, String> p = new TreeMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, p);
        if ("POST".equals(ex.getRequestMethod())) parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        String method = p.getOrDefault("method", "");
        try {
            if ((PREFIX + "downloadapp").equals(method)) {
                JsonObject req = JsonParser.parseString(des(p.get("req_data"), DOWNLOAD_KEY, false)).getAsJsonObject();
                if ("zip".equals(str(req, "fileType"))) send(ex, 200, "application/zip", zip);
                else send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            JsonObject req = JsonParser.parseString(des(p.get("req_data"), DES_KEY, false)).getAsJsonObject();
            JsonObject answer = handle(method.startsWith(PREFIX) ? method.substring(PREFIX.length()) : method, p, req);
            send(ex, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 200, "application/json;charset=utf-8", reply("9999", "请求报文错误: " + e, null).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The methods that need no sign (the app builds them with getPublicInfo alone). */
    static final java.util.Set<String> UNSIGNED = new java.util.HashSet<>(java.util.Arrays.asList(
            "authtoken", "sendAuthCode", "rwxlogin", "bindchnlpwd", "appversion", "fatallog"));

    JsonObject handle(String method, Map<String, String> p, JsonObject req) throws Exception {
        if (UNSIGNED.contains(method)) return unsigned(method, req);
        // every other call is signed with the operator's signSecret
        Session s = byAccess.get(p.getOrDefault("access_token", ""));
        JsonObject op = s != null ? s.operator : operatorOf(method, req);
        if (op == null || !checkSign(p, str(op, "signSecret"))) return reply("0090", "签名校验失败", null);
        switch (method) {
            case "logincheck": return loginCheck(op, req);
            case "refreshtoken": return refreshToken(req);
            case "gestureLogin": return gestureLogin(op, req);
        }
        if (s == null) return reply("0020", "登录已失效，请重新登录", null);
        switch (method) {
            case "cacheconfigqry": return reply("0000", "成功", data.getAsJsonObject("config"));
            case "loginout":
                byAccess.remove(s.accessToken);
                byRefresh.remove(s.refreshToken);
                return reply("0000", "注销成功", new JsonObject());
            default:
                Method m = methods.get(method);
                return m != null ? m.answer(s, req) : reply("9999", "未提供的方法: " + method, null);
        }
    }

    JsonObject unsigned(String method, JsonObject req) throws Exception {
        switch (method) {
            case "appversion": {
                JsonObject v = data.getAsJsonObject("appVersion").deepCopy();
                v.addProperty("updateMD5", md5Hex(zip));
                return reply("0000", "成功", v);
            }
            case "sendAuthCode": {
                JsonObject op = operatorByAccount(str(req, "authKey"));
                if (op == null) return reply("0001", "账号不存在", null);
                if (!str(req, "extendPara").isEmpty() && !str(req, "extendPara").equalsIgnoreCase(passwordMd5(op)))
                    return reply("0002", "账号或密码错误", null);
                String code = String.format("%06d", new Random().nextInt(1000000));
                smsCodes.put(str(op, "operatorId"), code);
                // In this stub the code is only printed to standard output and kept in smsCodes.
                // It is never delivered to the operator's phone, whereas the real sendAuthCode
                // sends it by text message, so a tester reads it from the console.
                System.out.println("SMS to " + str(op, "phoneNum") + ": " + code);
                JsonObject r = new JsonObject();
                String phone = str(op, "phoneNum");
                r.addProperty("mdnPart", phone.substring(Math.max(0, phone.length() - 4)));
                return reply("0000", "成功", r);
            }
            case "authtoken": {
                if ("03".equals(str(req, "loginType"))) { // POS terminal: its work number, from a terminal the operator has
                    JsonObject op = operatorByAccount(str(req, "userName"));
                    if (op == null || !op.has("posTerminals") || !op.getAsJsonArray("posTerminals").toString()
                            .contains("\"" + str(req, "sourceId") + "\"")) return reply("0004", "终端未授权", null);
                    return reply("0000", "成功", loginInfo(op));
                }
                JsonObject op = operatorByAccount(str(req, "userName"));
                if (op == null || !str(req, "password").equalsIgnoreCase(passwordMd5(op)))
                    return reply("0002", "账号或密码错误", null);
                String sent = smsCodes.get(str(op, "operatorId"));
                if (sent == null || !sent.equals(str(req, "authCode"))) return reply("0003", "短信验证码错误", null);
                smsCodes.remove(str(op, "operatorId"));
                return reply("0000", "成功", loginInfo(op));
            }
            case "rwxlogin": {
                JsonObject tokens = data.getAsJsonObject("rwxTokens");
                JsonObject op = tokens.has(str(req, "access_token")) ? operatorByAccount(str(tokens, str(req, "access_token"))) : null;
                if (op == null) return reply("0005", "人维系授权已失效", null);
                return reply("1000", "成功", loginInfo(op));
            }
            case "bindchnlpwd": {
                JsonObject op = operatorByAccount(str(req, "operId"));
                if (op == null) return reply("0001", "账号不存在", null);
                String sent = smsCodes.get(str(op, "operatorId"));
                if (sent == null || !sent.equals(str(req, "authCode"))) return reply("0003", "短信验证码错误", null);
                if ("2".equals(str(req, "operType")) && !str(req, "pwdOld").equalsIgnoreCase(passwordMd5(op)))
                    return reply("0002", "原密码错误", null);
                op.addProperty("passwordMd5", str(req, "pwdNew"));
                smsCodes.remove(str(op, "operatorId"));
                return reply("0000", "密码修改成功", new JsonObject());
            }
            case "fatallog":
                crashLogs.add(req);
                return reply("0000", "成功", new JsonObject());
            default:
                return reply("9999", "未提供的方法: " + method, null);
        }
    }

    JsonObject loginCheck(JsonObject op, JsonObject req) {
        String equip = str(req, "equipCode");
        for (Session other : byAccess.values()) {
            if (other.operator == op && !other.equipCode.equals(equip))
                return reply("0024", "该账号已在其他设备登录，请注销其他设备登录信息后再次登录", null);
        }
        Session s = new Session();
        s.operator = op;
        s.equipCode = equip;
        s.refreshToken = UUID.randomUUID().toString();
        byRefresh.put(s.refreshToken, s);
        return reply("0000", "成功", issue(s));
    }

    JsonObject refreshToken(JsonObject req) {
        Session s = byRefresh.get(str(req, "refreshToken"));
        if (s == null) return reply("0020", "用户授权已失效", null);
        if (!s.equipCode.equals(str(req, "equipCode")))
            return reply("0024", "该账号已在其他设备登录，请注销其他设备登录信息后再次登录", null);
        byAccess.remove(s.accessToken);
        return reply("0000", "成功", issue(s));
    }

    JsonObject gestureLogin(JsonObject op, JsonObject req) throws Exception {
        String md5 = des(str(req, "password"), DES_KEY, false);
        if (!md5.equalsIgnoreCase(passwordMd5(op))) return reply("0002", "密码已修改，请用账号密码登录", null);
        return reply("1000", "成功", loginInfo(op));
    }

    JsonObject issue(Session s) {
        s.accessToken = UUID.randomUUID().toString();
        byAccess.put(s.accessToken, s);
        JsonObject r = new JsonObject();
        r.addProperty("accessToken", s.accessToken);
        r.addProperty("refreshToken", s.refreshToken);
        r.addProperty("shortToken", s.accessToken.substring(0, 8));
        return r;
    }

    /** Which operator a signed call without a live token comes from. */
    JsonObject operatorOf(String method, JsonObject req) {
        if ("refreshtoken".equals(method)) {
            Session s = byRefresh.get(str(req, "refreshToken"));
            return s == null ? null : s.operator;
        }
        if ("logincheck".equals(method)) {
            for (JsonElement e : data.getAsJsonArray("operators"))
                if (str(e.getAsJsonObject(), "operatorId").equals(str(req, "loginKey"))) return e.getAsJsonObject();
            return null;
        }
        return operatorByAccount(str(req, "userName"));
    }

    JsonObject operatorByAccount(String account) {
        for (JsonElement e : data.getAsJsonArray("operators")) {
            JsonObject op = e.getAsJsonObject();
            if (account.equals(str(op, "operatorId")) || account.equals(str(op, "phoneNum"))) return op;
            for (JsonElement u : op.getAsJsonArray("userInfo"))
                if (account.equals(str(u.getAsJsonObject(), "userCode"))) return op;
        }
        return null;
    }

    JsonObject loginInfo(JsonObject op) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"operatorId", "operatorName", "operatorType", "phoneNum", "signSecret", "userInfo"})
            r.add(k, op.get(k));
        r.addProperty("loginKey", str(op, "operatorId"));
        return r;
    }

    String passwordMd5(JsonObject op) throws Exception {
        return op.has("passwordMd5") ? str(op, "passwordMd5") : md5Hex(str(op, "password"));
    }

    boolean checkSign(Map<String, String> p, String secret) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"access_token", "appVersion", "busi_serial", "debug_key", "device_type", "method",
                "req_data", "timestamp", "zipVersion"}) {
            if (!p.containsKey(k)) continue;
            sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(p.get(k));
        }
        return md5Hex(sb + secret).equalsIgnoreCase(p.getOrDefault("sign", ""));
    }

    public static JsonObject reply(String code, String msg, JsonElement respData) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        try {
            r.addProperty("resp_data", respData == null ? "" : des(respData.toString(), DES_KEY, true));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    // ---- helpers ----

    public static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static void parseForm(String body, Map<String, String> out) throws IOException {
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) out.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** DES/ECB/PKCS5Padding with the first 8 bytes of the key, Base64 text. */
    public static String des(String text, String key, boolean encrypt) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        if (encrypt) return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    public static String md5Hex(String s) throws Exception {
        return md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** The H5 zip: every file under h5/, entries in name order with a fixed time so its MD5 is stable. */
    static byte[] buildZip(File pages) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            TreeMap<String, File> files = new TreeMap<>();
            collect(pages, "", files);
            for (Map.Entry<String, File> e : files.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                entry.setTime(0);
                z.putNextEntry(entry);
                z.write(Files.readAllBytes(e.getValue().toPath()));
                z.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static void collect(File d, String prefix, Map<String, File> out) {
        File[] list = d.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) collect(f, prefix + f.getName() + "/", out);
            else out.put(prefix + f.getName(), f);
        }
    }
}
