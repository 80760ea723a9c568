package com.zallatia.wildnout.network;

import com.zallatia.wildnout.music.Song;
import com.zallatia.wildnout.videos.Video;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {

    /**
     * One 1-based page of videos; kind 1 is the main videos list, kind 2 the extras.
     */
    @GET("retrieve_videos.php")
    Call<List<Video>> getVideos(@Query("page") int page, @Query("kind") int kind);

    /**
     * The whole music list in one call, with no paging.
     */
    @GET("retrieve_music.php")
    Call<List<Song>> getMusicVideos();
}
