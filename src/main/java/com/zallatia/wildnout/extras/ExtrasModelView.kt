/*
 * Builds LiveData of paged video lists from ExtrasDataSourceFactory, using pages of 25 with
 * placeholders turned off, so only loaded items appear in the list. liveDataSource exposes
 * whichever data source the factory created last.
 */
package com.zallatia.wildnout.extras

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.zallatia.wildnout.videos.Video

class ExtrasModelView : ViewModel() {

    var liveDataSource: LiveData<ExtrasDataSource>
    var pagedList: LiveData<PagedList<Video>>

    init {
        val factory = ExtrasDataSourceFactory()
        liveDataSource = factory.extrasLiveData

        val config = PagedList.Config.Builder()
            .setPageSize(25)
            .setEnablePlaceholders(false)
            .build()

        pagedList = LivePagedListBuilder(
            factory, config
        ).build()
    }
}
