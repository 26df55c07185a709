/*
 * Turns loosely typed maps, such as Gson's LinkedTreeMap, and strings into typed values, falling
 * back to empty text, false or 0 instead of null. Map2IDCard copies ten known keys into an IDCard.
 */
package com.huawei.nis.android.gridbee.web.webview.util;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.web.webview.mode.IDCard;

import java.util.Map;

public class DataUtil {

    public static IDCard Map2IDCard(Map map){
        IDCard idCard = new IDCard();
        // Concatenating with "" turns every value into text: a missing key or null value becomes
        // "null", and a Double 5.0 becomes "5.0".
        idCard.setIdName(map.get("idName") + "");
        idCard.setIdNation(map.get("idNation") + "");
        idCard.setIdOrg(map.get("idOrg") + "");
        idCard.setIdAddress(map.get("idAddress") + "");
        idCard.setIdCertexpDate(map.get("idCertexpDate") + "");
        idCard.setIdCertvalidDate(map.get("idCertvalidDate") + "");
        idCard.setIdSex(map.get("idSex") + "");
        idCard.setIdNum(map.get("idNum") + "");
        idCard.setIdDate(map.get("idDate") + "");
        idCard.setImage(map.get("image") + "");
        return idCard;
    }

    /**
     * True only for "true" in any letter case; null or any other text gives false.
     */
    public static Boolean Str2Boolean(String str){
        try {
            return Boolean.parseBoolean(str);
        }catch (NumberFormatException e){
            return false;
        }
    }

    /**
     * "42" gives 42, while "4.2", "" or null make parseInt throw and yield 0.
     */
    public static int Str2Int(String str){
        try {
            return Integer.parseInt(str);
        }catch (NumberFormatException e){
            return 0;
        }
    }

    public static boolean getBoolean(LinkedTreeMap data, String value){
        if(data == null || TextUtils.isEmpty(value) || !data.containsKey(value)){
            return false;
        }else {
            return (Boolean)data.get(value);
        }
    }
    /**
     * An absent key gives "", but a key present with a null value gives "null".
     */
    public static String getString(LinkedTreeMap data, String value){
        if(data == null || TextUtils.isEmpty(value) || !data.containsKey(value)){
            return "";
        }else {
            return data.get(value) + "";
        }
    }
    public static String getString(Map data, String value){
        if(data == null || TextUtils.isEmpty(value) || !data.containsKey(value)){
            return "";
        }else {
            return data.get(value) + "";
        }
    }
}
