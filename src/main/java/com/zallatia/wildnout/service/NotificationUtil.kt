/*
 * Builds and posts one high-priority notification that opens MainActivity when tapped, and clears
 * all notifications. Both are extension functions on NotificationManager, so the caller supplies
 * the system manager. Every post uses the same ID, so a new message replaces the one still shown.
 */
package com.zallatia.wildnout.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory

import androidx.core.app.NotificationCompat

import com.zallatia.wildnout.MainActivity
import com.zallatia.wildnout.R

/**
 * Used as both the PendingIntent request code and the notification ID.
 */
private const val NOTIFICATION_ID = 0

fun NotificationManager.sendNotification(messageBody: String, applicationContext: Context){
    // Intent to start activity
    val intent = Intent(applicationContext, MainActivity::class.java)
    // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and updates its extras instead
    // of creating another.
    val contentPendingIntent = PendingIntent.getActivity(
        applicationContext,
        NOTIFICATION_ID,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT
    )

    // Handle Big Picture style messaging guy
    val wildIcon = BitmapFactory.decodeResource(applicationContext.resources, R.drawable.ic_wild_n_out_icon)
    // bigLargeIcon(null) hides the large icon in the expanded view, so only the picture shows.
    val bigPicture = NotificationCompat.BigPictureStyle()
        .bigPicture(wildIcon)
        .bigLargeIcon(null)

    // On Android 8 and later, a channel with this ID must already exist, or the notification is
    // not shown.
    val builder = NotificationCompat.Builder(
        applicationContext, applicationContext.getString(R.string.notification_channel_id)
    )
        .setSmallIcon(R.drawable.ic_wild_n_out_icon)
        .setContentTitle(applicationContext.getString(R.string.app_name))
        .setContentText(messageBody)
        .setContentIntent(contentPendingIntent)
        .setStyle(bigPicture)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setAutoCancel(true)

    notify(NOTIFICATION_ID, builder.build())
}

fun NotificationManager.cancelNotifications(){
    cancelAll()
}
