/*
 * Fetches one page of up to 48 items from a YouTube playlist and keeps only the videos ahead of
 * the first one it already knows. It looks up the duration and publish date of those new videos
 * and merges them into the shared song list. doInBackground does all network work and edits
 * mVideoList and mHashMap on the worker thread. onPreExecute shows the progress bar before it
 * runs; afterwards onPostExecute hides the bar, rewrites the result file from mVideoList, stores
 * each bookmark and refreshes the adapter. The list, map and adapter come from the caller, so
 * their state carries over between runs.
 */
package com.zentarex.kpop_latest;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.zentarex.kpop_latest.adapter.MVAdapter;
import com.zentarex.kpop_latest.model.SongInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The result type is the raw playlist page; the parsed songs travel through the fields instead.
 */
public class BaseAsyncTask extends AsyncTask<Void, Void, List<PlaylistItem>> {

    protected Context mContext;
    protected YouTube mYoutube;
    /**
     * Songs shown by mAdapter; new songs are put at its front, then it is capped at 48 and sorted.
     */
    protected ArrayList<SongInfo> mVideoList;
    protected MVAdapter mAdapter;
    /**
     * Songs of mVideoList by id; a known id marks where the new part of the playlist ends.
     */
    protected HashMap<String, SongInfo> mHashMap;
    protected ProgressBar mProgressBar;
    /**
     * New songs found in this run only, filled and pruned in doInBackground.
     */
    protected ArrayList<SongInfo> mTempList;
    protected String mPlayListId;
    /**
     * File name inside the user data directory that receives the list.
     */
    protected String mFile;


    public BaseAsyncTask(Context context, YouTube youtube, ArrayList<SongInfo> videoList,
                         MVAdapter adapter, HashMap<String, SongInfo> hashMap, ProgressBar progressBar, String playListId, String resultFile) {
        mContext = context;
        mYoutube = youtube;
        mVideoList = videoList;
        mAdapter = adapter;
        mHashMap = hashMap;
        mProgressBar = progressBar;
        mTempList = new ArrayList<>();
        mPlayListId = playListId;
        mFile = resultFile;
    }


    @Override
    protected void onPostExecute(List<PlaylistItem> result) {
        Log.d("yh13", "onPostExecute");
        super.onPostExecute(result);
        mProgressBar.setVisibility(ProgressBar.GONE);

        // A null from Utils.makeUserDataDir skips mkdirs and goes to new File as a null parent,
        // which resolves mFile as a relative path.
        File file = Utils.makeUserDataDir(mContext);

        if (file != null) {
            if (!file.exists())
                file.mkdirs();
        }

        File userFile = new File(file, mFile);

        try {
            // Passing false truncates, so the file holds just the current list and nothing from
            // earlier runs.
            FileWriter fileWriter = new FileWriter(userFile, false);

            Log.d("yh13", "onPostExecute list size : " + mTempList.size());

            for (SongInfo songInfo : mVideoList) {
                // One tab-separated line per song: id, title, channel, duration, publish date; the
                // bookmark goes to the config store keyed by id.
                fileWriter.write(songInfo.getId() + "\t" + songInfo.getTitle() + "\t" + songInfo.getChannelTitle() + "\t" + songInfo.getDuration()
                        + "\t" + songInfo.getPublishedAt() + System.lineSeparator());
                Utils.setConfigValue(mContext, songInfo.getId(), String.valueOf(songInfo.getBookmark()));
            }
            fileWriter.close();
        } catch (IOException e) {
            Log.d("yh13", "onPostExecute IOExeption : " + e + ", list size : " + mTempList.size());
            e.printStackTrace();
        }
        // Runs even when writing failed, so the screen still shows the merged list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressBar.setVisibility(ProgressBar.VISIBLE);
    }

    @Override
    protected List<PlaylistItem> doInBackground(Void... params) {

        List<PlaylistItem> result = new ArrayList<>();

        try {
            // Asks for the first page only, at most 48 items, and setFields trims each item to
            // video id, title and channel.
            YouTube.PlaylistItems.List playListRequest = mYoutube.playlistItems().list("contentDetails,snippet");
            playListRequest.setPlaylistId(mPlayListId);
            playListRequest.setFields("items(contentDetails/videoId, snippet/title, snippet/channelTitle)");
            playListRequest.setMaxResults(48L);
            playListRequest.setKey("YOUR_API_KEY");

            PlaylistItemListResponse playListResponse = playListRequest.execute();
            result.addAll(playListResponse.getItems());

            // Walks in playlist order and stops at the first id already in mHashMap, so only the
            // items ahead of it count as new; items titled Private video are skipped.
            for (PlaylistItem item : result) {
                if (mHashMap.get(item.getContentDetails().getVideoId()) == null) {
                    if (!item.getSnippet().getTitle().equals("Private video")) {
                        SongInfo element = new SongInfo(item.getContentDetails().getVideoId(), item.getSnippet().getTitle(),
                                item.getSnippet().getChannelTitle(), "", "");
                        mTempList.add(element);
                    }
                } else
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        if (mTempList.size() > 0) {

            // Request duration and publish date for the new videos in batches of 49 ids
            int s = 0, e = 49, n = 49, prev = 0;
            int size = mTempList.size();

            while (true) {
                String query = "";
                // Builds a comma-separated id list from s up to e or the end; for 60 new songs the
                // first pass takes ids 0 to 48 and the second takes 49 to 59.
                for (; s < e && s != size; s++) {
                    query += mTempList.get(s).getId();
                    query += ",";
                }

                try {
                    YouTube.Videos.List videoListRequest = mYoutube.videos().list("contentDetails, snippet");
                    videoListRequest.setKey("YOUR_API_KEY");
                    videoListRequest.setId(query);

                    VideoListResponse videoListResponse = videoListRequest.execute();

                    // The response leaves out deleted and unavailable videos, so each song takes the
                    // item with its own id.
                    for (int i = 0; i < n && prev != size; i++, prev++) {
                        for (Video video : videoListResponse.getItems()) {
                            if (!video.getId().equals(mTempList.get(prev).getId()))
                                continue;
                            mTempList.get(prev).setDuration(Utils.getDurationFromYoutubeTime(video.getContentDetails().getDuration()));
                            // Keeps the part of the timestamp before the first T, which is the
                            // calendar date.
                            mTempList.get(prev).setPublishedAt(video.getSnippet().getPublishedAt().toString().split("T")[0]);
                        }
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // The songs of this and later batches get no details and are left out below.
                    break;
                }

                // prev counts the songs handled so far; with 60 songs it reaches 49 after the
                // first pass and 60 after the second, which ends the loop.
                if (prev == size) {
                    break;
                }

                s = e;
                e += 49;
            }

            // A song that got no details, an unavailable video or one whose request failed, has
            // no published date to sort by, so it is left out.
            for (int i = mTempList.size() - 1; i >= 0; i--) {
                // Walks backwards so that removing an entry does not shift the ones still to
                // check.
                if (mTempList.get(i).getPublishedAt().isEmpty())
                    mTempList.remove(i);
            }
        }

        if (mTempList.size() > 0) {
            // New songs go first and keep their playlist order.
            mVideoList.addAll(0, mTempList);

            if (mVideoList.size() > 48) {
                // Removes entries from the end down to index 48 and forgets their ids; with 40 old
                // and 10 new songs, indices 49 and 48 go. There are at most 48 new songs, so none
                // of them is removed.
                for (int i = mVideoList.size() - 1; i > 47;) {
                    SongInfo songInfo = mVideoList.remove(i--);
                    mHashMap.remove(songInfo.getId());
                }
            }

            // Done after the trim, so every new id stays in the map.
            for (int i = 0; i < mTempList.size(); i++) {
                mHashMap.put(mTempList.get(i).getId(), mTempList.get(i));
            }
        }

        // Sorted by SongInfo's own ordering, even when nothing new was found.
        Collections.sort(mVideoList);

        // Empty if the playlist request failed; onPostExecute never reads it.
        return result;
    }
}
