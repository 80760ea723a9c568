/*
 * Builds a LiveData of paged videos from VideoDataSourceFactory, using pages of 50 with no
 * placeholders. It also keeps the factory's LiveData of the current data source.
 */
package com.zallatia.wildnout.videos

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

class VideoModelView : ViewModel() {

    var pagedList: LiveData<PagedList<Video>>
    private var liveDataSource: LiveData<VideoDataSource>


    init {

        val itemDataSourceFactory = VideoDataSourceFactory()

        liveDataSource = itemDataSourceFactory.videosLiveData
        val config =PagedList.Config.Builder()
                    .setEnablePlaceholders(false)
                    .setPageSize(50)
                    .build()

        pagedList = LivePagedListBuilder(itemDataSourceFactory, config).build()
    }


}
