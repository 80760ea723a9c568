/*
 * Shows a list of Song records as cards in a RecyclerView and opens a video player when a card is
 * tapped. onCreateViewHolder inflates one card layout per holder, and onBindViewHolder passes the
 * song at that position to MusicHolder.bindViews. bindViews loads two remote images with Glide,
 * fills the text views and sets the click handler. The adapter keeps a reference to the list it
 * was given, so refills of that list appear once the view is rebound.
 */
package com.zallatia.wildnout.music

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zallatia.wildnout.R
import com.zallatia.wildnout.videos.VideoPlayerActivity
import com.makeramen.roundedimageview.RoundedImageView

class MusicAdapter (val context: Context, private val musicList: List<Song>): RecyclerView.Adapter<MusicAdapter.MusicHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.single_music_video, parent, false)
        return MusicHolder(view)
    }

    override fun getItemCount(): Int {
        return musicList.size
    }

    override fun onBindViewHolder(holder: MusicHolder, position: Int) {
        holder.bindViews(musicList[position])
    }
    class MusicHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * Views are looked up once per holder and reused for every song later bound to it.
         */
        var musicImage: ImageView= itemView.findViewById(R.id.music_image)
        var musicTitle: TextView= itemView.findViewById(R.id.music_title)
        var musicDuration: TextView= itemView.findViewById(R.id.music_duration)

        var musicCast: TextView = itemView.findViewById(R.id.music_cast)
        var musicCastImage: RoundedImageView = itemView.findViewById(R.id.music_cast_image)
        var musicCard: LinearLayout = itemView.findViewById(R.id.music_card)


        fun bindViews(song: Song){
            // The thumbnail address puts song.url into the path, so url is expected to be a bare
            // video id and not a full link.
            Glide.with(itemView.context)
                .load("https://img.youtube.com/vi/" + song.url + "/mqdefault.jpg")
                .into(musicImage)

            Glide.with(itemView.context)
                .load("https://cdn.example/WildnOut/Members/" + song.member_image)
                .into(musicCastImage)

            musicTitle.text=song.title
            musicDuration.text=song.duration
            musicCast.text=song.member_name
            // The listener is replaced on each bind, so a recycled card opens the song it
            // currently shows.
            musicCard.setOnClickListener {
                val intent = Intent(itemView.context, VideoPlayerActivity::class.java)
                intent.putExtra("video_url", song.url)
                itemView.context.startActivity(intent)
            }
        }
    }

}
