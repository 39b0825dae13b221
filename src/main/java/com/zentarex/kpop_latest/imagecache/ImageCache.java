package com.zentarex.kpop_latest.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A two-level image cache: a memory cache of the most recently used images over a file cache.
 */
public class ImageCache {
    private final LruCache<String, Bitmap> mMemoryCache;
    private final FileCache mFileCache;

    ImageCache(int count, FileCache fileCache) {
        // LruCache's default size counts entries, so count is the number of images held, not
        // bytes.
        mMemoryCache = new LruCache<>(count);
        mFileCache = fileCache;
    }

    /** Returns the image from memory, else from its file, or null when neither holds it. */
    public Bitmap get(String key) {
        Bitmap bitmap = mMemoryCache.get(key);
        if (bitmap == null) {
            File file = mFileCache.get(key);
            if (file != null) {
                // A file hit is decoded and put back in memory, so the next get skips the file.
                bitmap = decode(key, file);
            }
        }
        return bitmap;
    }

    /** Stores the image read from the stream at both levels and returns it, or null if it is no image. */
    public Bitmap put(String key, InputStream in) throws IOException {
        // The file is written before decoding, so bytes that are no image still leave a file, and
        // every later get decodes it again.
        return decode(key, mFileCache.put(key, in));
    }

    private Bitmap decode(String key, File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
        return bitmap;
    }
}
