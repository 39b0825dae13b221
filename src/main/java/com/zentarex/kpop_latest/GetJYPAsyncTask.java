/*
 * Binds BaseAsyncTask to one playlist, so running this task refreshes the shared song list from
 * Utils.JYP_PLAYLIST_ID and saves it to Utils.JYPentFile.
 */
package com.zentarex.kpop_latest;

import android.content.Context;
import android.widget.ProgressBar;

import com.google.api.services.youtube.YouTube;
import com.zentarex.kpop_latest.adapter.MVAdapter;
import com.zentarex.kpop_latest.model.SongInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the playlist Utils.JYP_PLAYLIST_ID and saves the result to Utils.JYPentFile.
 */
public class GetJYPAsyncTask extends BaseAsyncTask {
    /**
     * The shared list, map, adapter and progress bar go straight to the base task, unchanged.
     */
    public GetJYPAsyncTask(Context context, YouTube youTube, ArrayList<SongInfo> videoList,
                           MVAdapter adapter, HashMap<String, SongInfo> hashMap, ProgressBar progressBar) {
        super(context, youTube, videoList, adapter, hashMap, progressBar, Utils.JYP_PLAYLIST_ID, Utils.JYPentFile);
    }
}
