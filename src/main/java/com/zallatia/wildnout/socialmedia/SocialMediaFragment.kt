/*
 * Shows a StartApp banner ad and a list of social media cards. onCreateView only inflates the
 * layout. onViewCreated then requests the banner, builds the adapter over the fragment's own
 * mutable list, and calls displaySocialMediaPlatforms. That method fills the list with four fixed
 * entries and only then attaches the adapter. Because the list is full before the adapter is set,
 * no change notification is needed.
 */
package com.zallatia.wildnout.socialmedia

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.zallatia.wildnout.R
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.ads.banner.BannerListener

/**
 * A simple [Fragment] subclass.
 */
class SocialMediaFragment : Fragment() {

    /**
     * onViewCreated replaces this with a fresh list, so recreating the view does not add the four
     * entries twice.
     */
    private var socialMediaList = mutableListOf<SocialMedia>()
    lateinit var socialMediaAdapter: SocialMediaAdapter
    lateinit var socialMediaRv: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_social_media, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //loading start app banner
        view.findViewById<Banner>(R.id.smAppBanner).loadAd()
        // Shows the banner only once an ad arrives and hides it if loading fails; impressions and
        // clicks are ignored.
        view.findViewById<Banner>(R.id.smAppBanner).bannerListener = object : BannerListener {
            override fun onReceiveAd(adView: View?) {
                view.findViewById<Banner>(R.id.smAppBanner).showBanner()
            }

            override fun onFailedToReceiveAd(adView: View?) {
                view.findViewById<Banner>(R.id.smAppBanner).hideBanner()
            }

            override fun onImpression(adView: View?) {
            }

            override fun onClick(adView: View?) {
            }
        }
        // initializing the recyclerView
        socialMediaRv = view.findViewById(R.id.social_media_rv)
        // Tells the RecyclerView that changes to its items don't change its own size, so it can
        // skip a relayout.
        socialMediaRv.setHasFixedSize(true)
        socialMediaList = mutableListOf()
        // requireActivity throws IllegalStateException if the fragment is not attached; the
        // adapter later launches Custom Tabs from this activity context.
        val context: Context = requireActivity()
        socialMediaAdapter = SocialMediaAdapter(
            context,
            socialMediaList
        )
        displaySocialMediaPlatforms()
    }

    private fun displaySocialMediaPlatforms() {
        // Every entry uses the same cover image; only the icon, label, color and URL differ.
        socialMediaList.add(
            SocialMedia(
                R.drawable.cover_image,
                R.drawable.facebook_icon,
                "Follow",
                "#36559b",
                "https://www.facebook.com/nickcannonwildnout/"
            )
        )

        socialMediaList.add(
            SocialMedia(
                R.drawable.cover_image,
                R.drawable.twitter_icon,
                "Follow",
                "#33bdfd",
                "https://twitter.com/wildnout"
            )
        )

        socialMediaList.add(
            SocialMedia(
                R.drawable.cover_image,
                R.drawable.instagram_icon,
                "Follow",
                "#ff6b2b",
                "https://www.instagram.com/mtvwildnout/"
            )
        )

        // This entry is labeled "Subscribe", while the others are labeled "Follow".
        socialMediaList.add(
            SocialMedia(
                R.drawable.cover_image,
                R.drawable.youtube_icon,
                "Subscribe",
                "#e02a26",
                "https://www.youtube.com/channel/UCrkzfc2yf-7q6pd7EtzgNaQ"
            )
        )

        socialMediaRv.adapter = socialMediaAdapter
    }

}
