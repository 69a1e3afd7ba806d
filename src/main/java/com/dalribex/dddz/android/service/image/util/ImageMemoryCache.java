/*
 * Lazily created singleton wrapping an Android LruCache of Bitmaps keyed by image-id strings;
 * entries are sized in bytes, so the limit is a byte budget.
 */
package com.dalribex.dddz.android.service.image.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of downloaded pictures keyed by image id. The least recently used pictures are
 * dropped once they fill an eighth of the heap.
 */
public class ImageMemoryCache {

    private static ImageMemoryCache instance;

    private final LruCache<String, Bitmap> mCache;

    private ImageMemoryCache() {
        // The budget is maxMemory()/8 in bytes; for example, a 256 MB heap allows 32 MB of
        // bitmaps.
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Must use the same unit as the budget: one 1000x1000 ARGB_8888 bitmap counts as
                // 4,000,000 bytes.
                return value.getByteCount();
            }
        };
    }

    public static ImageMemoryCache getInstance() {
        if (instance == null)
            instance = new ImageMemoryCache();
        return instance;
    }

    /**
     * Does a full get, so a hit also marks the entry as most recently used.
     */
    public boolean isContains(String imageId) {
        return mCache.get(imageId) != null;
    }

    /**
     * Null when the picture was never cached or has been dropped.
     */
    public Bitmap get(String imageId) {
        return mCache.get(imageId);
    }

    public void put(String imageId, Bitmap bitmap) {
        mCache.put(imageId, bitmap);
    }

    public void clear() {
        mCache.evictAll();
    }
}
