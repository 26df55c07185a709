/*
 * Parses a description of another Android app (its activity, package, download link and a launch
 * URL with parameters) and builds the final launch URL from it. The input is first passed through
 * AppInfoDecoder.decode and only then mapped by Gson onto these fields.
 */
package com.huawei.nis.android.gridbee.entity;

import a.a.a.AppInfoDecoder;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.huawei.nis.android.core.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Android第三方APP信息
 */
public class ThirdPartyAppInfo
{
    public static final String TAG = "ThirdPartyAppInfo";

    @SerializedName("android")
    public AndroidInfo androidInfo;

    public static ThirdPartyAppInfo create(String jsonString)
    {
        try
        {
            Gson gson = new Gson();
            Type type = new TypeToken<ThirdPartyAppInfo>()
            {}.getType();
            // An exception from either the decode step or the Gson step is logged and turned into
            // a null result, so callers must check for null.
            return gson.fromJson(AppInfoDecoder.decode(jsonString), type);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "解析第三方APP的基本信息出错:" + ex.getMessage());
            return null;
        }
    }

    public static class AndroidInfo
    {
        @SerializedName("activity")
        public String activityName;

        @SerializedName("package")
        public String packageName;

        @SerializedName("downloadUrl")
        public String downloadUrl;

        public String url;

        public List<AndroidInfoParameter> parameters;

        public String getSchemeUrl()
        {

            if (StringUtils.isEmpty(url) || parameters == null || parameters.size() == 0)
            {
                return url;
            }
            String separatorString = "?";
            if (url.indexOf("?") >= 0)
            {
                separatorString = "&";
            }

            // Build on a copy so repeated calls do not append the parameters again
            String schemeUrl = url;
            for (AndroidInfoParameter parameter : parameters)
            {
                schemeUrl = schemeUrl + separatorString + parameter.key + "=" + parameter.value;
            }

            return schemeUrl;
        }
    }

    public static class AndroidInfoParameter
    {
        public String key;

        /**
         * Gson fills an Object field with whatever JSON type it finds, so a number such as 5 is
         * read as a Double and shows up as 5.0 in the scheme URL.
         */
        public Object value;
    }
}
