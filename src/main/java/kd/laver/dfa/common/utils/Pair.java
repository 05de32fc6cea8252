/*
 * Immutable generic key-value pair, created through instance. It has no equals or hashCode
 * override, so two pairs compare by identity.
 */
package kd.laver.dfa.common.utils;

/**
 * 键值对
 */
public class Pair<K, V> {

    private final K key;
    private final V value;

    private Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public static <K, V> Pair<K, V> instance(K key, V value) {
        return new Pair<>(key, value);
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
