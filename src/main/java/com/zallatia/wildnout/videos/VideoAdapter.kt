/*
 * Shows paged Video items in a RecyclerView, each row with a title, a Glide-loaded YouTube
 * thumbnail, a share button and a tap target. PagedListAdapter receives PagedLists and uses
 * DIFF_CALLBACK to work out which rows changed. onCreateViewHolder inflates a row, and
 * onBindViewHolder passes the item to VideoHolder.bindViews, which fills the views and attaches
 * both listeners. A tap opens VideoPlayerActivity with the id, and sharing sends a plain-text
 * intent holding a watch link and a store link.
 */
package com.zallatia.wildnout.videos

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zallatia.wildnout.R

class VideoAdapter(var context: Context) : PagedListAdapter<Video, VideoAdapter.VideoHolder>(DIFF_CALLBACK){

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Video>(){
            override fun areItemsTheSame(oldItem: Video, newItem: Video): Boolean {
                // Items match by vId alone, so two items whose vId is null also count as the same
                // item.
                return oldItem.vId == newItem.vId
            }

            override fun areContentsTheSame(oldItem: Video, newItem: Video): Boolean {
                // Data class equality compares all three constructor fields, so a changed title or
                // id rebinds the row.
                return oldItem == newItem

            }

        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VideoHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.single_main_menu_item, viewGroup, false)
        return VideoHolder(view)
    }


    override fun onBindViewHolder(videoHolder: VideoHolder, position: Int) {
        val video = getItem(position)
        // getItem can return null for positions not yet loaded; skipping null leaves the row's old
        // contents in place.
        if (video != null) {
            videoHolder.bindViews(video)
        }


    }



    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

       var youTubeThumbnailView: ImageView = itemView.findViewById(R.id.youTubeThumbnailView)
       var videoTitle: TextView = itemView.findViewById(R.id.video_title)
       var videoShareBtn: ImageView = itemView.findViewById(R.id.video_share_btn)
       var imagePb: ProgressBar = itemView.findViewById(R.id.imagePb)
       var videoHolderLayout: ConstraintLayout = itemView.findViewById(R.id.video_holder_layout)


        fun bindViews(video: Video){
            videoTitle.text = video.videoTitle

            // The thumbnail URL puts videoID in the YouTube video id slot.
            Glide.with(context)
                    .load("https://img.youtube.com/vi/${video.videoID}/mqdefault.jpg")
                    .into(youTubeThumbnailView)

            // Listeners are set again on each bind, so a recycled holder acts on its current video
            // rather than an earlier one.
            videoShareBtn.setOnClickListener {
                val appName = context.packageName
                val videoUrl = Uri.parse("https://www.youtube.com/watch?v=" + video.videoID).toString()
                // The store link uses this app's own package name.
                val textToShare = videoUrl + "\n" + "Watch more Wild'N Out videos : " + "https://play.google.com/store/apps/details?id=$appName"

                val sharingIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, "Wild'N Out")
                    putExtra(Intent.EXTRA_TEXT, textToShare)
                }
                context.startActivity(Intent.createChooser(sharingIntent, "Share video via:"))
            }

            videoHolderLayout.setOnClickListener {
                val videoPlayerIntent = Intent(context, VideoPlayerActivity::class.java)
                // The id travels under the key video_url, the same name as the JSON field.
                videoPlayerIntent.putExtra("video_url", video.videoID)
                context.startActivity(videoPlayerIntent)
            }
        }


    }
}
