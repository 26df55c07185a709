package slam.ajni;

/**
 * Public information of a PSAM card (file 0015): serial number, version, key type, instruction
 * set, issuer and user identifiers and the validity dates (BCD yyyymmdd).
 */
public class Psam_information_cls {
    public byte[] serial_no = new byte[10];
    public byte version;
    public byte key_type;
    public byte[] instruction = new byte[2];
    public byte[] issuer_id = new byte[8];
    public byte[] user_id = new byte[6];
    public byte[] start_date = new byte[4];
    public byte[] end_date = new byte[4];

    /**
     * Length of the block that fills these fields, in field order.
     */
    public static final int LENGTH = 10 + 1 + 1 + 2 + 8 + 6 + 4 + 4;

    /**
     * Fills the fields from LENGTH bytes of data starting at offset.
     */
    public void fromBytes(byte[] data, int offset) {
        int pos = offset;
        System.arraycopy(data, pos, serial_no, 0, serial_no.length);
        pos += serial_no.length;
        version = data[pos++];
        key_type = data[pos++];
        System.arraycopy(data, pos, instruction, 0, instruction.length);
        pos += instruction.length;
        System.arraycopy(data, pos, issuer_id, 0, issuer_id.length);
        pos += issuer_id.length;
        System.arraycopy(data, pos, user_id, 0, user_id.length);
        pos += user_id.length;
        System.arraycopy(data, pos, start_date, 0, start_date.length);
        pos += start_date.length;
        System.arraycopy(data, pos, end_date, 0, end_date.length);
    }
}
