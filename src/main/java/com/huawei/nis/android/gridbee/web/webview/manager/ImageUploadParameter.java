/*
 * Holds image-upload options taken from a page's parameter map. convertParameter creates the
 * requested subclass with defaults and overwrites each option only when its key is present and in
 * range. It rejects a bad callbackType or an empty appId with an Exception, and otherwise returns
 * the instance.
 */
package com.huawei.nis.android.gridbee.web.webview.manager;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;

/**
 * 图片上传参数
 *
 */
public class ImageUploadParameter {

    /**
     * Defaults kept when a key is absent or out of range: 1000 by 1000 pixels, quality 85,
     * callbackType 2.
     */
    public int maxWidth = 1000;

    public int maxHeight = 1000;

    public int quality = 85;

    public int callbackType = 2;

    public String appId = "";

    public String requestUrl = "";

    public LinkedTreeMap<String, String> requestHeaders = new LinkedTreeMap<>();

    /**
     * 将LinkedTreeMap转换为ImageUploadParameter
     *
     * @param clazz         目标类
     * @param linkedTreeMap 被转换LinkedTreeMap
     * @param <T>           ImageUploadParameter类及子类
     * @return ImageUploadParameter类及子类
     */
    public static <T extends ImageUploadParameter> T convertParameter(Class<? extends ImageUploadParameter> clazz,
                                                                      LinkedTreeMap linkedTreeMap) throws Exception {
        // clazz needs an accessible no-argument constructor, and reflective errors propagate to
        // the caller.
        T instance = (T) clazz.newInstance();
        if (linkedTreeMap.containsKey("maxWidth")) {
            // Values are read through toString and truncated, so 800.5 becomes 800. Width and
            // height must be 1 to 1999, so 2500 or 0 keeps the default 1000. A non-numeric value
            // throws NumberFormatException.
            Float dataInput = Float.parseFloat(linkedTreeMap.get("maxWidth").toString());
            int data = (int) (float) dataInput;
            if (data > 0 && data < 2000) {
                instance.maxWidth = (int) Float.parseFloat(linkedTreeMap.get("maxWidth").toString());
            }
        }

        if (linkedTreeMap.containsKey("maxHeight")) {
            Float dataInput = Float.parseFloat(linkedTreeMap.get("maxHeight").toString());
            int data = (int) (float) dataInput;
            if (data > 0 && data < 2000) {
                instance.maxHeight = (int) Float.parseFloat(linkedTreeMap.get("maxHeight").toString());
            }
        }

        if (linkedTreeMap.containsKey("quality")) {
            Float dataInput = Float.parseFloat(linkedTreeMap.get("quality").toString());
            int data = (int) (float) dataInput;
            // Quality must be 1 to 99, so 100 keeps the default 85.
            if (data > 0 && data < 100) {
                instance.quality = (int) Float.parseFloat(linkedTreeMap.get("quality").toString());
            }
        }

        if (linkedTreeMap.containsKey("callbackType")) {
            Float dataInput = Float.parseFloat(linkedTreeMap.get("callbackType").toString());
            int data = (int) (float) dataInput;
            // Unlike the size options, a callbackType other than 1 or 2 throws instead of being
            // ignored; 2.0 truncates to 2 and passes.
            if (data == 1 || data == 2) {
                instance.callbackType = data;
            } else {
                throw new Exception("回传文件类型只能是1或2:" + data);
            }
        }

        if (linkedTreeMap.containsKey("requestUrl")) {
            instance.requestUrl = linkedTreeMap.get("requestUrl").toString();
        }

        if (linkedTreeMap.containsKey("requestHeaders")) {
            // Replaces the default header map with the page's map as is.
            instance.requestHeaders = (LinkedTreeMap) linkedTreeMap.get("requestHeaders");
        }

        if (linkedTreeMap.containsKey("appId")) {
            // appId is read only when callbackType is 1 and no requestUrl was given, which is why
            // those keys are parsed first. In that case an empty appId throws.
            if (instance.callbackType == 1 && TextUtils.isEmpty(instance.requestUrl)) {
                instance.appId = linkedTreeMap.get("appId").toString();
                if (TextUtils.isEmpty(instance.appId)) {
                    throw new Exception("回传文件到内部服务器时需要指定appId");
                }
            }

        }

        return instance;
    }
}
