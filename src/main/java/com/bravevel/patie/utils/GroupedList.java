/*
 * Groups values under keys computed by a KeyExtractor. Keys are kept in first-seen order in a
 * list, and each key's values in a HashMap of lists. The group indexes used by getKeyAt, getGroup
 * and getItem are positions in that key list, so sortKeys reorders the groups without changing
 * what is in them.
 */
package com.bravevel.patie.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GroupedList<K, V> {

    private List<K> keys = new ArrayList<K>();
    private HashMap<K, List<V>> groups = new HashMap<K, List<V>>();
    private KeyExtractor<K, V> keyExtractor;

    public GroupedList(KeyExtractor<K, V> keySort) {
        keyExtractor = keySort;
    }

    public K keyOf(V value) {
        return this.keyExtractor.getKey(value);
    }


    public void sortKeys(Comparator<K> comparator) {
        Collections.sort(keys, comparator);
    }

    public K getKeyAt(int groupIndex) {
        return keys.get(groupIndex);
    }

    public List<V> getGroup(int groupIndex) {

        return groups.get(getKeyAt(groupIndex));
    }

    public V getItem(int groupIndex, int childIndex) {
        return getGroup(groupIndex).get(childIndex);
    }

    public int size() {
        return keys.size();
    }

    /**
     * Keys are matched through HashMap equals and hashCode. Example: adding "ab", "ac" and "b"
     * with a first-letter extractor gives keys [a, b] and groups a: [ab, ac], b: [b].
     */
    @SuppressWarnings("unchecked")
    public boolean addItem(Object object) {
        V value = (V) object;
        K key = keyOf(value);
        if (!groups.containsKey(key)) {
            List<V> items = new ArrayList<V>();
            items.add(value);
            keys.add(key);
            groups.put(key, items);
        } else {
            groups.get(key).add(value);
        }

        return false;
    }

    /**
     * A linear search using equals; returns -1 when the key is absent.
     */
    public int indexOfKey(K key) {
        return keys.indexOf(key);
    }

}
