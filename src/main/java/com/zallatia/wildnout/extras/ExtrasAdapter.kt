/*
 * Lists paged videos in a RecyclerView: each row shows a title and a thumbnail and offers two
 * click targets. PagedListAdapter takes each submitted PagedList, works out row changes with
 * DIFF_CALLBACK, and asks for more pages as the list scrolls. onCreateViewHolder inflates a row,
 * and onBindViewHolder hands the current video to ExtrasHolder.bindViews. The same context
 * inflates rows, loads images through Glide and starts activities. The fragment passes its
 * activity here.
 */
package com.zallatia.wildnout.extras

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zallatia.wildnout.R
import com.zallatia.wildnout.videos.Video
import com.zallatia.wildnout.videos.VideoPlayerActivity

class ExtrasAdapter(
    var context: Context
) : PagedListAdapter<Video, ExtrasAdapter.ExtrasHolder>(DIFF_CALLBACK) {


    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ExtrasHolder {
        // Passing the parent with attachToRoot false gives the row its layout params, while
        // RecyclerView attaches the view itself.
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.single_extra_layout,
            viewGroup,
            false
        )
        return ExtrasHolder(view)
    }

    override fun onBindViewHolder(
        extrasHolder: ExtrasHolder,
        position: Int
    ) {
        // A null item is not bound, so the holder keeps whatever it showed last.
        val video: Video? = getItem(position)
        if (video != null) {
            extrasHolder.bindViews(video)
        }
    }


    /**
     * The holder is inner so bindViews can use the adapter's context, and it looks up its views
     * once per holder rather than on every bind.
     */
    inner class ExtrasHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        var extraVideoLayout: LinearLayout = itemView.findViewById(R.id.extra_video_layout)
        var extraVideoThumbnail: ImageView = itemView.findViewById(R.id.extra_video_thumbnail)
        var extraVideoPb: ProgressBar = itemView.findViewById(R.id.extra_video_image_pb)
        var extraVideoTitle: TextView = itemView.findViewById(R.id.extra_video_title)
        var extraVideoShare: CardView = itemView.findViewById(R.id.extra_video_share)

        /**
         * Both listeners are set again on every bind, so a recycled row acts on the video it now
         * shows, not the one it showed before.
         */
        fun bindViews(video: Video) {

            // show the title in the video title
            extraVideoTitle.text = video.videoTitle

            // show the video thumbnail using GLIDE
            Glide.with(context)
                .load("https://img.youtube.com/vi/" + video.videoID + "/mqdefault.jpg")
                .into(extraVideoThumbnail)

            // The share card opens VideoPlayerActivity and passes only the video ID under the
            // "video_url" key.
            extraVideoShare.setOnClickListener {
                val intent = Intent(context, VideoPlayerActivity::class.java)
                intent.putExtra("video_url", video.videoID)
                context.startActivity(intent)
            }

            // A click anywhere on the row layout builds a plain-text share message rather than
            // playing the video.
            extraVideoLayout.setOnClickListener {

                // The package name points the store link at this app's own listing.
                val appPackageName: String =
                    context.getPackageName() // getPackageName() from Context or Activity object
                // The message is the watch link built from the video ID and a newline, followed by
                // the promotional line with the store link.
                var shareText = Uri.parse("https://www.youtube.com/watch?v=" + video.videoID).toString() + "\n"
                shareText = shareText + "To Watch more Wild'N Out videos, Follow the Link and download the app. : " + "https://play.google.com/store/apps/details?id=" +
                        appPackageName


                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Wild'N Out")
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                // Wrapping the intent in a chooser shows the app picker on every share.
                context.startActivity(Intent.createChooser(sendIntent, "Share video via:"))
            }
        }
    }

    companion object {
        /**
         * Rows match when their vId is equal, and they are rebound when equals reports a
         * difference; for example, the same vId with a changed title counts as the same row with
         * new contents.
         */
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<Video> =
            object : DiffUtil.ItemCallback<Video>() {
                override fun areItemsTheSame(
                    oldItem: Video,
                    newItem: Video
                ): Boolean {
                    return oldItem.vId == newItem.vId
                }

                override fun areContentsTheSame(
                    oldItem: Video,
                    newItem: Video
                ): Boolean {
                    return oldItem == newItem
                }
            }
    }
}
