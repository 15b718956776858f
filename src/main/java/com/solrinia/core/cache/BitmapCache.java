/*
 * An LruCache keyed by string that weighs each bitmap by its pixel-data bytes rather than counting
 * entries.
 */
package com.solrinia.core.cache;

import android.graphics.Bitmap;

public class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        // A 100-pixel-wide ARGB_8888 bitmap has 400 row bytes, so 50 rows weigh 20000.
        return value.getRowBytes() * value.getHeight();
    }
}
