package slam.ajni;

/**
 * Fields of a second-generation ID card as filled by IDCardProc.Parse_card_info. Text fields hold
 * the text in the platform charset, so new String(field) gives it back; dates are yyyyMMdd and the
 * validity period is start-end, where end may be 长期.
 */
public class IDCardInfo {
    public byte[] name = new byte[0];
    public byte[] address = new byte[0];
    public byte[] id_number = new byte[0];
    public byte[] birthdate = new byte[0];
    public byte[] organize = new byte[0];
    public byte[] valid_period = new byte[0];
    /** 1 male, 2 female, 0 unknown, 9 not stated. */
    public int sex;
    /** Nation code, 1 = 汉 (GB 3304). */
    public int nation;

    public IDCardInfo() {
    }
}
