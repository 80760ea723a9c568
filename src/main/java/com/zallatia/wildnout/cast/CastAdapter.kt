/*
 * Turns a list of Cast values into RecyclerView rows, each showing a member's name and a circular
 * Glide-loaded image. Tapping a row opens a profile dialog with all five fields. onBindViewHolder
 * takes the Cast at the row's position and hands it to CastHolder.bindViews, which fills the
 * views, installs the click handler and animates the name. The adapter keeps the caller's list
 * object, so its count and items follow that list.
 */
package com.zallatia.wildnout.cast

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zallatia.wildnout.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * context inflates rows, drives Glide and builds dialogs; CastFragment passes its activity.
 */
class CastAdapter(private val context: Context ,private val castList: List<Cast>) : RecyclerView.Adapter<CastAdapter.CastHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CastHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.single_cast_layout,parent,false)
        return CastHolder(view)
    }

    override fun onBindViewHolder(holder: CastHolder, position: Int) {
        val cast= castList[position]
        holder.bindViews(cast)
    }

    override fun getItemCount(): Int {
        return castList.size
    }

    /**
     * Inner so it can reach the adapter's context; views are looked up once per holder and reused
     * on every rebind.
     */
    inner class CastHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var castProfileHolder: LinearLayout = itemView.findViewById(R.id.cast_profile_holder)
        var casterImage: CircleImageView = itemView.findViewById(R.id.cast_member_image)
        var casterName: TextView = itemView.findViewById(R.id.cast_member_name)

        fun bindViews(cast: Cast) {

            casterName.text = cast.casterName
            // Glide loads asynchronously; binding a recycled holder starts a new load for the same
            // image view.
            Glide.with(context).load(cast.casterImage).into(casterImage)

            // Set on every bind and capturing that bind's cast, so a recycled row opens the member
            // it now shows.
            castProfileHolder.setOnClickListener {
                val popView = LayoutInflater.from(context).inflate(R.layout.profile_dialog,null,false)
                val builder = AlertDialog.Builder(context)
                builder.setView(popView)

                val castImage = popView.findViewById<CircleImageView>(R.id.d_cast_member_image)
                Glide.with(context).load(cast.casterImage).into(castImage)

                val castCareer = popView.findViewById<TextView>(R.id.d_cast_member_career)
                castCareer.text = cast.casterCareer

                val castDob = popView.findViewById<TextView>(R.id.d_cast_member_dob)
                castDob.text= cast.casterDOB

                val castPosition= popView.findViewById<TextView>(R.id.d_cast_member_position)
                castPosition.text= cast.casterPosition

                val castName = popView.findViewById<TextView>(R.id.d_cast_member_name)
                castName.text = cast.casterName

                val dialog= builder.create()
                dialog.show()
            }
            // Loaded per bind, so each rebound row gets its own animation.
            val bottomAnim = AnimationUtils.loadAnimation(context, R.anim.translate)
            bottomAnim.reset()
            casterName.animation = bottomAnim
        }
    }
}
