/*
 * Hosts the app's five sections in one fragment container that a bottom navigation bar switches.
 * onCreate first registers the notification channel on Android 8 and later. It then wires the bar
 * so that each selection builds a fresh fragment and replaces the one shown. The videos section is
 * both the fallback choice and the first screen.
 */
package com.zallatia.wildnout

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zallatia.wildnout.cast.CastFragment
import com.zallatia.wildnout.extras.ExtrasFragment
import com.zallatia.wildnout.music.MusicFragment
import com.zallatia.wildnout.socialmedia.SocialMediaFragment
import com.zallatia.wildnout.videos.VideosFragment

/**
 * Home screen: a bottom navigation that swaps the five sections in one container, videos first.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // service/NotificationUtil posts on this channel, which must exist from Android 8 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(getString(R.string.notification_channel_id),
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }

        val navigation: BottomNavigationView = findViewById(R.id.bottom_navigation)
        // Any item id not matched below, nav_videos included, falls to the else branch and shows
        // videos.
        navigation.setOnItemSelectedListener { item ->
            showFragment(when (item.itemId) {
                R.id.nav_extras -> ExtrasFragment()
                R.id.nav_cast -> CastFragment()
                R.id.nav_music -> MusicFragment()
                R.id.nav_social -> SocialMediaFragment()
                else -> VideosFragment()
            })
            // Returning true tells the bar to mark the tapped item as selected.
            true
        }
        // Only on a fresh start: after a recreation the fragment manager restores the fragment
        // that was shown, and adding one here would replace it.
        if (savedInstanceState == null) {
            showFragment(VideosFragment())
        }
    }

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }
}
