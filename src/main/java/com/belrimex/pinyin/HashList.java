package com.belrimex.pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values grouped under the key the KeySort gives each of them. Groups keep the order their keys
 * first appeared in until sortKeys is called; values keep the order they were added in.
 */
public class HashList<K, V> {

    private final KeySort<K, V> keySort;
    private final List<K> keys = new ArrayList<K>();
    private final Map<K, List<V>> groups = new HashMap<K, List<V>>();

    public HashList(KeySort<K, V> keySort) {
        this.keySort = keySort;
    }

    /** Adds the value to the group of its key, opening the group when it is new. */
    public void add(V value) {
        K key = keySort.getKey(value);
        List<V> group = groups.get(key);
        if (group == null) {
            group = new ArrayList<V>();
            groups.put(key, group);
            keys.add(key);
        }
        group.add(value);
    }

    /** Puts the groups in the order of their keys. */
    public void sortKeys(Comparator<? super K> comparator) {
        Collections.sort(keys, comparator);
    }

    /** The number of groups. */
    public int size() {
        return keys.size();
    }

    /** The key of the group at the index. */
    public K getKey(int index) {
        return keys.get(index);
    }

    /** The index of the key's group, -1 when there is none. */
    public int indexOfKey(K key) {
        return keys.indexOf(key);
    }

    /** The values of the group at the index. */
    public List<V> getValues(int index) {
        return groups.get(keys.get(index));
    }

    /** The value at valueIndex in the group at keyIndex. */
    public V getValue(int keyIndex, int valueIndex) {
        return getValues(keyIndex).get(valueIndex);
    }
}
