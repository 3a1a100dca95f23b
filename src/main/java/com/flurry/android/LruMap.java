/*
 * Map that drops its least recently accessed entry whenever an insert takes its size past the
 * configured maximum.
 */
package com.flurry.android;

import java.util.LinkedHashMap;
import java.util.Map;

// a simple LRU map based on LinkedHashMap
final class LruMap extends LinkedHashMap {
    private LruConfig config;

    LruMap(LruConfig config, int initialSize) {
        // The true flag orders entries by access, so a get also marks an entry as recently used.
        super(initialSize, 0.75f, true);
        this.config = config;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry entry) {
        return size() > config.maxEntries;
    }
}
