/*
 * Shows a swipe-to-refresh list of videos fed by a paged list. onCreateView inflates the layout,
 * looks up the views, builds the adapter and installs the refresh listener before the first
 * addVideos call, because addVideos uses swipeLayout and videosRv. addVideos gets the view model
 * shared with the activity and observes its pagedList, passing each emitted list to the adapter.
 */
package com.zallatia.wildnout.videos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zallatia.wildnout.Preferences
import com.zallatia.wildnout.R

class VideosFragment : Fragment() {

    private var videoList = listOf<Video>()
    private lateinit var videoAdapter: VideoAdapter
    private lateinit var videosRv : RecyclerView
    private lateinit var videoPb : ProgressBar
    private lateinit var preferences : Preferences
    private lateinit var swipeLayout : SwipeRefreshLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_videos, container, false)
        preferences = Preferences(requireActivity())
        videoList = arrayListOf()
        videoAdapter = VideoAdapter(requireActivity())
        videosRv = root.findViewById(R.id.videos_rv)
        videoPb = root.findViewById(R.id.video_pb)
        swipeLayout = root.findViewById(R.id.videos_swipe_layout)
        swipeLayout.setOnRefreshListener {
            // A fresh data source reloads the list from the first page.
            videoAdapter.currentList?.dataSource?.invalidate()
            addVideos()
        }
        addVideos()

        return root
    }

    private fun addVideos(){
        swipeLayout.isRefreshing = true

        // Scoped to requireActivity(), so every call gets the same view model instance for as long
        // as the activity lives, even across view re-creation.
        val viewModel = ViewModelProviders.of(requireActivity()).get(VideoModelView::class.java)
        // The observer is bound to the fragment's view and replaces the one an earlier call added.
        viewModel.pagedList.removeObservers(viewLifecycleOwner)
        // Emitted lists reach the adapter only while the view's lifecycle is at least started.
        viewModel.pagedList.observe(viewLifecycleOwner, Observer {
            videoAdapter.submitList(it)
        })
        videosRv.adapter = videoAdapter

        swipeLayout.isRefreshing = false

    }
}
