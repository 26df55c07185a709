package com.pelvobex.bluetooth;

import slam.ajni.Psam_information_cls;

/**
 * State kept between ProFinal calls: the ATR of the PSAM card last powered up and its cached
 * public information.
 */
public class Def {
    public static boolean psamInfoCached = false;
    public static byte[] psamAtr = null;
    public static Psam_information_cls cachedPsamInfo = new Psam_information_cls();

    /**
     * Copies every field of src into dst.
     */
    public static void copyPsamInfo(Psam_information_cls src, Psam_information_cls dst) {
        if (src == null || dst == null) {
            return;
        }
        System.arraycopy(src.serial_no, 0, dst.serial_no, 0, dst.serial_no.length);
        dst.version = src.version;
        dst.key_type = src.key_type;
        System.arraycopy(src.instruction, 0, dst.instruction, 0, dst.instruction.length);
        System.arraycopy(src.issuer_id, 0, dst.issuer_id, 0, dst.issuer_id.length);
        System.arraycopy(src.user_id, 0, dst.user_id, 0, dst.user_id.length);
        System.arraycopy(src.start_date, 0, dst.start_date, 0, dst.start_date.length);
        System.arraycopy(src.end_date, 0, dst.end_date, 0, dst.end_date.length);
    }
}
