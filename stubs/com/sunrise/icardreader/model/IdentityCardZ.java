// Stand-in for the Sunrise (森锐) reader SDK's ID card model com.sunrise.icardreader.model.IdentityCardZ; the fields, filled from a stand-in card.
package com.sunrise.icardreader.model;

import devices.IdCard;

public class IdentityCardZ {
    public String name;
    public String sex;
    public String ethnicity;
    public String birth;
    public String address;
    public String cardNo;
    public String authority;
    public String period;
    public String periodStart;
    public String periodEnd;
    public byte[] avatar;
    public String idType;
    public String PassNu;
    public String PassCardNo;

    /** The card as the SDK decodes it: names for sex and nation, validity dates as yyyy-MM-dd. */
    public static IdentityCardZ of(IdCard card) {
        IdentityCardZ z = new IdentityCardZ();
        z.name = card.name;
        z.sex = card.sexName();
        z.ethnicity = card.nationName();
        z.birth = card.birth;
        z.address = card.address;
        z.cardNo = card.number;
        z.authority = card.authority;
        z.periodStart = dashed(card.start);
        z.periodEnd = dashed(card.end);
        z.period = card.start + "-" + card.end;
        z.avatar = card.photo;
        z.idType = "";
        return z;
    }

    private static String dashed(String d) {
        return d.matches("\\d{8}") ? d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6) : d;
    }
}
