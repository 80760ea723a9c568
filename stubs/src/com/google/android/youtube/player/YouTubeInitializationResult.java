// Stand-in for the YouTube Android Player API, which no registry here serves (see YouTubePlayerView).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * Only this value here. The library's enum has more results.
     */
    SERVICE_MISSING
}
