/*
 * Generic callback that derives a key of type K from a value of type V.
 */
package com.bravevel.patie.utils;

public interface KeyExtractor<K, V> {

    K getKey(V value);
}
