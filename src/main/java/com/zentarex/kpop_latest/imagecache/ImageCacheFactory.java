package com.zentarex.kpop_latest.imagecache;

import java.util.HashMap;

/**
 * Makes and hands out the named two-level image caches, each over the file cache of the same name.
 */
public class ImageCacheFactory {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ImageCacheFactory sInstance = new ImageCacheFactory();

    private final HashMap<String, ImageCache> mCaches = new HashMap<>();

    public static ImageCacheFactory getInstance() {
        return sInstance;
    }

    /** Keeps up to count images in memory over FileCacheFactory's cache of that name. */
    public synchronized ImageCache createTwoLevelCache(String name, int count) {
        // FileCacheFactory must be initialized and hold a file cache of this name first, or the
        // image cache gets null as its file cache.
        ImageCache cache = new ImageCache(count, FileCacheFactory.getInstance().get(name));
        mCaches.put(name, cache);
        return cache;
    }

    public synchronized ImageCache get(String name) {
        return mCaches.get(name);
    }
}
