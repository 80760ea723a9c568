/*
 * Loads videos page by page from a Retrofit API, with page numbers as keys starting at 1.
 * loadInitial fetches page 1 and offers 2 as the next key. loadAfter fetches the requested page
 * and offers that number plus one. loadBefore fetches the requested page and offers the page
 * before it, or 0. Each load builds a new RetrofitClient and enqueues the call, so results arrive
 * later through the Retrofit callbacks. When the API is null, the call fails or the body is null,
 * the paging callback is never invoked and no page is added.
 */
package com.zallatia.wildnout.extras

import android.util.Log

import androidx.paging.PageKeyedDataSource

import com.zallatia.wildnout.network.Api
import com.zallatia.wildnout.network.RetrofitClient
import com.zallatia.wildnout.videos.Video

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExtrasDataSource : PageKeyedDataSource<Int, Video>() {


    // the first page to load
    companion object {
        /**
         * Page numbering begins at 1.
         */
        const val firstPage = 1
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, Video>
    ) {

        // If getApi returns null, call is null, nothing is enqueued and the callback is never
        // invoked.
        val api: Api? = RetrofitClient().getApi()
        val call: Call<List<Video>>? = api?.getVideos(
            firstPage,
            2
        )

        call?.enqueue(object : Callback<List<Video>> {
            override fun onResponse(
                call: Call<List<Video>>,
                response: Response<List<Video>>
            ) {
                Log.d("extras - I", "" + response.body())

                if (response.body() != null) {
                    // A null previous key tells the paging library there is no page before the
                    // first one, and the next key is 2.
                    callback.onResult(
                        response.body()!!,
                        null,
                        firstPage + 1
                    )
                }
            }

            override fun onFailure(
                call: Call<List<Video>>,
                t: Throwable
            ) {
                // A failure is only logged and nothing is delivered to the list.
                Log.d("Extras - I", "" + t)
            }
        })
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, Video>
    ) {

        val api: Api? = RetrofitClient().getApi()

        val call: Call<List<Video>>? = api?.getVideos(params.key, 2)

        call?.enqueue(object : Callback<List<Video>> {
            override fun onResponse(
                call: Call<List<Video>>,
                response: Response<List<Video>>
            ) {

                // For example, key 3 gives 2 as the previous key, while key 1 gives 0.
                val key: Int = if (params.key > 1) {
                    params.key - 1
                } else{
                    // no page before the first one
                    0
                }

                if (response.body() != null) {
                    callback.onResult(response.body()!!, key)
                }
            }

            override fun onFailure(
                call: Call<List<Video>>,
                t: Throwable
            ) {

            }
        })
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, Video>
    ) {

        val api: Api? = RetrofitClient().getApi()

        val call: Call<List<Video>>? = api?.getVideos(params.key, 2)

        call?.enqueue(object : Callback<List<Video>> {
            override fun onResponse(
                call: Call<List<Video>>,
                response: Response<List<Video>>
            ) {
                Log.d("Extras - A", "" + response.body())

                if (response.body() != null) {
                    // For example, key 2 fetches page 2 and offers 3 next; the key goes up even
                    // when the page comes back empty.
                    callback.onResult(response.body()!!, params.key + 1)
                }
            }

            override fun onFailure(
                call: Call<List<Video>>,
                t: Throwable
            ) {

            }
        })
    }
}
