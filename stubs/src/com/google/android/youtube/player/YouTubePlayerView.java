// Stand-in for the YouTube Android Player API's view, which no registry here serves: a player that
// renders nothing. As with the real API, it needs the YouTube app on the device; its player keeps
// the loaded video id as the view's content description.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        try {
            getContext().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
            return;
        }
        // Calls back before initialize returns and ignores developerKey. The library reports
        // asynchronously.
        listener.onInitializationSuccess(this, this::setContentDescription, false);
    }
}
