// Stand-in for the Sunrise (森锐) reader SDK's ID card model com.sunrise.icardreader.model.IdentityCardZ; a stand-in holding the fields only.
package com.sunrise.icardreader.model;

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
}
