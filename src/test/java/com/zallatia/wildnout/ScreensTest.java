/*
 * Covers the cast, social media and video player screens under Robolectric, with no server
 * started. Cast data is stored through Preferences before the activity starts. The social media
 * tab needs no stored data. The player is launched directly with a video id, and its tests install
 * or leave out the YouTube package to check both ways it can start.
 */
package com.zallatia.wildnout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zallatia.wildnout.videos.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cast, social media and the video player. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Two cast members, each with all five member fields; a later test drops three of them.
     */
    private static final String CAST = "[{\"member_image\":\"a.jpg\",\"member_name\":\"Rico Lane\","
            + "\"member_position\":\"Red Squad Captain\",\"member_dob\":\"1984-03-12\",\"member_career\":\"Comic\"},"
            + "{\"member_image\":\"b.jpg\",\"member_name\":\"Tasha Moore\",\"member_position\":\"Black Squad\","
            + "\"member_dob\":\"1990-07-28\",\"member_career\":\"Host\"}]";

    private MainActivity main;

    /**
     * Builds the activity, switches to the item's tab and drains the looper, so the fragment's
     * list is laid out before it is returned.
     */
    private RecyclerView open(int item, int list) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        shadowOf(getMainLooper()).idle();
        return main.findViewById(list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void castListOpensProfile() {
        // Stored through saveWnoResponse before the activity starts, so the cast screen finds the
        // data when it opens.
        new Preferences(RuntimeEnvironment.getApplication()).saveWnoResponse(CAST, "playlist");
        RecyclerView rv = open(R.id.nav_cast, R.id.cast_rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Tasha Moore", text(row, R.id.cast_member_name));
        // The progress bar is hidden once the list is filled.
        assertEquals(View.GONE, main.findViewById(R.id.cast_pb).getVisibility());

        // Tapping the profile holder opens a dialog that shows that member's remaining fields.
        row.findViewById(R.id.cast_profile_holder).performClick();
        Dialog profile = ShadowDialog.getLatestDialog();
        assertTrue(profile.isShowing());
        assertEquals("Tasha Moore", text(profile.getWindow().getDecorView(), R.id.d_cast_member_name));
        assertEquals("Black Squad", text(profile.getWindow().getDecorView(), R.id.d_cast_member_position));
        assertEquals("1990-07-28", text(profile.getWindow().getDecorView(), R.id.d_cast_member_dob));
        assertEquals("Host", text(profile.getWindow().getDecorView(), R.id.d_cast_member_career));
    }

    @Test
    public void castWithAMissingFieldShowsNoRows() {
        new Preferences(RuntimeEnvironment.getApplication())
                .saveWnoResponse("[{\"member_image\":\"a.jpg\",\"member_name\":\"Rico Lane\"}]", "playlist");
        RecyclerView rv = open(R.id.nav_cast, R.id.cast_rv);
        // A member without position, date of birth or career leaves the list with no adapter at
        // all, and the progress bar still hides.
        assertNull(rv.getAdapter());
        assertEquals(View.GONE, main.findViewById(R.id.cast_pb).getVisibility());
    }

    @Test
    public void socialMediaCardsOpenPagesAndHideTheUnfilledBanner() {
        RecyclerView rv = open(R.id.nav_social, R.id.social_media_rv);
        // The four cards in order, each with its button label and background colour.
        String[] commands = {"Follow", "Follow", "Follow", "Subscribe"};
        String[] colours = {"#36559b", "#33bdfd", "#ff6b2b", "#e02a26"};
        assertEquals(4, rv.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            TextView command = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.media_command);
            assertEquals(commands[i], command.getText().toString());
            // The button's background is a plain ColorDrawable whose colour must equal the parsed
            // hex value.
            assertEquals(Color.parseColor(colours[i]), ((ColorDrawable) command.getBackground()).getColor());
        }
        // The fourth card opens its channel page through ACTION_VIEW.
        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.media_layout).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.youtube.com/channel/UCrkzfc2yf-7q6pd7EtzgNaQ", page.getDataString());
        // With nothing to fill it, the smAppBanner view is GONE.
        assertEquals(View.GONE, main.findViewById(R.id.smAppBanner).getVisibility());
    }

    private static VideoPlayerActivity play(String videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        // The player takes the video id under the video_url extra, as the list screens send it.
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent.putExtra("video_url", videoId)).setup().get();
    }

    @Test
    public void playerLoadsTheVideoAndLeavesOnBack() {
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        // Registering this package makes the player treat the YouTube app as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
        VideoPlayerActivity player = play("wnoVideo001");
        // The player view's content description carries the id that was loaded, which is what the
        // test reads.
        assertEquals("wnoVideo001", player.findViewById(R.id.youtube_player_view).getContentDescription());

        player.onBackPressed();
        // Pressing back finishes the player.
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerWithoutYoutubeSaysSo() {
        VideoPlayerActivity player = play("wnoVideo001");
        // Without the package the player only shows a toast and loads nothing, so no content
        // description is set.
        assertEquals("Download the latest Youtube Version to play Video", ShadowToast.getTextOfLatestToast());
        assertNull(player.findViewById(R.id.youtube_player_view).getContentDescription());
    }
}
