/*
 * Checks BaseAsyncTask's fetch for one label by calling onPreExecute, doInBackground and
 * onPostExecute in order on the test thread. A MockHttpTransport answers the playlist request and
 * the videos request with JSON built by the helpers. One case checks that each video's details
 * reach the song with the same id, and that a playlist entry without details is dropped. The other
 * checks that a failing videos request keeps the list the task was given and still writes it to
 * the label's file.
 */
package com.zentarex.kpop_latest;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ProgressBar;

import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.google.api.services.youtube.YouTube;
import com.zentarex.kpop_latest.adapter.MVAdapter;
import com.zentarex.kpop_latest.model.SongInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The details step of a label's fetch, against answers that the loopback stand-in never gives. */
@RunWith(RobolectricTestRunner.class)
public class BaseAsyncTaskTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * The list and map are handed to the task and adapter, which fill them; the tests read them
     * afterwards.
     */
    private final ArrayList<SongInfo> mList = new ArrayList<>();
    private final HashMap<String, SongInfo> mMap = new HashMap<>();

    @Test
    public void detailsGoToTheirOwnSongAndAnUnavailableVideoIsLeftOut() throws Exception {
        // The playlist has v1, v2 and v3, but details come back only for v1 and v3, so v2 must be
        // missing. The durations PT3M and PT1M5S should show as 03:00 and 01:05.
        fetch(playlist("v1", "v2", "v3"), "{\"items\": [" + video("v1", "PT3M", "2020-05-03") + ", " + video("v3", "PT1M5S", "2020-05-01") + "]}");

        // Each saved line joins id, title, channel, duration and date with tabs; v1 comes first
        // because its date is newer.
        assertEquals(List.of("v1\tOne\tLabel\t03:00\t2020-05-03", "v3\tOne\tLabel\t01:05\t2020-05-01"), saved());
        assertEquals(2, mMap.size());
    }

    @Test
    public void aFailedDetailsRequestKeepsAndSavesTheListItHad() throws Exception {
        // The song is placed in both the list and the map, as an earlier fetch would leave it.
        SongInfo old = new SongInfo("v9", "Old", "Label", "02:00", "2019-01-01");
        mList.add(old);
        mMap.put("v9", old);

        // A null videos answer makes the transport throw for the videos url, while the playlist
        // request still succeeds.
        fetch(playlist("v1", "v9"), null);

        assertEquals(List.of("v9\tOld\tLabel\t02:00\t2019-01-01"), saved());
        // v1 from the playlist must not be added to the map once its details have failed.
        assertEquals(1, mMap.size());
    }

    /** Runs the task's steps as AsyncTask does, with a transport that answers the two requests; null videos fail. */
    private void fetch(String playlist, String videos) {
        MockHttpTransport transport = new MockHttpTransport() {
            @Override public LowLevelHttpRequest buildRequest(String method, String url) throws IOException {
                // Requests are told apart only by whether the url contains /videos; every other
                // url gets the playlist answer.
                if (url.contains("/videos") && videos == null)
                    throw new IOException("network is down");
                return new MockLowLevelHttpRequest().setResponse(new MockLowLevelHttpResponse()
                        .setContentType("application/json").setContent(url.contains("/videos") ? videos : playlist));
            }
        };
        YouTube youtube = new YouTube.Builder(transport, new GsonFactory(), null).setApplicationName("test").build();
        // "Label.ws" is the file name the task writes, which saved() reads back.
        BaseAsyncTask task = new BaseAsyncTask(mContext, youtube, mList, new MVAdapter(mContext, mList), mMap,
                new ProgressBar(mContext), "PL", "Label.ws");
        task.onPreExecute();
        // Calling the steps directly keeps the whole fetch on one thread, so no executor has to be
        // run.
        task.onPostExecute(task.doInBackground());
    }

    private static String playlist(String... ids) {
        List<String> items = new ArrayList<>();
        for (String id : ids)
            items.add("{\"contentDetails\": {\"videoId\": \"" + id + "\"}, \"snippet\": {\"title\": \"One\", \"channelTitle\": \"Label\"}}");
        return "{\"items\": [" + String.join(", ", items) + "]}";
    }

    private static String video(String id, String duration, String date) {
        // publishedAt carries a full timestamp, and the saved date keeps only its day part.
        return "{\"id\": \"" + id + "\", \"contentDetails\": {\"duration\": \"" + duration + "\"}, \"snippet\": {\"publishedAt\": \"" + date + "T09:00:00Z\"}}";
    }

    private List<String> saved() throws IOException {
        return Files.readAllLines(new File(Utils.makeUserDataDir(mContext), "Label.ws").toPath());
    }
}
