/*
 * Checks that MainActivity opens on the videos section and that each bottom bar item puts its own
 * fragment in the container.
 */
package com.zallatia.wildnout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zallatia.wildnout.cast.CastFragment;
import com.zallatia.wildnout.extras.ExtrasFragment;
import com.zallatia.wildnout.music.MusicFragment;
import com.zallatia.wildnout.socialmedia.SocialMediaFragment;
import com.zallatia.wildnout.videos.VideosFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void stopBackend() throws Exception {
        TestSupport.stopBackend();
    }

    @Test
    public void showsVideosFirstAndSwitchesSections() throws Exception {
        // The first screen is the videos list, which requests from the server, so the server
        // starts before the activity.
        TestSupport.startBackend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(VideosFragment.class, shownFragment(main));

        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        // The two arrays pair by index; videos comes last, so switching back to it from another
        // tab is tested too.
        int[] items = {R.id.nav_extras, R.id.nav_cast, R.id.nav_music, R.id.nav_social, R.id.nav_videos};
        Class<?>[] fragments = {ExtrasFragment.class, CastFragment.class, MusicFragment.class,
                SocialMediaFragment.class, VideosFragment.class};
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            // commit() runs the replace later on the main looper, so the looper is drained before
            // the container is read.
            shadowOf(getMainLooper()).idle();
            assertEquals(fragments[i], shownFragment(main));
        }
    }

    private static Class<?> shownFragment(MainActivity main) {
        // The fragment now in fragment_container is the one the last replace put there.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass();
    }
}
