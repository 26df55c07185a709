/*
 * Keeps key/value entries as an ordered list and answers map-style queries by a linear scan from
 * index 0. Each lookup therefore costs O(n), and when a key repeats, the first matching entry
 * wins. keys and values build new lists in list order rather than returning views.
 */
package com.huawei.nis.android.core.collections;

import java.util.ArrayList;
import java.util.List;

// WARNING: it is different from dict;
// insert, delete option on KeyValuePairList is not safe!!!
public class KeyValuePair<TKey,TValue> extends ArrayList<KeyValue<TKey, TValue>>{

	public static final long serialVersionUID = 1743814239087286742L;


	public void add(int location, TKey key, TValue value) {
		this.add(location, new KeyValue<TKey, TValue>(key,value));
	}
	
	public void add(TKey key, TValue value) {
		this.add(new KeyValue<TKey, TValue>(key,value));
	}
	
	public boolean containsKey(TKey key) {
		return this.getIndex(key)>=0;
	}
	
	
	public int getIndex(TKey key) {
		for(int i=0;i<this.size();i++){
			// Stops at the first match; e.g. entries (a,1), (b,2), (a,3) give index 0 for key a,
			// and a missing key gives -1.
			if (this.get(i).getKey().equals(key))
				return i;
		}
		return -1;
	}
	
	
	public KeyValue<TKey, TValue> getItem(TKey key) {
		int index  = this.getIndex(key);
		if (index<0 || index>this.size())
			return null;
		else 
			return this.get(index); 
	}
	
	
	public List<TKey> keys() {
		ArrayList<TKey> ret = new ArrayList<TKey>();
		for (KeyValue<TKey, TValue> kv: this){
			ret.add(kv.getKey());
		}
		return ret;
	}
	
	
	public List<TValue> values(){
		ArrayList<TValue> ret = new ArrayList<TValue>();
		for (KeyValue<TKey, TValue> kv: this){
			ret.add(kv.getValue());
		}
		return ret;
	}
}
