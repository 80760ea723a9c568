package com.zallatia.wildnout.extras

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zallatia.wildnout.Preferences
import com.zallatia.wildnout.R

class ExtrasFragment : Fragment() {


    lateinit var swipeLayout: SwipeRefreshLayout
    lateinit var root: View
    private lateinit var preferences: Preferences
    private lateinit var extrasRv: RecyclerView
    private lateinit var extrasAdapter: ExtrasAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_extras, container, false)

        // instantiate the preferences class
        preferences = Preferences(requireActivity())

        // the recycler-view which will show the extras videos
        extrasRv = root.findViewById(R.id.extras_rv)
        // Fixed size assumes item changes do not resize the RecyclerView itself.
        extrasRv.setHasFixedSize(true)

        // instantiate the adapter
        extrasAdapter = ExtrasAdapter(requireActivity())

        // the swipe layout which will help the user to refresh the page  when he wants
        swipeLayout = root.findViewById(R.id.extras_swipe_layout)

        // when the user refresh the page he will reloads the videos
        swipeLayout.setOnRefreshListener {
            // A fresh data source reloads the extras from the first page.
            extrasAdapter.currentList?.dataSource?.invalidate()
            displayExtras()
        }

        // call the extras in the first time the user loading the videos
        displayExtras()

        return root
    }

    /**
     * The model is scoped to the activity, so the paged list outlives this fragment's view.
     */
    private fun displayExtras() {

        // show the refresh indicator while the extras are set up
        swipeLayout.isRefreshing = true

        // get the paging model view
        val extrasModelView = ViewModelProviders.of(requireActivity()).get(
            ExtrasModelView::class.java
        )

        // show the latest list, in place of the observer an earlier call added
        extrasModelView.pagedList.removeObservers(viewLifecycleOwner)
        extrasModelView.pagedList.observe(viewLifecycleOwner, { videos ->

            // the new new videos
            extrasAdapter.submitList(videos)
        })
        // The adapter is set on each call; submitted lists fill it in asynchronously.
        extrasRv.adapter = extrasAdapter

        // hide the refresh indicator
        swipeLayout.isRefreshing = false
    }
}
