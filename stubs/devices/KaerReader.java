// Stand-in for the Kaer (卡尔) Bluetooth readers: answers BtReaderProto and BtUnicomProto frames from its slots.
package devices;

import com.brisara.client.BtFrameCutter;
import com.brisara.client.BtReaderProto;
import com.brisara.client.BtUnicomProto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Commands: Unicom 0x01 handshake and 0x04 read ID card (text length, a reserved byte, photo
 * flag 1 = an image, a reserved byte, text, photo); reader 0x52 ICCID (length and the ASCII
 * ICCID, or 1 and the reason), 0x59 raw ID card (text and photo), 0x61 IMSI (status 1, blank
 * flag, IMSI and second IMSI as 9 BCD bytes each), 0x62 write IMSI, 0x63 write SMS centre,
 * 0x70 run an APDU (0 done, 1 1 no card, 1 2 refused). Status 1 is done, 0 failed, 2 no card.
 */
public class KaerReader extends Reader {
    private final BtFrameCutter cutter;
    private OutputStream out;

    public KaerReader(String name, String mac) {
        super(name, mac);
        cutter = new BtFrameCutter(new BtFrameCutter.Sink() {
            @Override
            public void onFrame(byte[] frame) {
                try {
                    byte[] answer = answer(frame);
                    if (answer != null) {
                        out.write(answer);
                        out.flush();
                    }
                } catch (IOException e) {
                    // the phone has gone
                }
            }
        });
    }

    @Override
    protected void receive(byte[] data, int len, OutputStream out) throws IOException {
        this.out = out;
        cutter.feed(data, len);
    }

    private byte[] answer(byte[] frame) {
        IdCard card = idCard;
        SimCard sim = simCard;
        if (BtUnicomProto.isHead(frame, frame.length)) {
            byte cmd = frame[5];
            if (cmd == 0x01) {
                return BtUnicomProto.frame(cmd, true, null);
            }
            if (cmd == 0x04) {
                if (card == null) {
                    return BtUnicomProto.frame(cmd, false, null);
                }
                ByteArrayOutputStream d = new ByteArrayOutputStream();
                d.write(IdCard.TEXT_LEN);
                d.write(IdCard.TEXT_LEN >> 8);
                d.write(0);
                d.write(1);
                d.write(0);
                d.write(card.text(), 0, IdCard.TEXT_LEN);
                byte[] photo = card.photoBlock();
                d.write(photo, 0, photo.length);
                return BtUnicomProto.frame(cmd, true, d.toByteArray());
            }
            return null;
        }
        byte cmd = frame[2];
        byte[] data = new byte[frame.length - BtReaderProto.DATA_START - 1];
        System.arraycopy(frame, BtReaderProto.DATA_START, data, 0, data.length);
        switch (cmd) {
            case 0x52:
                if (sim == null) {
                    return reply(cmd, 1, 1);
                }
                byte[] iccid = sim.iccid.getBytes();
                return reply(cmd, concat(new byte[]{(byte) iccid.length}, iccid));
            case 0x59:
                if (card == null) {
                    return reply(cmd, 0);
                }
                return reply(cmd, concat(card.text(), card.photoBlock()));
            case 0x61:
                if (sim == null) {
                    return reply(cmd, 2);
                }
                byte[] imsi = sim.blank() ? blankImsi() : imsiBcd(sim.imsi);
                return reply(cmd, concat(new byte[]{1, (byte) (sim.blank() ? 0 : 1)}, concat(imsi, imsi)));
            case 0x62:
                if (sim == null) {
                    return reply(cmd, 2);
                }
                return reply(cmd, data.length >= 9 && sim.writeImsi(imsiDigits(data)) ? 1 : 0);
            case 0x63:
                if (sim == null) {
                    return reply(cmd, 2);
                }
                return reply(cmd, data.length >= 10 && sim.writeSmsc("+" + bcdDigits(data, 3, 7)) ? 1 : 0);
            case 0x70:
                if (sim == null) {
                    return reply(cmd, 1, 1);
                }
                return "9000".equals(sim.apdu(BtReaderProto.bytesToHexString(data))) ? reply(cmd, 0) : reply(cmd, 1, 2);
            default:
                return null;
        }
    }

    private static byte[] reply(byte cmd, int... status) {
        byte[] d = new byte[status.length];
        for (int i = 0; i < status.length; i++) {
            d[i] = (byte) status[i];
        }
        return reply(cmd, d);
    }

    private static byte[] reply(byte cmd, byte[] data) {
        return BtReaderProto.FormatDownLinkData(cmd, data);
    }

    /** EF IMSI: length 08, then 9 (parity) and the 15 digits, two per byte, low nibble first. */
    static byte[] imsiBcd(String imsi) {
        String s = "809" + imsi;
        byte[] b = new byte[9];
        for (int i = 0; i < 9; i++) {
            b[i] = (byte) ((s.charAt(2 * i + 1) - '0') << 4 | (s.charAt(2 * i) - '0'));
        }
        return b;
    }

    static byte[] blankImsi() {
        byte[] b = new byte[9];
        java.util.Arrays.fill(b, (byte) 0xFF);
        return b;
    }

    /** The 15 IMSI digits of an EF IMSI. */
    static String imsiDigits(byte[] b) {
        String s = bcdDigits(b, 0, 9);
        return s.length() == 18 ? s.substring(3) : "";
    }

    /** Swapped-nibble BCD digits, low nibble first, stopping at an F nibble. */
    static String bcdDigits(byte[] b, int from, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            int lo = b[i] & 0x0F;
            int hi = (b[i] >> 4) & 0x0F;
            if (lo == 0x0F) {
                break;
            }
            sb.append(lo);
            if (hi == 0x0F) {
                break;
            }
            sb.append(hi);
        }
        return sb.toString();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
