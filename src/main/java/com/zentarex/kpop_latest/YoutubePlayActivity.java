/*
 * Plays one YouTube video whose id arrives in the "id" extra of the launching intent. onCreate
 * reads the extras and builds a listener that loads that id once the player is ready. It then
 * calls initialize on the layout's YouTubePlayerView with Utils.API_KEY, so playback starts only
 * after that asynchronous callback.
 */
package com.zentarex.kpop_latest;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubePlayActivity extends YouTubeBaseActivity {
    private InterstitialAd mInterstitialAd;
    /**
     * Set from the "showAd" extra, and false when that extra is missing.
     */
    private boolean mShowAd = false;

    private YouTubePlayerView youTubeView;
    private YouTubePlayer.OnInitializedListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtubeplay);
        final Intent intent = new Intent(getIntent());
        // Final because the anonymous listener below reads it later, when initialization
        // completes.
        final String id = intent.getStringExtra("id");
        mShowAd = intent.getBooleanExtra("showAd", false);
        listener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                YouTubePlayer youTubePlayer, boolean b) {
                // loadVideo both loads and starts playback, unlike cueVideo.
                youTubePlayer.loadVideo(id);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult result) {

            }
        };
        youTubeView = findViewById(R.id.youtubeView);
        youTubeView.initialize(Utils.API_KEY, listener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each call creates a new interstitial, replaces the previous reference and starts loading it;
     * the close callback does nothing.
     */
    private void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_forward_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });
    }
}
