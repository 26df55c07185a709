// Stand-in for the app server's card reader services: the ID card upload and the Kaer (卡尔) card decoding server.
package stubserver;

import com.brisara.client.BtReaderProto;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import devices.IdCard;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * idCardUpload stores each uploaded card under "idCards" in the data. /kaer/decode is the
 * decoding server of the Kaer split reader (see com.cyrelio.sdk.KaerReadClient): it sends the
 * reader the raw card read command (0x59) and decodes the text block of the reply.
 */
public class ReaderMethods {
    private static final byte READ_RAW_CARD = 0x59;

    public static void register(AppServer server) {
        // the ID cards read (operType 04) are ours; the photo uploads go on to the method registered before
        AppServer.Method photos = server.methods.get("idCardUpload");
        server.methods.put("idCardUpload", (session, req) -> "04".equals(AppServer.str(req, "operType")) || photos == null
                ? idCardUpload(server, req) : photos.answer(session, req));
        server.http.createContext("/kaer/decode", ex -> {
            try {
                JsonObject msg = JsonParser.parseString(new String(AppServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                AppServer.send(ex, 200, "application/json;charset=utf-8", decode(msg).toString().getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                AppServer.send(ex, 400, "text/plain", ("bad message: " + e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    static JsonObject idCardUpload(AppServer server, JsonObject req) {
        String operType = AppServer.str(req, "operType");
        if (operType.isEmpty() || ("04".equals(operType)
                && (AppServer.str(req, "name").isEmpty() || !AppServer.str(req, "cardno").matches("\\d{17}[\\dXx]")))) {
            return AppServer.reply("0001", "证件信息不全", null);
        }
        if (!server.data.has("idCards")) {
            server.data.add("idCards", new JsonArray());
        }
        server.data.getAsJsonArray("idCards").add(req);
        return AppServer.reply("0000", "成功", new JsonObject());
    }

    static JsonObject decode(JsonObject msg) {
        JsonObject answer = new JsonObject();
        String cmd = AppServer.str(msg, "cmd");
        if ("readCert".equals(cmd)) {
            answer.addProperty("cmd", "apdu");
            answer.addProperty("code", 0);
            answer.addProperty("last", true);
            answer.addProperty("data", BtReaderProto.bytesToHexString(BtReaderProto.FormatDownLinkData(READ_RAW_CARD, null)));
            return answer;
        }
        answer.addProperty("cmd", "result");
        byte[] frame = hex(AppServer.str(msg, "data"));
        if (!"apdu".equals(cmd) || frame.length <= BtReaderProto.DATA_START || frame[2] != READ_RAW_CARD
                || BtReaderProto.frameLength(frame, frame.length) != frame.length
                || BtReaderProto.checksum(frame, 2, frame.length - 1) != frame[frame.length - 1]) {
            answer.addProperty("retCode", 6);
            return answer;
        }
        int dataLen = frame.length - BtReaderProto.DATA_START - 1;
        if (dataLen < IdCard.TEXT_LEN) {
            answer.addProperty("retCode", 2);
            return answer;
        }
        IdCard card = IdCard.parse(frame, BtReaderProto.DATA_START);
        answer.addProperty("retCode", 0);
        answer.addProperty("name", card.name);
        answer.addProperty("sex", card.sex);
        answer.addProperty("nation", card.nation);
        answer.addProperty("birth", card.birth);
        answer.addProperty("address", card.address);
        answer.addProperty("idNum", card.number);
        answer.addProperty("authority", card.authority);
        answer.addProperty("effDate", card.start);
        answer.addProperty("expDate", card.end);
        int photoStart = BtReaderProto.DATA_START + IdCard.TEXT_LEN;
        byte[] photo = new byte[frame.length - 1 - photoStart];
        System.arraycopy(frame, photoStart, photo, 0, photo.length);
        answer.addProperty("photo", Base64.getEncoder().encodeToString(photo));
        return answer;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
