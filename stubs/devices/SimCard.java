// Stand-in for a SIM card in a reader's slot: a blank card until an IMSI is written to it.
package devices;

/**
 * Holds its ICCID and, once written, the IMSI and the SMS centre number. A card that is not
 * writable refuses every write. APDUs: the card answers 9000 to a command of whole bytes in hex
 * (class A0, at least five bytes: header and Lc, then Lc data bytes), 6700 (wrong length) when the
 * data is not Lc bytes long, and 6E00 (class not supported) to anything else.
 */
public class SimCard {
    public final String iccid;
    public String imsi;
    public String smsc;
    public boolean writable = true;

    public SimCard(String iccid) {
        this.iccid = iccid;
    }

    public synchronized boolean blank() {
        return imsi == null;
    }

    /** Writes the IMSI; false when the card refuses it. */
    public synchronized boolean writeImsi(String imsi) {
        if (!writable || imsi == null || !imsi.matches("\\d{15}")) {
            return false;
        }
        this.imsi = imsi;
        return true;
    }

    /** Writes the SMS centre number; false when the card refuses it. */
    public synchronized boolean writeSmsc(String smsc) {
        if (!writable || smsc == null || !smsc.matches("\\+?\\d{11,13}")) {
            return false;
        }
        this.smsc = smsc;
        return true;
    }

    /** The status word the card answers to an APDU given in hex. */
    public String apdu(String hex) {
        boolean wellFormed = hex != null && hex.length() >= 10 && hex.length() % 2 == 0
                && hex.matches("[0-9A-Fa-f]+") && hex.toUpperCase().startsWith("A0");
        if (!wellFormed) return "6E00";
        return hex.length() / 2 == 5 + Integer.parseInt(hex.substring(8, 10), 16) ? "9000" : "6700";
    }
}
