/*
 * Gson-mapped video record; the JSON field video_url fills videoID, which the adapter uses as a
 * YouTube video id.
 */
package com.zallatia.wildnout.videos

import com.google.gson.annotations.SerializedName

data class Video(@SerializedName("video_id") var vId: Int?,
                 @SerializedName("video_url") var videoID: String,
                 @SerializedName("video_title") var videoTitle: String) {

}
