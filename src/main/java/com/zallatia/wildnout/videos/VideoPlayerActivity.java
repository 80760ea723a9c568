/*
 * Plays one YouTube video, whose id comes from the launching intent, in a YouTubePlayerView, and
 * lets the StartApp SDK handle back presses before the activity's default handling.
 */
package com.zallatia.wildnout.videos;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.zallatia.wildnout.R;
import com.startapp.sdk.adsbase.StartAppAd;

public class VideoPlayerActivity extends YouTubeBaseActivity {

    YouTubePlayerView youTubePlayerView;
    String videoID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // The launching intent must carry extras, or getExtras() returns null here; the video_url
        // value is passed to loadVideo as a video id.
        videoID=getIntent().getExtras().getString("video_url");
        youTubePlayerView = findViewById(R.id.youtube_player_view);
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                // b is the restored flag, so a restored player keeps its previous state and only a
                // fresh one loads the video.
                if (!b){
                    youTubePlayer.loadVideo(videoID);
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // Every initialization failure shows the same toast, whatever the result code.
                Toast.makeText(VideoPlayerActivity.this,"Download the latest Youtube Version to play Video",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The ad SDK is called first, then the default handling, which finishes the activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
}
