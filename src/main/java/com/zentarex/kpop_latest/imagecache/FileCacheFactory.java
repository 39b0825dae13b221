package com.zentarex.kpop_latest.imagecache;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * Makes and hands out the named file caches, each a folder of that name in the app's cache dir.
 */
public class FileCacheFactory {
    private static FileCacheFactory sInstance;

    private final File mCacheDir;
    private final HashMap<String, FileCache> mCaches = new HashMap<>();

    private FileCacheFactory(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * Must run before getInstance is used, which returns null until then. Calling it again
     * replaces the factory and forgets its caches.
     */
    public static synchronized void initialize(Context context) {
        sInstance = new FileCacheFactory(context.getCacheDir());
    }

    public static synchronized FileCacheFactory getInstance() {
        return sInstance;
    }

    /** Makes the cache of that name, holding at most size bytes; 0 sets no limit. */
    public synchronized FileCache create(String name, int size) {
        // A second create with the same name replaces the map entry, and both caches then share
        // one folder.
        FileCache cache = new FileCache(new File(mCacheDir, name), size);
        mCaches.put(name, cache);
        return cache;
    }

    public synchronized FileCache get(String name) {
        return mCaches.get(name);
    }
}
