/*
 * A key and value pair that can travel inside an Intent as either a Parcelable or a Serializable.
 * The Parcel constructor reads the fields in the same order that writeToParcel writes them, key
 * then value, and CREATOR is what Android uses to rebuild instances.
 */
package com.huawei.nis.android.gridbee.web.webview;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Intent中传递的键值对（如打开新页面时的回调名），可作为Parcelable或Serializable传递
 */
public class IntentKeyValue implements Parcelable, Serializable {
    public String key;

    public String value;

    public IntentKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    protected IntentKeyValue(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a null key or value comes back as null after the round
        // trip.
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<IntentKeyValue> CREATOR = new Creator<IntentKeyValue>() {
        @Override
        public IntentKeyValue createFromParcel(Parcel in) {
            return new IntentKeyValue(in);
        }

        @Override
        public IntentKeyValue[] newArray(int size) {
            return new IntentKeyValue[size];
        }
    };
}
