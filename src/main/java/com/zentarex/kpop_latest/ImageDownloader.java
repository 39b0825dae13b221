package com.zentarex.kpop_latest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.zentarex.kpop_latest.imagecache.ImageCache;
import com.zentarex.kpop_latest.imagecache.ImageCacheFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows images from their urls through the named two-level image cache. An image the cache holds
 * shows at once; any other is downloaded off the main thread while the placeholder shows.
 */
public class ImageDownloader {
    private final ImageCache mCache;

    /**
     * The cache must already be made under this name by ImageCacheFactory.createTwoLevelCache, or
     * get returns null here. The context is not used.
     */
    public ImageDownloader(Context context, String cacheName) {
        mCache = ImageCacheFactory.getInstance().get(cacheName);
    }

    public void download(String url, ImageView imageView, Drawable placeholder) {
        // The tag marks the url the view shows last, so a download that finishes after the view
        // was bound to another url is not shown there.
        imageView.setTag(url);
        // A hit can decode a file on the calling thread as well as come from memory, so no task is
        // started for it.
        Bitmap bitmap = mCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageDrawable(placeholder);
        // The thread pool lets several downloads run at once instead of one after another.
        new DownloadTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
        private final String mUrl;
        private final ImageView mImageView;

        DownloadTask(String url, ImageView imageView) {
            mUrl = url;
            mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try (InputStream in = new URL(mUrl).openStream()) {
                // Writes the file, then decodes it. Bytes that are no image give null, so the view
                // keeps the placeholder.
                return mCache.put(mUrl, in);
            } catch (IOException e) {
                Log.d("appdev", "image download failed : " + mUrl + " " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The tag check skips a view that was bound to another url after this task began.
            if (bitmap != null && mUrl.equals(mImageView.getTag())) {
                mImageView.setImageBitmap(bitmap);
            }
        }
    }
}
