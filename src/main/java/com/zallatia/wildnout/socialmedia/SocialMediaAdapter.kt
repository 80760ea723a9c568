/*
 * Shows a list of SocialMedia entries in a RecyclerView, one card per entry, and opens an entry's
 * page in a Custom Tab when its card is tapped. onCreateViewHolder inflates the card layout and
 * the holder looks up its views once. onBindViewHolder then passes the entry at each position to
 * bindViews. The adapter keeps a reference to the list it was given, so entries the owner adds
 * before attaching the adapter appear without any notify call.
 */
package com.zallatia.wildnout.socialmedia

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zallatia.wildnout.R
import com.makeramen.roundedimageview.RoundedImageView

class SocialMediaAdapter(
    var context: Context,
    var socialMediaList: List<SocialMedia>
): RecyclerView.Adapter<SocialMediaAdapter.SocialMediaHolder>() {

    /**
     * Declared inner so the click handler can use the adapter's context.
     */
    inner class SocialMediaHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var mediaLayout: ConstraintLayout = itemView.findViewById(R.id.media_layout)
        var mediaIcon: ImageView = itemView.findViewById(R.id.media_icon)
        var coverImage: RoundedImageView = itemView.findViewById(R.id.media_cover_image)
        var mediaCommand: TextView = itemView.findViewById(R.id.media_command)

        fun bindViews(socialMedia: SocialMedia){
            // Set the images
            coverImage.setImageResource(socialMedia.coverImage)
            mediaIcon.setImageResource(socialMedia.mediaIcon)

            // set command and color
            mediaCommand.text = socialMedia.mediaCommand
            // parseColor throws IllegalArgumentException if the string is not a valid color such
            // as "#36559b".
            mediaCommand.setBackgroundColor(Color.parseColor(socialMedia.commandColor))

            //setting the actions
            mediaLayout.setOnClickListener {
                // Launching the browser with the social media page
                val builder = CustomTabsIntent.Builder()
                builder.setToolbarColor(Color.parseColor("#424242"))

                // Each rebind replaces the listener, so a recycled card opens the URL of the entry
                // it now shows, not the one it showed before.
                builder.build().launchUrl(context, Uri.parse(socialMedia.pageUrl))
            }

        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SocialMediaHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.single_social_media_layout, viewGroup, false)
        return SocialMediaHolder(view)
    }

    override fun onBindViewHolder(socialMediaHolder: SocialMediaHolder, position: Int) {
            socialMediaHolder.bindViews(socialMediaList[position])
    }

    override fun getItemCount(): Int {
        return socialMediaList.size
    }
}
