/*
 * Creates a new VideoDataSource each time Paging asks for one and posts it to videosLiveData, so
 * observers can reach the current source.
 */
package com.zallatia.wildnout.videos

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

class VideoDataSourceFactory: DataSource.Factory<Int, Video>() {

    val videosLiveData = MutableLiveData<VideoDataSource>()

    override fun create(): DataSource<Int, Video> {
        val itemDataSource = VideoDataSource()
        videosLiveData.postValue(itemDataSource)
        return itemDataSource
    }

}
