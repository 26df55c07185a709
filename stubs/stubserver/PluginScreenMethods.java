// Stand-in for the app server's plugin-screen methods (photo upload, pay QR code, paperless orders): part of the local stand-in server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.AppServer.reply;
import static stubserver.AppServer.str;

/**
 * The methods behind the plugin screens: idCardUpload (face, card and liveness photos; ID cards read), datatransfer
 * B40007/B40008 (pay QR code, paid once the pay page at {@code /wopay/pay}
 * is confirmed), B50049/B50034/B50035 and TH0014 (paperless orders), datatransferwd Z30064 (image
 * upload, served back under {@code /wdimg/}), and the microserver's scansignQry / signaturePhoto
 * (CBSS paperless orders). Orders come from data.json ("nofillOrders", "cbssOrders"; the
 * area switches are HomeMethods' B70046); what is posted is kept in data under "photoUploads", "idCardReads", "payments", "wdImages" and
 * in the orders themselves.
 */
public class PluginScreenMethods {
    static final String MICRO = "api.wsl.app.microserver.datatransfer";
    static final List<String> CARD_MARKS = Arrays.asList("01", "02", "03", "04", "09", "10", "11", "12");

    final AppServer server;
    final JsonObject uploads = new JsonObject();
    final JsonObject payments = new JsonObject();
    final JsonArray wdImages = new JsonArray();
    final JsonArray idCardReads = new JsonArray();

    PluginScreenMethods(AppServer server) {
        this.server = server;
        server.data.add("photoUploads", uploads);
        server.data.add("payments", payments);
        server.data.add("wdImages", wdImages);
        server.data.add("idCardReads", idCardReads);
    }

    public static void register(AppServer server) {
        PluginScreenMethods m = new PluginScreenMethods(server);
        server.methods.put("idCardUpload", (s, req) -> m.idCardUpload(req));
        chain(server, "datatransfer", m::transfer);
        chain(server, "datatransferwd", m::transferWd);
        chain(server, MICRO, m::micro);
        server.http.createContext("/wopay/pay", m::payPage);
        server.http.createContext("/wdimg/", m::wdImage);
    }

    /** Puts f before any method already registered under name: f answers null for requests it does not know. */
    static void chain(AppServer server, String name, AppServer.Method f) {
        AppServer.Method next = server.methods.get(name);
        server.methods.put(name, (s, req) -> {
            JsonObject r = f.answer(s, req);
            if (r != null) return r;
            return next != null ? next.answer(s, req) : reply("9999", "未提供的业务: " + str(req, "BizCode") + str(req, "ServerName"), null);
        });
    }

    String baseUrl() {
        return "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
    }

    // ---- photos ----

    JsonObject idCardUpload(JsonObject req) {
        if ("04".equals(str(req, "operType"))) {
            // an ID card the readers read (OcrPlugin): kept as sent
            if (str(req, "cardno").isEmpty() || str(req, "name").isEmpty()) return reply("0001", "证件号码和姓名不能为空", null);
            idCardReads.add(req);
            return reply("0000", "成功", new JsonObject());
        }
        if (str(req, "certName").isEmpty() || str(req, "certNum").isEmpty()) return reply("0001", "客户姓名和证件号码不能为空", null);
        String img = str(req, "imgBase64");
        // liveness sends the best frame and the action frames joined by commas
        String[] images = img.split(",");
        if (img.isEmpty() || images.length > 3) return reply("0001", "照片数据不能为空", null);
        for (String one : images) if (decode(one) == null) return reply("0001", "照片数据格式错误", null);

        String mark = str(req, "mark");
        String flowNo = str(req, "externalFlowNo");
        JsonObject flow = flowNo.isEmpty() ? null : uploads.getAsJsonObject(flowNo);
        if (flow == null && CARD_MARKS.contains(mark)) return reply("0001", "照片流水不存在，请先进行客户人脸认证", null);
        if (flow == null) {
            if (flowNo.isEmpty()) flowNo = "PF" + System.currentTimeMillis() + uploads.size();
            flow = new JsonObject();
            flow.addProperty("certName", str(req, "certName"));
            flow.addProperty("certNum", str(req, "certNum"));
            flow.add("photos", new JsonArray());
            uploads.add(flowNo, flow);
        } else if (!str(flow, "certNum").equals(str(req, "certNum"))) {
            return reply("0001", "证件号码与照片流水不一致", null);
        }
        JsonObject photo = new JsonObject();
        for (String k : new String[]{"operType", "mark", "certType", "readIdCardFlag", "tradeTypeCode", "serviceNum"})
            photo.addProperty(k, str(req, k));
        photo.addProperty("images", images.length);
        if (req.has("silenceFlag")) photo.addProperty("silenceFlag", str(req, "silenceFlag"));
        photo.addProperty("imgBase64", img);
        JsonArray photos = flow.getAsJsonArray("photos");
        photos.add(photo);

        JsonObject r = new JsonObject();
        r.addProperty("externalFlowNo", flowNo + "||" + photos.size());
        // the comparison with the ID-card photo is the real server's; the stand-in accepts the photo
        r.addProperty("result", "0");
        r.addProperty("similarity", "");
        return reply("0000", "成功", r);
    }

    JsonObject transferWd(AppServer.Session s, JsonObject req) {
        if (!"Z30064".equals(str(req, "BizCode"))) return null;
        JsonObject busi = req.getAsJsonObject("ReqBusiJson");
        byte[] bytes = decode(str(busi, "ImgBase64"));
        if (bytes == null) return reply("0001", "图片数据不能为空", null);
        JsonObject stored = new JsonObject();
        stored.addProperty("uid", str(busi, "Uid"));
        stored.addProperty("operatorId", str(s.operator, "operatorId"));
        stored.addProperty("imgBase64", str(busi, "ImgBase64"));
        wdImages.add(stored);
        JsonObject r = new JsonObject();
        r.addProperty("imgUrl", baseUrl() + "wdimg/" + wdImages.size() + ".jpg");
        return reply("0000", "成功", r);
    }

    void wdImage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/wdimg/".length());
        int n = name.endsWith(".jpg") ? parse(name.substring(0, name.length() - 4)) : 0;
        if (n < 1 || n > wdImages.size()) {
            AppServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        AppServer.send(ex, 200, "image/jpeg", decode(str(wdImages.get(n - 1).getAsJsonObject(), "imgBase64")));
    }

    // ---- datatransfer ----

    JsonObject transfer(AppServer.Session s, JsonObject req) throws IOException {
        JsonObject busi = req.has("ReqBusiJson") ? req.getAsJsonObject("ReqBusiJson") : new JsonObject();
        switch (str(req, "BizCode")) {
            case "B40007": return payUrl(busi);
            case "B40008": return payStatus(busi);
            case "B50049": return protocols(busi);
            case "B50034": return orderImages(busi);
            case "B50035": return sign(busi);
            case "TH0014": return queryOrder(busi);
            default: return null;
        }
    }

    JsonObject payUrl(JsonObject busi) {
        String id = str(busi, "OrgOrderId");
        int amount = parse(str(busi, "Amount"));
        if (id.isEmpty()) return reply("0001", "支付订单流水不能为空", null);
        if (amount <= 0) return reply("0001", "支付金额错误", null);
        if (!"WopayQrcode".equals(str(busi, "PaymentType"))) return reply("0001", "不支持的支付方式", null);
        JsonObject pay = payments.getAsJsonObject(id);
        if (pay != null && !"NOT_PAID".equals(str(pay, "Result"))) return reply("0002", "该订单已支付或已关闭", null);
        if (pay == null) {
            pay = new JsonObject();
            pay.addProperty("OrgOrderId", id);
            pay.addProperty("Amount", String.valueOf(amount));
            pay.addProperty("PaymentType", str(busi, "PaymentType"));
            pay.addProperty("SubscribeId", str(busi, "SubscribeId"));
            pay.addProperty("OrderDesc", str(busi, "OrderDesc"));
            pay.addProperty("Result", "NOT_PAID");
            payments.add(id, pay);
        }
        JsonObject r = new JsonObject();
        r.addProperty("PaymentUrl", baseUrl() + "wopay/pay?order=" + id);
        r.addProperty("Amount", str(pay, "Amount"));
        return reply("0000", "成功", r);
    }

    JsonObject payStatus(JsonObject busi) {
        JsonObject pay = payments.getAsJsonObject(str(busi, "OrgOrderId"));
        if (pay == null) return reply("0001", "支付订单不存在", null);
        JsonObject r = new JsonObject();
        r.add("RspInfo", pay.deepCopy());
        return reply("0000", "成功", r);
    }

    /** The customer's side of the QR code: GET shows the order, POST pays it. */
    void payPage(HttpExchange ex) throws IOException {
        Map<String, String> p = new TreeMap<>();
        if (ex.getRequestURI().getRawQuery() != null) AppServer.parseForm(ex.getRequestURI().getRawQuery(), p);
        JsonObject pay = payments.getAsJsonObject(p.getOrDefault("order", ""));
        String html;
        if (pay == null) {
            html = "订单不存在";
        } else if ("POST".equals(ex.getRequestMethod()) && "NOT_PAID".equals(str(pay, "Result"))) {
            pay.addProperty("Result", "PAID");
            pay.addProperty("PayTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            html = "支付成功";
        } else {
            html = "订单 " + str(pay, "OrgOrderId") + " 金额 ￥" + parse(str(pay, "Amount")) / 100.0 + " " + str(pay, "Result")
                    + "<form method=\"post\"><button>确认支付</button></form>";
        }
        AppServer.send(ex, pay == null ? 404 : 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    JsonObject nofillOrder(String id) {
        JsonObject orders = server.data.getAsJsonObject("nofillOrders");
        return orders.has(id) ? orders.getAsJsonObject(id) : null;
    }

    JsonObject protocols(JsonObject busi) {
        JsonObject order = nofillOrder(str(busi, "TradeId"));
        if (order == null) return reply("0001", "未查询到该订单", null);
        JsonArray list = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("protocols")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.remove("page");
            list.add(p);
        }
        JsonObject r = new JsonObject();
        r.add("ProtocolList", list);
        return reply("0000", "成功", r);
    }

    /** The order's pages, then the page of each protocol chosen; every required protocol must be among them. */
    JsonObject orderImages(JsonObject busi) throws IOException {
        JsonObject order = nofillOrder(str(busi, "TradeId"));
        if (order == null) return reply("0001", "未查询到该订单", null);
        List<String> chosen = null;
        if (busi.has("ParaList")) {
            for (JsonElement e : busi.getAsJsonArray("ParaList"))
                if ("PROTOCOL_IDS".equals(str(e.getAsJsonObject(), "ParaId")))
                    chosen = Arrays.asList(str(e.getAsJsonObject(), "ParaValue").split(","));
        }
        JsonArray pages = new JsonArray();
        pages.addAll(order.getAsJsonArray("pages"));
        if (chosen != null) {
            for (JsonElement e : order.getAsJsonArray("protocols")) {
                JsonObject p = e.getAsJsonObject();
                if (chosen.contains(str(p, "ProtocolId"))) pages.add(p.get("page"));
                else if ("M".equals(str(p, "RequiredFlag"))) return reply("0001", "必选协议未选择: " + str(p, "ProtocolName"), null);
            }
        }
        JsonObject r = new JsonObject();
        r.add("ImageList", images(pages, str(busi, "ImgCountType"), "ImageInfo"));
        return reply("0000", "成功", r);
    }

    JsonObject sign(JsonObject busi) {
        JsonObject order = nofillOrder(str(busi, "TradeId"));
        if (order == null) return reply("0001", "未查询到该订单", null);
        JsonArray strokes;
        try {
            strokes = com.google.gson.JsonParser.parseString(str(busi, "SignData")).getAsJsonArray();
        } catch (RuntimeException e) {
            return reply("0001", "签名数据格式错误", null);
        }
        int points = 0;
        for (JsonElement stroke : strokes) points += stroke.getAsJsonArray().size();
        if (points == 0) return reply("0001", "签名数据为空", null);
        order.add("signature", strokes);
        order.addProperty("signDate", str(busi, "OperateDate"));
        return reply("0000", "签名成功", new JsonObject());
    }

    JsonObject queryOrder(JsonObject busi) throws IOException {
        JsonObject order = nofillOrder(str(busi, "OrderId"));
        String date = str(busi, "AcceptDate");
        if (order == null || (!date.isEmpty() && !date.equals(str(order, "acceptDate")))) return reply("0001", "未查询到该订单", null);
        JsonObject r = new JsonObject();
        r.add("ImagesList", images(order.getAsJsonArray("pages"), str(busi, "ImgCountType"), "ImageInfo"));
        return reply("0000", "成功", r);
    }

    // ---- microserver: CBSS paperless orders ----

    JsonObject micro(AppServer.Session s, JsonObject req) throws IOException {
        String service = str(req, "ServerName");
        if (!service.endsWith("/paperlessSystem/scansignQry") && !service.endsWith("/paperlessSystem/signaturePhoto")) return null;
        JsonObject busi = req.getAsJsonObject("ReqBusiJson");
        JsonObject orders = server.data.getAsJsonObject("cbssOrders");
        JsonObject order = orders.has(str(busi, "caseNo")) ? orders.getAsJsonObject(str(busi, "caseNo")) : null;
        if (order == null || !str(order, "orderId").equals(str(busi, "ORDER_ID"))) return reply("0001", "未查询到该无纸化订单", null);
        if (service.endsWith("/scansignQry")) {
            JsonObject r = new JsonObject();
            r.add("imageList", images(order.getAsJsonArray("pages"), str(busi, "ImgCountType"), "imageInfo"));
            return reply("0000", "成功", r);
        }
        String sign = busi.has("signitureFile") ? str(busi.getAsJsonObject("signitureFile"), "fileContent") : "";
        if (decode(sign) == null) return reply("0001", "签名不能为空", null);
        JsonArray files = busi.has("fileList") ? busi.getAsJsonArray("fileList") : new JsonArray();
        if (order.get("photos").getAsBoolean() && files.size() < 3) return reply("0001", "请上传身份证正反面及手持证件照片", null);
        JsonArray photos = new JsonArray();
        for (JsonElement e : files) {
            String content = str(e.getAsJsonObject().getAsJsonObject("imageFile"), "fileContent");
            if (decode(content) == null) return reply("0001", "照片数据格式错误", null);
            photos.add(content);
        }
        order.addProperty("signature", sign);
        order.add("photoFiles", photos);
        order.addProperty("operatorId", str(s.operator, "operatorId"));
        return reply("0000", "提交成功", new JsonObject());
    }

    // ---- helpers ----

    /** The page files (under web/) as [{key: base64}], only the first for ImgCountType ONLY. */
    JsonArray images(JsonArray pages, String countType, String key) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement page : pages) {
            JsonObject img = new JsonObject();
            img.addProperty(key, Base64.getEncoder().encodeToString(
                    Files.readAllBytes(new File(new File(server.dir, "web"), page.getAsString()).toPath())));
            out.add(img);
            if ("ONLY".equals(countType)) break;
        }
        return out;
    }

    static byte[] decode(String base64) {
        if (base64 == null || base64.trim().isEmpty()) return null;
        try {
            byte[] b = Base64.getMimeDecoder().decode(base64);
            return b.length > 0 ? b : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
