/*
 * Loads videos for the Paging library from the Retrofit API, one page per request, keyed by page
 * number starting at 1. loadInitial asks for page 1 and names 2 as the next key, loadAfter asks
 * for params.key and passes key+1 on, and loadBefore asks for params.key and passes a lower key.
 * Each load builds a fresh RetrofitClient and enqueues its request asynchronously. Results reach
 * Paging only when the response has a body, so a failed request or an empty body never calls the
 * callback.
 */
package com.zallatia.wildnout.videos

import android.util.Log

import androidx.paging.PageKeyedDataSource

import com.zallatia.wildnout.network.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoDataSource : PageKeyedDataSource<Int, Video>() {

    companion object {
       const val firstPage = 1
    }


    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, Video>) {
        val apiService = RetrofitClient().api
        if (apiService != null){
            // The second argument is 1 in every load.
            val videosRequest = apiService.getVideos(firstPage, 1)
            videosRequest?.enqueue(object : Callback<List<Video>> {
                override fun onFailure(call: Call<List<Video>>, t: Throwable) {
                    Log.d("Videos - I", "" + t)
                }

                override fun onResponse(call: Call<List<Video>>, response: Response<List<Video>>) {
                    Log.d("Videos - I", "" + response.body())
                    response.body()?.let {
                        // A null previous key tells Paging there is nothing before page 1, so no
                        // loadBefore follows the initial page.
                        callback.onResult(it, null, firstPage + 1)
                    }
                }
            })
        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Video>) {
        val apiService = RetrofitClient().api
        if (apiService != null){
            val videosRequest = apiService.getVideos(params.key, 1)
            videosRequest?.enqueue(object : Callback<List<Video>> {
                override fun onResponse(call: Call<List<Video>>, response: Response<List<Video>>) {
                    Log.d("Videos - A", "" + response.body())
                    response.body()?.let {
                        // Example: loading page 2 hands 3 to the next loadAfter.
                        callback.onResult(it, params.key + 1)
                    }
                }

                override fun onFailure(call: Call<List<Video>>, t: Throwable) {
                }
            })
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Video>) {
        val apiService = RetrofitClient().api
        if (apiService != null){
            val videosRequest = apiService.getVideos(params.key, 1)
            videosRequest?.enqueue(object : Callback<List<Video>> {
                override fun onResponse(call: Call<List<Video>>, response: Response<List<Video>>) {
                   // Example: key 3 gives 2, and key 1 or lower gives 0.
                   val key = if (params.key > 1) params.key - 1 else 0
                    response.body()?.let { callback.onResult(it, key) }
                }

                override fun onFailure(call: Call<List<Video>>, t: Throwable) {
                }
            })
        }
    }

}
