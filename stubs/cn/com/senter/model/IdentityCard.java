// Stand-in for the Senter (信通) SDK's card model cn.com.senter.model.IdentityCard; a stand-in holding the fields only.
package cn.com.senter.model;

public class IdentityCard {
    public String name;
    public String enname;
    public String gender;
    public String number;
    public String ehtnic;
    public String birthday;
    public String address;
    public String signedBy;
    public String startDate;
    public String endDate;
    public String version;
    public String type;
    public String passnumber;
    public String numberofissue;
}
