/*
 * Drives MainActivity under Robolectric against the server that TestSupport.startBackend runs. It
 * checks that the videos, extras and music tabs fill their lists, open the player or a share
 * chooser on taps, and reload on pull-to-refresh. It also checks that the music list survives
 * refresh errors. Each test starts the server through open or changeTitle, and the @After hook
 * stops it. changeTitle serves an edited copy of stubs/backend/data.json, so a refresh that shows
 * the new title must have fetched again.
 */
package com.zallatia.wildnout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zallatia.wildnout.videos.VideoModelView;
import com.zallatia.wildnout.videos.VideoPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

/** The videos, extras and music lists of MainActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Set by open; every helper reads its views and started intents from this activity.
     */
    private MainActivity main;

    @After
    public void stopBackend() throws Exception {
        TestSupport.stopBackend();
    }

    /**
     * item is the bottom bar entry, list is the RecyclerView id, and count is the row total to
     * wait for.
     */
    private RecyclerView open(int item, int list, int count) throws Exception {
        TestSupport.startBackend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        select(item);
        // Draining the looper commits the tab's fragment transaction, so its view exists before
        // findViewById.
        shadowOf(getMainLooper()).idle();
        RecyclerView rv = main.findViewById(list);
        // The request completes in the background, so await polls until the adapter holds exactly
        // count rows; for videos that is both pages together.
        TestSupport.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // A last drain lets the RecyclerView lay out and bind the rows that row() looks up by
        // position.
        shadowOf(getMainLooper()).idle();
        return rv;
    }

    private void select(int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
    }

    /** Restarts the backend with one title of its data changed, so a reload shows the new title. */
    private void changeTitle(String from, String to) throws Exception {
        Path changed = Files.createTempFile("data", ".json");
        // Path.of resolves against the working directory, so the test expects to run from the
        // module root.
        Files.writeString(changed, Files.readString(Path.of("stubs/backend/data.json")).replace(from, to));
        TestSupport.stopBackend();
        TestSupport.startBackend(changed.toString());
    }

    private View row(RecyclerView rv, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // visible rows can be read.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position, id)).getText().toString();
    }

    private void assertOpensPlayer(View view, String videoId) {
        view.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The player receives the bare video id under the video_url extra.
        assertEquals(videoId, intent.getStringExtra("video_url"));
    }

    private void assertShares(View view, String videoId) {
        view.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text starts with the video's watch URL on its own line and ends with the app's store
        // page.
        assertTrue(text, text.startsWith("https://www.youtube.com/watch?v=" + videoId + "\n"));
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=com.zallatia.wildnout"));
    }

    @Test
    public void videosPageInAndOpenOrShare() throws Exception {
        // Both pages of kind 1: five, then two.
        RecyclerView rv = open(R.id.nav_videos, R.id.videos_rv, 7);
        assertEquals("Wildstyle: Best of Season 1", text(rv, 0, R.id.video_title));
        // A tap on row 0's holder layout opens the player, while row 1's share button opens the
        // chooser.
        assertOpensPlayer(row(rv, 0, R.id.video_holder_layout), "wnoVideo001");
        assertShares(row(rv, 1, R.id.video_share_btn), "wnoVideo002");

        changeTitle("Best of Season 1", "Best of Season 2");
        SwipeRefreshLayout swipe = main.findViewById(R.id.videos_swipe_layout);
        TestSupport.pullToRefresh(swipe);
        shadowOf(getMainLooper()).idle();
        // The refresh indicator is already off once the looper is drained, before the new data is
        // checked.
        assertFalse(swipe.isRefreshing());
        // Waits for the same seven rows, now with the edited title on row 0.
        TestSupport.await(() -> rv.getAdapter().getItemCount() == 7
                && "Wildstyle: Best of Season 2".equals(text(rv, 0, R.id.video_title)));

        // Leaving the tab lets the list go with the fragment's view.
        select(R.id.nav_music);
        shadowOf(getMainLooper()).idle();
        // The view model is scoped to the activity and outlives the videos fragment; once the tab
        // is left, its paged list must have no observers.
        assertFalse(new ViewModelProvider(main).get(VideoModelView.class).getPagedList().hasObservers());
    }

    @Test
    public void extrasListOpensFromCardAndSharesFromRow() throws Exception {
        RecyclerView rv = open(R.id.nav_extras, R.id.extras_rv, 3);
        assertEquals("Behind the Scenes", text(rv, 0, R.id.extra_video_title));
        // In this list the extra_video_share view opens the player, and the row layout opens the
        // share chooser.
        assertOpensPlayer(row(rv, 0, R.id.extra_video_share), "wnoExtra001");
        assertShares(row(rv, 2, R.id.extra_video_layout), "wnoExtra003");

        changeTitle("Behind the Scenes", "Behind the Scenes, Part 2");
        TestSupport.pullToRefresh(main.findViewById(R.id.extras_swipe_layout));
        TestSupport.await(() -> rv.getAdapter().getItemCount() == 3
                && "Behind the Scenes, Part 2".equals(text(rv, 0, R.id.extra_video_title)));
    }

    @Test
    public void musicListOpensSongs() throws Exception {
        RecyclerView rv = open(R.id.nav_music, R.id.music_rv, 3);
        assertEquals("Red Squad Anthem", text(rv, 0, R.id.music_title));
        assertEquals("3:41", text(rv, 0, R.id.music_duration));
        assertEquals("Rico Lane", text(rv, 0, R.id.music_cast));
        assertOpensPlayer(row(rv, 1, R.id.music_card), "wnoSong0002");
    }

    @Test
    public void musicRefreshErrorsKeepTheList() throws Exception {
        RecyclerView rv = open(R.id.nav_music, R.id.music_rv, 3);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_layout);

        // A backend without songs answers with an HTTP error.
        TestSupport.stopBackend();
        TestSupport.startBackend("src/test/resources/empty-data.json");
        TestSupport.pullToRefresh(swipe);
        // The HTTP error shows Connection Error, while the refused connection below shows Internet
        // Connection Error; both stop the refresh indicator and keep the three rows.
        TestSupport.await(() -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
        assertEquals(3, rv.getAdapter().getItemCount());

        TestSupport.stopBackend();
        TestSupport.pullToRefresh(swipe);
        TestSupport.await(() -> "Internet Connection Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
        assertEquals(3, rv.getAdapter().getItemCount());

        // A failure that comes back after the user has left the tab.
        ShadowToast.reset();
        // The toast was reset first, so the await below can only match a toast from this refresh.
        TestSupport.pullToRefresh(swipe);
        select(R.id.nav_videos);
        // Running the pending transaction at once removes the music fragment before its failed
        // request returns, and the toast still has to appear.
        main.getSupportFragmentManager().executePendingTransactions();
        TestSupport.await(() -> "Internet Connection Error".equals(ShadowToast.getTextOfLatestToast()));
    }
}
