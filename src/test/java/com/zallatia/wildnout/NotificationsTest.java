/*
 * Checks the push notification path. NotificationUtilKt posts to the channel that MainActivity
 * creates, and a second post replaces the first. The notification opens MainActivity and clears
 * itself when tapped. The manifest routes messaging events to AppFirebaseMessagingService.
 */
package com.zallatia.wildnout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.core.app.NotificationCompat;

import com.zallatia.wildnout.service.AppFirebaseMessagingService;
import com.zallatia.wildnout.service.NotificationUtilKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void postsOneNotificationThatOpensMainThenClears() {
        Context context = RuntimeEnvironment.getApplication();
        // MainActivity creates the channel that the notification is posted on.
        Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        NotificationUtilKt.sendNotification(manager, "First", context);
        // Two posts leave only one notification, so both use the same id and the later text wins.
        NotificationUtilKt.sendNotification(manager, "New episode", context);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The notification is posted on the channel id from resources, and that channel is
        // registered, which needs the activity's onCreate above.
        assertEquals(context.getString(R.string.notification_channel_id), notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // The title is the app name, and the body is the message passed in.
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("New episode", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
        // Masking keeps only the auto-cancel bit, so a tap dismisses the notification.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(NotificationCompat.EXTRA_TEMPLATE));
        // The content intent's saved Intent shows which screen a tap opens.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // After the cancel call no notification is left.
        NotificationUtilKt.cancelNotifications(manager);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void messagingEventReachesThePushService() {
        Context context = RuntimeEnvironment.getApplication();
        // The action that a push message arrives with, limited to this package so only the app's
        // own services resolve.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        // Exactly one service takes the event, and it can be created without error.
        assertEquals(1, services.size());
        assertEquals(AppFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        assertNotNull(Robolectric.buildService(AppFirebaseMessagingService.class).create().get());
    }
}
