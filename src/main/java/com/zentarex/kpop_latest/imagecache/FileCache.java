package com.zentarex.kpop_latest.imagecache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps each entry as one file in its own folder, named after the encoded key. With a size above
 * 0, the oldest files are deleted once the folder holds more than that many bytes.
 */
public class FileCache {
    private final File mDir;
    private final long mMaxBytes;

    FileCache(File dir, long maxBytes) {
        mDir = dir;
        mMaxBytes = maxBytes;
        // mkdirs leaves an existing folder as it is, so files from an earlier run stay in the
        // cache.
        mDir.mkdirs();
    }

    /** Returns the file of the key, or null when the cache does not hold it. */
    public File get(String key) {
        File file = fileOf(key);
        return file.exists() ? file : null;
    }

    /** Copies the stream into the key's file and returns that file. */
    public File put(String key, InputStream in) throws IOException {
        File file = fileOf(key);
        // An existing file of the same key is overwritten from its start.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
        // With a limit of 0 or less the folder grows without bound.
        if (mMaxBytes > 0) {
            trim();
        }
        return file;
    }

    /**
     * Synchronized so two puts cannot trim at once; the writes in put are not.
     */
    private synchronized void trim() {
        File[] files = mDir.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Oldest modification first, so the loop deletes the least recently written files.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // Example: three 40 KB files under a 100 KB limit total 120 KB; deleting the oldest leaves
        // 80 KB and stops the loop.
        for (int i = 0; i < files.length && total > mMaxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File fileOf(String key) {
        try {
            // URL-encoding turns any key, even a url with slashes, into a single file name inside
            // mDir.
            return new File(mDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
