package com.zentarex.kpop_latest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;

import youtube.stub.YouTubeDataApiServer;

/**
 * The host's part of running the app under Robolectric, as a device does it: the app package gets a
 * signing certificate (Utils.getSHA1 reads it for every YouTube request), the YouTube client is
 * pointed at the YouTube Data API stand-in on loopback, and the AsyncTasks' background work runs on
 * a background thread until none is left.
 */
public final class Host {
    private static PausedExecutorService sExecutor;
    private static YouTubeDataApiServer sYouTube;

    private Host() {
    }

    /** Signs the app package, starts the YouTube stand-in and takes over the background work. */
    private static void prepare() throws IOException, PackageManager.NameNotFoundException {
        // Started once and reused by every later start in the same JVM.
        if (sYouTube == null) {
            sYouTube = new YouTubeDataApiServer(new File("stubs/youtube-data-api/videos.tsv"));
        }
        // Must be set before MainActivity is built so its YouTube requests reach sYouTube.
        System.setProperty("youtube.rootUrl", sYouTube.getRootUrl());
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        // The bytes are fixed, so the certificate and its SHA-1 are the same on every run.
        info.signatures = new Signature[] {new Signature("host signing certificate".getBytes())};
        // Installing the changed info again makes PackageManager return the signature.
        shadowOf(packageManager).installPackage(info);
        if (sExecutor == null) {
            sExecutor = new PausedExecutorService();
        }
        // AsyncTasks then wait on sExecutor and run only when finishBackgroundWork drains it.
        ShadowPausedAsyncTask.overrideExecutor(sExecutor);
    }

    /** Creates, starts, resumes and shows MainActivity, then lets its background work finish. */
    public static ActivityController<MainActivity> startMainActivity() throws IOException, PackageManager.NameNotFoundException {
        prepare();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        finishBackgroundWork();
        return controller;
    }

    /** Runs the queued background work and what it posts to the main thread, until both are idle. */
    public static void finishBackgroundWork() {
        // The main looper goes first so posted results run. The loop repeats while the executor
        // ran anything, because finished work can post more and start new tasks.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (sExecutor.runAll() > 0);
    }
}
