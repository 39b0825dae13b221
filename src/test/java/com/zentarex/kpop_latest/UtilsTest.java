/*
 * Tests two Utils helpers: turning YouTube ISO 8601 durations into clock text, and deleting the
 * app's user data folder with everything nested in it. The deletion test runs on disk without a
 * device by giving Utils a context whose cache directory is a JUnit temporary folder.
 */
package com.zentarex.kpop_latest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class UtilsTest {
    @Rule
    public TemporaryFolder mCache = new TemporaryFolder();

    @Test
    public void durationsOfEachForm() {
        assertEquals("01:02:03", Utils.getDurationFromYoutubeTime("PT1H2M3S"));
        assertEquals("03:45", Utils.getDurationFromYoutubeTime("PT3M45S"));
        assertEquals("00:45", Utils.getDurationFromYoutubeTime("PT45S"));
        assertEquals("04:00", Utils.getDurationFromYoutubeTime("PT4M"));
        // A duration of whole hours only is expected to give null, unlike whole minutes in PT4M.
        assertNull(Utils.getDurationFromYoutubeTime("PT2H"));
    }

    @Test(timeout = 10000)
    public void clearingTheUserDataAlsoEmptiesItsSubfolders() throws Exception {
        // Only getCacheDir is overridden, so any other Context call Utils makes would reach the
        // null base context and fail.
        ContextWrapper context = new ContextWrapper(null) {
            @Override public File getCacheDir() {
                return mCache.getRoot();
            }
        };
        File userData = Utils.makeUserDataDir(context);
        File sub = new File(userData, "sub");
        // A file inside a nested folder, plus the bookmark file at the top, makes the test fail if
        // clearing handles only top-level files.
        assertTrue(sub.mkdirs() && new File(sub, "a.ws").createNewFile() && new File(userData, Utils.BookmarkFile).createNewFile());

        Utils.clearApplicationData(context);

        // The folder itself must be gone, not just emptied.
        assertFalse(userData.exists());
    }
}
