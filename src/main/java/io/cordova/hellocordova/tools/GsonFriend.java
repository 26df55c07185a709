/*
 * Turns JSON text into objects of the class given to the constructor, lists of them, or org.json
 * objects and arrays. Most methods first run the text through DesUtil.decrypt with a fixed key;
 * only parseObjectFree and the encrypted=false overload skip that step. Every parsing method
 * catches any exception, prints its trace and returns a fallback: null, an empty list, or for
 * jsonToArrayList a partly filled list.
 */
package io.cordova.hellocordova.tools;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.cordova.hellocordova.util.DesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gson 拓展
 */
public class GsonFriend<T> {

    /**
     * The target class. Gson needs it at run time because the type parameter T is erased.
     */
    Class<T> clazz;

    public GsonFriend(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * json 转 list
     *
     * @param json json 文本
     * @param cls  class type
     */
    public List<T> jsonToList(String json, Class<T[]> cls) {
        // cls must be the array class of T, e.g. Foo[].class, so Gson can build the array
        // directly.
        Gson gson = new Gson();
        T[] array = null;
        try {
            json = DesUtil.decrypt(json, "YOUR_DES_KEY");
            array = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Arrays.asList returns a fixed-size list backed by the array, so callers can't add or
        // remove on success but can on the empty fallback.
        return array == null ? new ArrayList<T>() : Arrays.asList(array);
    }

    /**
     * json 转 ArrayList
     *
     * @param json json 文本
     */
    public ArrayList<T> jsonToArrayList(String json) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            json = DesUtil.decrypt(json, "YOUR_DES_KEY");
            Gson gson = new Gson();
            //核心为下面这个类型
            Type type = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            // Parsing into JsonObject elements first and then converting each with clazz avoids a
            // TypeToken of ArrayList<T>, which would lose T to erasure.
            ArrayList<JsonObject> jsonObjects = gson.fromJson(json, type);

            // If Gson returns null, e.g. for empty text, this loop throws and an empty list comes
            // back. If one element fails, the elements converted before it are kept.
            for (JsonObject jsonObject : jsonObjects) {
                list.add(new Gson().fromJson(jsonObject, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * json 转 ArrayList
     *
     * @param json json 文本
     */
    public ArrayList<T> jsonToArrayList(String json, boolean encrypted) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            // Same as the overload above, but decryption runs only when encrypted is true.
            if (encrypted) {
                json = DesUtil.decrypt(json, "YOUR_DES_KEY");
            }

            Gson gson = new Gson();
            //核心为下面这个类型
            Type type = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            ArrayList<JsonObject> jsonObjects = gson.fromJson(json, type);

            for (JsonObject jsonObject : jsonObjects) {
                list.add(new Gson().fromJson(jsonObject, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * json 转 object
     *
     * @param json json 文本
     */
    public T parseObject(String json) {
        T t = null;
        try {
            json = DesUtil.decrypt(json, "YOUR_DES_KEY");
            Gson gson = new Gson();
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * json 转 object (不加密)
     *
     * @param json json 文本
     */
    public T parseObjectFree(String json) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * String to JSONObject
     *
     * @return JSONObject
     */
    public static JSONObject parseJSONObject(String str) {
        JSONObject jsonObject = null;
        try {
            str = DesUtil.decrypt(str, "YOUR_DES_KEY");
            jsonObject = new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONArray parseJSONArray(String str) {
        JSONArray jsonArray = null;
        try {
            str = DesUtil.decrypt(str, "YOUR_DES_KEY");

            jsonArray = new JSONArray(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
}
