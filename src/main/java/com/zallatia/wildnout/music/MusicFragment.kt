/*
 * Fetches the song list over the network, shows it through MusicAdapter and reloads it on
 * swipe-to-refresh. onCreateView builds the adapter around musicList, wires the views and starts
 * the first download. downloadSongs turns the spinner on and queues an asynchronous Retrofit call.
 * On success its callback replaces the contents of musicList and attaches the adapter; on any
 * error it shows a toast. Either way the spinner is turned off.
 */
package com.zallatia.wildnout.music

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zallatia.wildnout.R
import com.zallatia.wildnout.network.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MusicFragment : Fragment() {
    lateinit var musicRv: RecyclerView
    lateinit var musicAdapter: MusicAdapter

    lateinit var swipeLayout: SwipeRefreshLayout
    /**
     * This is the same list object the adapter holds, so it is cleared and refilled in place
     * rather than reassigned.
     */
    val musicList: ArrayList<Song>  = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_music, container, false)
        musicAdapter = MusicAdapter(requireActivity(), musicList)
        musicRv = view.findViewById(R.id.music_rv)
        musicRv.setHasFixedSize(true)

        swipeLayout = view.findViewById(R.id.swipe_layout)

        swipeLayout.setOnRefreshListener {
            downloadSongs()
        }

        downloadSongs()
        return view
    }

    private fun downloadSongs(){
        swipeLayout.isRefreshing = true
        // When api is null, call is null, nothing is queued and no callback turns the spinner off.
        val call: Call<List<Song>>? = RetrofitClient().api?.musicVideos
        call?.enqueue(object : Callback<List<Song>> {

            override fun onResponse(call: Call<List<Song>>, response: Response<List<Song>>) {
                if (response.isSuccessful) {
                    musicList.clear()
                    swipeLayout.isRefreshing = false
                    musicList.addAll(response.body()!!)
                    // Reassigning the adapter makes the RecyclerView rebind every row from the
                    // refilled list.
                    musicRv.adapter = musicAdapter
                    Log.d("Music", musicList.size.toString())
                }
                else{
                    Toast.makeText(musicRv.context, "Connection Error", Toast.LENGTH_SHORT).show()
                    swipeLayout.isRefreshing = false
                }
            }

            override fun onFailure(call: Call<List<Song>>, t: Throwable) {
                Toast.makeText(musicRv.context, "Internet Connection Error", Toast.LENGTH_SHORT).show()
                swipeLayout.isRefreshing = false
            }

        })
    }
}
