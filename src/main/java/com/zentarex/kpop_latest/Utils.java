/*
 * Holds shared constants and static helpers: playlist ids and file names, a converter from YouTube
 * ISO 8601 durations such as "PT4M13S" to clock text, thin wrappers around the default
 * SharedPreferences, removal of a userdata folder under the app cache, and the SHA-1 of an
 * installed package's first signing certificate. The methods share no state besides the static
 * strings. makeUserDataDir and clearApplicationData both build their path from the cache directory
 * plus UserDataFolder, so they always point at the same folder.
 */
package com.zentarex.kpop_latest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;

import com.google.common.io.BaseEncoding;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    public static final String YG_PLAYLIST_ID = "UUQi67q4kGdmnJaRzX81uK5g";
    public static final String WOOLLIM_PLAYLIST_ID = "UUoQIdt0bWPv3-_xuybJvTjQ";
    public static final String BIGHIT_PLAYLIST_ID = "UU3IZKseVpdzPSBaWxBxundA";
    public static final String AOMG_PLAYLIST_ID = "UUW5gbSGTGIukUDsPt2sdhGw";
    public static final String SMTOWN_PLAYLIST_ID = "UUEf_Bc-KVd7onSeifS3py9g";
    public static final String JYP_PLAYLIST_ID = "UUaO6TYtlC8U5ttz62hTrZgg";
    public static final String CUBE_PLAYLIST_ID = "UU3lz95UPhKJW1aS3_za6SuQ";
    public static final String STARSHIP_PLAYLIST_ID = "UUYDmx2Sfpnaxg488yBpZIGg";
    public static final String FNC_PLAYLIST_ID = "UUZECMCJJJE47ei170XCXgdA";

    /**
     * A partial-response "fields" value in YouTube Data API syntax, which cuts each returned item
     * down to its video id and title.
     */
    public static final String PLAYLIST_FIELD = "items(contentDetails/videoId, snippet/title)";
    /**
     * Starts with a slash because it is appended to the cache path with no separator. It is static
     * but not final, so reassigning it moves the folder for both makeUserDataDir and
     * clearApplicationData.
     */
    public static String UserDataFolder = "/userdata";

    /**
     * Bare file names with no folder part; like UserDataFolder they are static and not final, so
     * any class can reassign them.
     */
    public static String BookmarkFile = "Bookmark.ws";
    public static String YGentFile = "YGent.ws";
    public static String JYPentFile = "JYPent.ws";
    public static String WOOLLIMFile = "WOOLLIM.ws";
    public static String STARSHIPFile = "STARSHIP.ws";
    public static String SMTownFile = "SMTown.ws";
    public static String AOMGFile = "AOMG.ws";
    public static String BigHitFile = "BigHit.ws";
    public static String CUBEentFile = "CUBEent.ws";
    public static String FNCentFile = "FNCent.ws";

    /**
     * Only builds the File object and creates nothing on disk, so callers still need mkdirs before
     * writing. For example, a cache dir of /data/app/cache gives /data/app/cache/userdata.
     */
    public static File makeUserDataDir(Context context) {
        String cacheFolder = context.getCacheDir().getAbsolutePath();
        return new File(cacheFolder + UserDataFolder);
    }
    /**
     * Converts a YouTube duration into zero-padded clock text. With hours, "PT1H2M3S" gives
     * "01:02:03"; otherwise "PT4M13S" gives "04:13", "PT45S" gives "00:45" and "PT3M" gives
     * "03:00". A value with neither M nor S, such as "PT1H", reaches the last branch and returns
     * null. A null input throws NullPointerException, and a non-digit field throws
     * NumberFormatException.
     */
    public static String getDurationFromYoutubeTime(String youtubeTime) {
        String duration;
        // The branch order matters, because each test is looser than the one before it. Hours
        // with only minutes or only seconds get the missing part as 0, so "PT1H5S" reads as
        // "PT1H0M5S" in the first branch.
        if(youtubeTime.contains("H") && !youtubeTime.contains("M") && youtubeTime.contains("S"))
            youtubeTime = youtubeTime.replace("H", "H0M");
        // Example: "PT1H2M" becomes "PT1H2M0S", giving "01:02:00".
        if(youtubeTime.contains("H") && youtubeTime.contains("M") && !youtubeTime.contains("S"))
            youtubeTime += "0S";
        if(youtubeTime.contains("H") && youtubeTime.contains("M") && youtubeTime.contains("S")) {
            String strduration = youtubeTime.replace("PT", "");
            strduration = strduration.replace("H", ":");
            strduration = strduration.replace("M", ":");
            strduration = strduration.replace("S", "");
            // After stripping, "PT1H2M3S" is "1:2:3", which splits into 1, 2 and 3. An hour count
            // above 99 prints with more digits, since %02d sets only a minimum width.
            String hour = strduration.split(":")[0];
            String min = strduration.split(":")[1];
            String sec = strduration.split(":")[2];

            // Each of the three fields holds a number here, as a missing part was filled in above.
            duration = String.format("%02d:%02d:%02d", Integer.parseInt(hour), Integer.parseInt(min), Integer.parseInt(sec));
        } else if(youtubeTime.contains("M") && youtubeTime.contains("S")) {
            String strduration = youtubeTime.replace("PT", "");
            strduration = strduration.replace("H", ":");
            strduration = strduration.replace("M", ":");
            strduration = strduration.replace("S", "");
            // No H can remain here, because any H with M or S was completed and taken by the first
            // branch; "PT4M13S" strips to "4:13".
            String min = strduration.split(":")[0];
            String sec = strduration.split(":")[1];

            duration = String.format("%02d:%02d", Integer.parseInt(min), Integer.parseInt(sec));
        } else if(youtubeTime.contains("S")) {
            String strduration = youtubeTime.replace("PT", "");
            strduration = strduration.replace("H", ":");
            strduration = strduration.replace("M", ":");
            strduration = strduration.replace("S", "");
            // Only seconds are present: "PT45S" strips to "45" and prints with a zero minutes
            // field as "00:45".
            String sec = strduration.split(":")[0];

            duration = String.format("%02d:%02d", 0, Integer.parseInt(sec));
        } else if(youtubeTime.contains("M")) {
            String strduration = youtubeTime.replace("PT", "");
            strduration = strduration.replace("H", ":");
            strduration = strduration.replace("M", ":");
            strduration = strduration.replace("S", "");
            // "PT3M" strips to "3:". String.split drops the trailing empty string, leaving "3", so
            // the result is "03:00".
            String min = strduration.split(":")[0];

            duration = String.format("%02d:%02d", Integer.parseInt(min), 0);
        } else {
            duration = null;
        }

        return duration;
    }
    /**
     * Returns null when the key was never set or was removed. A value stored under that key as a
     * non-string type makes getString throw ClassCastException.
     */
    public static String getConfigValue(Context context, String config) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(config, null);
    }
    /**
     * commit writes synchronously on the calling thread; its boolean success result is dropped.
     */
    public static void setConfigValue(Context context, String key, String value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.putString(key, value);
        prefsPrivateEditor.commit();
    }
    /**
     * After removal, getConfigValue returns null for this key again.
     */
    public static void removeConfigValue(Context context, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.remove(key);
        prefsPrivateEditor.commit();
    }
    /**
     * Deletes the files inside the userdata folder and its subfolders, then the folder itself. The
     * loop repeats until the folder is gone.
     */
    public static void clearApplicationData(Context context) {
        // If this folder does not exist, the loop never runs and the method returns at once.
        String cacheFolder = context.getCacheDir().getAbsolutePath();
        File file = new File(cacheFolder + UserDataFolder);

        try {
            // If listFiles returns null, the catch ends the loop.
            File dir = file;
            while(file.exists()) {
                File[] contents = dir.listFiles();
                // Trace for userdata holding a.ws and sub/b.ws. Pass 1 deletes a.ws, fails on sub
                // and moves dir to sub. Pass 2 deletes b.ws. Pass 3 finds sub empty, deletes it
                // and resets dir. Pass 4 finds userdata empty and deletes it, which ends the loop.
                for(int j = 0; j < contents.length; j++) {
                    // A subfolder that still holds files is emptied on the next passes.
                    if(!contents[j].delete() && contents[j].isDirectory())
                        dir = contents[j];
                }
                // A folder is removed only on a pass where listFiles found it already empty.
                // That means at least two passes whenever files existed.
                if(contents.length == 0 && dir.isDirectory()) {
                    dir.delete();
                    dir = file;
                }
            }
        } catch (Exception e) {
            // Any exception ends the method with no rethrow or result, so callers cannot tell
            // whether the folder is still there.
            e.getStackTrace();
        }
    }

    /**
     * Returns the uppercase hex SHA-1 of the package's first signing certificate, 40 characters
     * for the 20-byte digest. Returns null when the package is not installed or lists no
     * signatures.
     */
    public static String getSHA1(Context context, String packagename) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(
                    packagename, PackageManager.GET_SIGNATURES).signatures;
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signature.toByteArray());
                return BaseEncoding.base16().encode(md.digest());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
