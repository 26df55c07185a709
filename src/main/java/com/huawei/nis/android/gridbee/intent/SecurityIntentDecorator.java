package com.huawei.nis.android.gridbee.intent;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Intent防护 完成对Intent的防护，以及其他的防护
 */
public class SecurityIntentDecorator {
    /**
     * 日志TAG
     */
    public String TAG = SecurityIntentDecorator.class.getSimpleName();

    /**
     * Intent
     */
    public Intent intent;

    /**
     * 构造方法
     */
    public SecurityIntentDecorator(Intent intent) {
        this.intent = intent;
    }

    /**
     * getAction
     *
     * @return String
     */
    public String getAction() {
        // Not guarded, so exceptions here reach the caller, and a null intent throws.
        return intent.getAction();
    }

    /**
     * getBooleanExtra
     *
     * @param key key
     * @param defValue defValue
     * @return boolean
     */
    public boolean getBooleanExtra(String key, boolean defValue) {
        try {
            return intent.getBooleanExtra(key, defValue);
        } catch (Exception e) {
            Log.e(TAG, "android intent 拒绝服务");
        }
        // After an exception the result is defValue.
        return defValue;
    }

    /**
     * getData
     *
     * @return Uri
     */
    public Uri getData() {
        return intent.getData();
    }

    /**
     * getFloatExtra
     *
     * @param key key
     * @param defValue defValue
     * @return float
     */
    public float getFloatExtra(String key, float defValue) {
        try {
            return intent.getFloatExtra(key, defValue);
        } catch (Exception e) {
            Log.e(TAG, "android intent 拒绝服务");
        }
        return defValue;
    }

    /**
     * getIntExtra
     *
     * @param key key
     * @param defValue defValue
     * @return int
     */
    public int getIntExtra(String key, int defValue) {
        try {
            return intent.getIntExtra(key, defValue);
        } catch (Exception e) {
            Log.e(TAG, "android intent 拒绝服务");
        }
        return defValue;
    }

    public Intent getIntent() {
        return this.intent;
    }

    /**
     * getLongExtra
     *
     * @param key key
     * @param defValue defValue
     * @return long
     */
    public long getLongExtra(String key, long defValue) {
        try {
            return intent.getLongExtra(key, defValue);
        } catch (Exception e) {
            Log.e(TAG, "android intent 拒绝服务");
        }
        return defValue;
    }

    /**
     * getParcelableArrayListExtra
     *
     * @param key key
     * @return ArrayList
     */
    public <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(String key) {
        try {
            return intent.getParcelableArrayListExtra(key);
        } catch (Exception e) {
            Log.e(TAG, "android intent 拒绝服务");
        }
        // The empty list is returned only on an exception; an absent key still gives null from
        // Intent.
        return new ArrayList<T>();
    }

    /**
     * getParcelableExtra
     *
     * @param key key
     * @return <T>
     */
    public <T extends Parcelable> T getParcelableExtra(String key) {
        try {
            return intent.getParcelableExtra(key);
        } catch (Exception e) {
            Log.e(TAG, "android intent 拒绝服务");
        }
        // Null here means either a missing key or a failed read.
        return null;
    }

    /**
     * getSerializableExtra
     *
     * @param key key
     * @return Serializable
     */
    public Serializable getSerializableExtra(String key) {
        try {
            return intent.getSerializableExtra(key);
        } catch (Exception e) {
            Log.e(TAG, "android intent 拒绝服务");
        }
        // Null here means either a missing key or a failed read.
        return null;
    }

    /**
     * getStringArrayListExtra
     *
     * @param key key
     * @return ArrayList
     */
    public ArrayList<String> getStringArrayListExtra(String key) {
        try {
            return intent.getStringArrayListExtra(key);
        } catch (Exception e) {
            Log.e(TAG, "android intent 拒绝服务");
        }
        return new ArrayList<String>();
    }

    /**
     * getStringExtra
     *
     * @param key key
     * @return String
     */
    public String getStringExtra(String key) {
        try {
            return intent.getStringExtra(key);
        } catch (Exception e) {
            Log.e(TAG, "android intent 拒绝服务");
        }
        // Null here means either a missing key or a failed read.
        return null;
    }

    /**
     * getType
     *
     * @return String
     */
    public String getType() {
        return intent.getType();
    }
}
