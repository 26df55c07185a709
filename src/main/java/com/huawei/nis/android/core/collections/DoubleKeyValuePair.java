/*
 * Stores values under a pair of keys as a two-level map: an outer concurrent map from the first
 * key to an inner concurrent map from the second key to the value. put creates the inner map on
 * demand and installs it with putIfAbsent, so concurrent writers for the same first key end up
 * sharing one inner map. Reads and removes look up the outer map first; they return null or do
 * nothing when the first key is absent. remove(k1, k2) leaves an emptied inner map in place, so
 * containsKey(k1) stays true after its last value is gone.
 */
package com.huawei.nis.android.core.collections;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DoubleKeyValuePair<K1, K2, V> {
	/**
	 * 双主键序偶
	 * 保存键1（key1）到键2（key2）的映射，然后键2（key2）到数值（value）的映射
	 * 最外层是HashMap<key1, Value>，也就是当前的k1_k2V_map
	 * HashMap<key1, Value>的Value，是HashMap<key2, value>，是第二层K2V_map
	 * 第二层K2V_map的value才是最终的value
	 */
	public ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> k1_k2V_map = null;

	public DoubleKeyValuePair() {
		k1_k2V_map = new ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>>();
	}

	/**
	 * Each inner map is emptied before the outer map is dropped, so a caller still holding a map
	 * returned by get(k1) sees it emptied too.
	 */
	public void clear() {
		if (k1_k2V_map.size() > 0) {
			for (ConcurrentHashMap<K2, V> k2V_map : k1_k2V_map.values()) {
				k2V_map.clear();
			}
			k1_k2V_map.clear();
		}
	}

	public boolean containsKey(K1 k1) {
		return k1_k2V_map.containsKey(k1);
	}

	public boolean containsKey(K1 k1, K2 k2) {
		if (k1_k2V_map.containsKey(k1))
			return k1_k2V_map.get(k1).containsKey(k2);
		else
			return false;
	}

	public V get(K1 k1, K2 k2) {
		ConcurrentHashMap<K2, V> k2V_map = k1_k2V_map.get(k1);
		return k2V_map == null ? null : k2V_map.get(k2);
	}

    /**
     * 通过key1获取对应的第二层映射
     */
    public ConcurrentHashMap<K2, V>  get(K1 k1) {
        // Returns the inner map itself rather than a copy, so writes through it change this
        // structure directly.
        ConcurrentHashMap<K2, V> k2V_map = k1_k2V_map.get(k1);
        return k2V_map == null ? null : k2V_map;
    }

	/**
	 * 获取所有的Value，然后返回一个列表
	 */
	public Collection<V> getAllValues(){
	    ArrayList<V> value_list = null;
		// Concatenates every inner map's values into a new list; e.g. {a:{x:1}, b:{y:2, z:3}}
		// yields the three values 1, 2 and 3 in the maps' iteration order.
		Set<K1>  key0_tmp= ((AbstractMap<K1, ConcurrentHashMap<K2, V>>) k1_k2V_map).keySet();
		if (key0_tmp != null){
			value_list = new ArrayList<V>();
    		for(K1 key0_:key0_tmp){
    			Collection<V> value_tmp = k1_k2V_map.get(key0_).values();
    			if (value_tmp != null)
    			    value_list.addAll(value_tmp);
    		}
		}
		return value_list;
	}

	/**
	 * 获取某一个key1对应的value，然后返回一个列表
	 */
	public Collection<V> getAllValues(K1 k1){
        ConcurrentHashMap<K2, V> k2V_map = k1_k2V_map.get(k1);
        // Gives the inner map's live values view, or null when k1 is unknown.
        return k2V_map == null ? null : k2V_map.values();
	}

	public Set<K1> getFirstKeys() {
		// A live view of the outer keys, so removing a key from it removes that first key and all
		// its values.
		return ((AbstractMap<K1, ConcurrentHashMap<K2, V>>) k1_k2V_map).keySet();
	}

	public void put(K1 k1, K2 k2, V v) {
		// ConcurrentHashMap rejects null keys and values, so any null argument makes put a silent
		// no-op instead of throwing.
		if (k1 == null || k2 == null || v == null)
			return;

		ConcurrentHashMap<K2, V> k2V_map = null;
		if (k1_k2V_map.containsKey(k1)) {
			k2V_map = k1_k2V_map.get(k1);
			if (k2V_map != null) {
				k2V_map.put(k2, v);
				return;
			} 
			else {
				k2V_map = new ConcurrentHashMap<K2, V>();
			}

		} 
		else {
			k2V_map = new ConcurrentHashMap<K2, V>();
		}
		// Another thread may have installed an inner map for k1 after the containsKey check;
		// putIfAbsent hands that map back and the value goes there, so neither write is lost.
		ConcurrentHashMap<K2, V> existing = k1_k2V_map.putIfAbsent(k1, k2V_map);
		if (existing != null)
			k2V_map = existing;
		k2V_map.put(k2, v);
	}

	public void remove(K1 k1) {
		k1_k2V_map.remove(k1);
	}

	public void remove(K1 k1, K2 k2) {
		ConcurrentHashMap<K2, V> k2V_map = k1_k2V_map.get(k1);
		if (k2V_map != null)
			k2V_map.remove(k2);
	}

	public int size() {
		// Counts stored values, not first keys; e.g. {a:{x, y}, b:{}} gives 2.
		if (k1_k2V_map.size() == 0)
			return 0;
		int size = 0;
		for (ConcurrentHashMap<K2, V> k2V_map : k1_k2V_map.values()) {
			size = size + k2V_map.size();
		}
		return size;
	}
}
