/*
 * Checks ImageDownloader against an HTTP server on loopback that returns the app's star drawable
 * for any path and counts each request. Before each test, Host starts MainActivity, and the
 * downloader reads the cache named "imagecache" from ImageCacheFactory. Host.finishBackgroundWork
 * runs the queued download tasks and their results posted to the main thread. The request count
 * shows whether an image came from the network or from the cache.
 */
package com.zentarex.kpop_latest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDownloaderTest {
    /**
     * The count is atomic because the server's handler runs on its own threads.
     */
    private final AtomicInteger mRequests = new AtomicInteger();
    private HttpServer mServer;
    private String mUrl;
    private MainActivity mActivity;
    /**
     * assertSame compares against this exact instance, so the placeholder must stay one object.
     */
    private final Drawable mPlaceholder = new ColorDrawable(0xFFBDBDBD);

    @Before
    public void setUp() throws Exception {
        final byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/star.png"));
        // Port 0 lets the system pick a free port, which is read back for the url.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            mRequests.incrementAndGet();
            // Sending the exact length gives a fixed-length body rather than a chunked one.
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        mServer.start();
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/star.png";
        mActivity = Host.startMainActivity().get();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void showsTheDownloadedImageThenTheCachedOne() {
        ImageView first = new ImageView(mActivity);
        new ImageDownloader(mActivity, "imagecache").download(mUrl, first, mPlaceholder);
        // The download waits on Host's paused executor, so the placeholder is still shown.
        assertSame(mPlaceholder, first.getDrawable());
        Host.finishBackgroundWork();
        // The server's star image decodes 32 pixels wide, which shows the downloaded bitmap
        // replaced the placeholder.
        assertEquals(32, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

        ImageView second = new ImageView(mActivity);
        new ImageDownloader(mActivity, "imagecache").download(mUrl, second, mPlaceholder);
        // No background work is run here: the image comes from the memory cache during the
        // download call itself.
        assertEquals(32, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
        assertEquals(1, mRequests.get());
    }

    @Test
    public void aViewBoundToAnotherUrlMeanwhileKeepsIt() {
        ImageDownloader downloader = new ImageDownloader(mActivity, "imagecache");
        ImageView cached = new ImageView(mActivity);
        downloader.download(mUrl, cached, mPlaceholder);
        Host.finishBackgroundWork();

        ImageView view = new ImageView(mActivity);
        // The view first asks for a second url that is not cached, which queues a download.
        // Rebinding it to the cached url then changes its tag before that download finishes.
        downloader.download(mUrl + "?late", view, mPlaceholder);
        downloader.download(mUrl, view, mPlaceholder);
        Host.finishBackgroundWork();

        // One request for the first image and one for the "?late" url; the rebound url is served
        // from the cache.
        assertEquals(2, mRequests.get());
        // The late download's result is dropped by the tag check, so the view keeps the cached
        // Bitmap object.
        assertSame(((BitmapDrawable) cached.getDrawable()).getBitmap(), ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
