package com.solrinia.core.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-bounded map that drops the least recently used entries. Each entry counts as sizeOf(key,
 * value), 1 unless a subclass says otherwise.
 */
public class LruCache<K, V> {

    private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(16, 0.75f, true);
    private final int maxSize;
    private int size;

    public LruCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        V previous = map.put(key, value);
        size += sizeOf(key, value);
        if (previous != null) {
            size -= sizeOf(key, previous);
        }
        trimToSize();
        return previous;
    }

    public synchronized V remove(K key) {
        V previous = map.remove(key);
        if (previous != null) {
            size -= sizeOf(key, previous);
        }
        return previous;
    }

    public synchronized void clear() {
        map.clear();
        size = 0;
    }

    protected int sizeOf(K key, V value) {
        return 1;
    }

    private void trimToSize() {
        while (size > maxSize && !map.isEmpty()) {
            Map.Entry<K, V> eldest = map.entrySet().iterator().next();
            map.remove(eldest.getKey());
            size -= sizeOf(eldest.getKey(), eldest.getValue());
        }
    }
}
