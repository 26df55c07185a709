/*
 * Each value is an absolute deadline in epoch milliseconds, compared against
 * System.currentTimeMillis(). containsKey is the expiry check that get and put both route through,
 * so they share its boundary rule. items walks every entry, collecting live keys and deleting
 * stale ones. size is computed through items, so every call costs a full scan and also purges. The
 * mutators are synchronized on the map instance, while items iterates without holding that lock.
 */
package com.huawei.nis.android.core.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// Maps keys to expiry times in milliseconds; expired keys are dropped when accessed.
public class KeyExpiryMap<K> extends ConcurrentHashMap<K, Long> {

	public static final long serialVersionUID = 1L;
	public static final int DEFAULT_CONCURRENCY_LEVEL = 16;

	public KeyExpiryMap() {
		super();
	}

	public KeyExpiryMap(int initialCapacity) {
		super(initialCapacity);
	}

	public KeyExpiryMap(int initialCapacity, float loadFactor) {
		super(initialCapacity,loadFactor,DEFAULT_CONCURRENCY_LEVEL);
	}
	
	public KeyExpiryMap(int initialCapacity, float loadFactor, int concurrencyLevel){
		super(initialCapacity,loadFactor,concurrencyLevel);
	}

	public synchronized void clear() {
		super.clear();
	}

	/**
	 * 键未过期时返回true，已过期的键会被移除
	 */
	public synchronized boolean containsKey(Object name) {
		Long expire = super.get(name);
		// The comparison is strict, so a deadline equal to the current millisecond already counts
		// as expired; e.g. deadline 1000 checked at time 1000 returns false and removes the key.
		if (expire != null && System.currentTimeMillis() < expire) {
			return true;
		} else {
			this.remove(name);
			return false;
		}
	}

	@Override
	public synchronized Long get(Object name) {
		// Both methods lock the same monitor, so calling containsKey from here re-enters it; the
		// second super.get reads the deadline that was just confirmed.
		if (containsKey(name)) {
			return (Long) super.get(name);
		} else {
			return null;
		}
	}

	public List<K> items() {
		ArrayList<K> valid_names = new ArrayList<K>();
		Set<Entry<K, Long>> entryset = super.entrySet();
		Iterator<Entry<K, Long>> iterator = entryset.iterator();
		while (iterator.hasNext()) {
			Entry<K, Long> entry = iterator.next();
			K key = entry.getKey();
			Long value = entry.getValue();
			// The >= test mirrors the strict < in containsKey, so both methods treat the boundary
			// millisecond as expired.
			if (value == null || System.currentTimeMillis()>= value){
			    this.remove(key);
			}else{
			    valid_names.add(key);
			}
		}
		return valid_names;
	}

	public synchronized Long put(K k, Long value) {
		// remove the existing item before you insert it.
		if (this.containsKey(k)) {
			this.remove(k);
		}
		return super.put(k, value);
	}


	public synchronized Long remove(Object key) {
		return super.remove(key);
	}

	public int size() {
		// Counts only unexpired keys and deletes expired ones as a side effect.
		return items().size();
	}
}
