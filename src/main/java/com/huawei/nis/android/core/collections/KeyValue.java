package com.huawei.nis.android.core.collections;

import java.io.Serializable;

public class KeyValue<TKey, TValue> implements Serializable {

	public static final long serialVersionUID = 1L;

	public TKey key;

	public TValue value;

	public KeyValue(TKey key, TValue value) {
		this.key = key;
		this.value = value;
	}

	public TKey getKey() {
		return key;
	}

	public TValue getValue() {
		return value;
	}
}
