// Stand-in for the SYD (三元达) Bluetooth reader: answers the frames the app's ProMake builds, from its slots.
package devices;

import com.pelvobex.bluetooth.ProMake;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Frames come as 0x55 preamble, 0x04, length, type, group, command, payload, CRC, 0x06 and are
 * checked with ProMake.parsePacket (a frame with a bad CRC gets no answer). The answer is a
 * ProMake frame of the same group and command whose payload starts with a status byte (0 done;
 * 1 no card in the slot; 2 the SIM card is not blank; 3 the card refused the write; 0xFF unknown
 * command), then the fields ProUnpack reads.
 */
public class SydReader extends Reader {
    /** Set to send the next answer with a wrong CRC. */
    public volatile boolean badCrc;

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public SydReader(String name, String mac) {
        super(name, mac);
    }

    @Override
    protected void receive(byte[] data, int len, OutputStream out) throws IOException {
        pending.write(data, 0, len);
        byte[] b = pending.toByteArray();
        int start = 0;
        while (start < b.length && b[start] != 0x04) {
            start++; // the 0x55 preamble
        }
        if (b.length - start < 3) {
            return;
        }
        int frameLen = ((b[start + 1] & 0xFF) | ((b[start + 2] & 0xFF) << 8)) + 4;
        if (b.length - start < frameLen) {
            return;
        }
        pending.reset();
        pending.write(b, start + frameLen, b.length - start - frameLen);
        byte[] payload = new byte[frameLen];
        int[] payloadLen = new int[1];
        if (ProMake.parsePacket(java.util.Arrays.copyOfRange(b, start, start + frameLen), frameLen, payload, payloadLen) != 0) {
            return;
        }
        byte group = b[start + 4];
        byte cmd = b[start + 5];
        byte[] answer = answer(group, cmd, payload, payloadLen[0]);
        byte[] frame = new byte[answer.length + 17];
        int n = ProMake.buildPacket((byte) 0, group, cmd, answer, answer.length, frame);
        if (badCrc) {
            badCrc = false;
            frame[n - 3] ^= 0x5A;
        }
        out.write(frame, 0, n);
        out.flush();
    }

    private byte[] answer(int group, int cmd, byte[] payload, int len) {
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        SimCard sim = simCard;
        if (group == 0 && cmd == 1) { // handshake
            a.write(0);
        } else if (group == 3 && cmd == 15) { // ICCID: type, ICCID field
            if (sim == null) {
                a.write(1);
            } else {
                a.write(0);
                a.write(1);
                field(a, sim.iccid.getBytes(StandardCharsets.US_ASCII), 1);
            }
        } else if (group == 3 && cmd == 10) { // blank check: status, IMSI, SMS centre
            if (sim == null) {
                a.write(1);
            } else {
                a.write(0);
                a.write(sim.blank() ? 0 : 1);
                a.write(0);
                field(a, sim.blank() ? new byte[0] : sim.imsi.getBytes(StandardCharsets.US_ASCII), 2);
                field(a, sim.smsc == null ? new byte[0] : sim.smsc.getBytes(StandardCharsets.US_ASCII), 2);
            }
        } else if (group == 3 && cmd == 11) { // IMSI write: IMSI field, algorithm field
            String imsi = new String(payload, 1, Math.min(payload[0] & 0xFF, len - 1), StandardCharsets.US_ASCII);
            a.write(sim == null ? 1 : !sim.blank() ? 2 : sim.writeImsi(imsi) ? 0 : 3);
        } else if (group == 3 && cmd == 12) { // SMS centre write: number field
            String smsc = new String(payload, 1, Math.min(payload[0] & 0xFF, len - 1), StandardCharsets.US_ASCII);
            a.write(sim == null ? 1 : sim.writeSmsc(smsc) ? 0 : 3);
        } else if (group == 10 && cmd == 4) { // ID card: text and photo lengths (big-endian), text, photo
            IdCard card = idCard;
            if (card == null) {
                a.write(1);
            } else {
                byte[] text = card.text();
                byte[] photo = card.photoBlock();
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                raw.write(text.length >> 8);
                raw.write(text.length);
                raw.write(photo.length >> 8);
                raw.write(photo.length);
                raw.write(text, 0, text.length);
                raw.write(photo, 0, photo.length);
                a.write(0);
                field(a, raw.toByteArray(), 2);
            }
        } else {
            a.write(0xFF);
        }
        return a.toByteArray();
    }

    /** The bytes after their length in one or two bytes (little-endian). */
    private static void field(ByteArrayOutputStream a, byte[] v, int lenBytes) {
        a.write(v.length);
        if (lenBytes == 2) {
            a.write(v.length >> 8);
        }
        a.write(v, 0, v.length);
    }
}
