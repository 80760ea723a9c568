/*
 * Makes a new ExtrasDataSource each time the paging library asks for one, such as after
 * invalidation, and posts it to extrasLiveData so observers see the current source.
 */
package com.zallatia.wildnout.extras

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.zallatia.wildnout.videos.Video

class ExtrasDataSourceFactory : DataSource.Factory<Int, Video>() {

    // the live data which the view model will check
    val extrasLiveData: MutableLiveData<ExtrasDataSource> = MutableLiveData()

    override fun create(): DataSource<Int, Video> {


        val extrasDataSource = ExtrasDataSource()
        extrasLiveData.postValue(extrasDataSource)
        return extrasDataSource
    }

}
