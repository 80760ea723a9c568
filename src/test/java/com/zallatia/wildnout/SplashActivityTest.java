/*
 * Robolectric tests of SplashActivity against a local HTTPS backend that TestSupport runs as a
 * separate process. With the backend up, the activity should save the downloaded app data to
 * Preferences and start MainActivity once. Without it, the request fails and a dialog that cannot
 * be cancelled offers two choices: the positive button retries and the negative button finishes
 * the activity.
 */
package com.zallatia.wildnout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs after every test, so a backend process started by one test does not keep port 443 open
     * for the next.
     */
    @After
    public void stopBackend() throws Exception {
        TestSupport.stopBackend();
    }

    /** Checks that the app data was saved and that MainActivity was started once. */
    private static void assertOpenedHome(SplashActivity splash) throws Exception {
        Preferences preferences = new Preferences(splash);
        // The saved response is the raw JSON array whose first object begins with cast_members.
        // The expected values below must match the data file the backend serves, which is
        // stubs/backend/data.json by default.
        assertTrue(preferences.getDATA_RESPONSE().startsWith("[{\"cast_members\""));
        assertEquals("Rico Lane", new JSONArray(preferences.getCAST()).getJSONObject(0).getString("member_name"));
        assertEquals("PLwno0000000000000000000000000001", preferences.getPLAYLIST());
        // Waits up to 5 s for the splash thread to end, so that any activity it starts has been
        // recorded before it is read.
        splash.getSplashThread().join(5000);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // A second recorded start would mean MainActivity was opened twice.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void downloadsAppDataThenOpensMain() throws Exception {
        TestSupport.startBackend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.logo_image).getVisibility());
        assertEquals(splash.getString(R.string.app_name), splash.getApplicationTitle().getText().toString());

        // The progress bar is hidden once the request has finished, so this is the signal to wait
        // for.
        TestSupport.await(() -> splash.getProgress().getVisibility() == View.GONE);
        assertOpenedHome(splash);
    }

    @Test
    public void connectionErrorDialogTriesAgain() throws Exception {
        // No backend is running in this test, so the first request fails.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.await(() -> splash.getProgress().getVisibility() == View.GONE);
        assertEquals("Connection Failed", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so the user has to pick one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());

        // The backend is started before the click, so the retried request can reach it.
        TestSupport.startBackend();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted, which closes the dialog and shows the progress bar
        // again.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, splash.getProgress().getVisibility());
        TestSupport.await(() -> splash.getProgress().getVisibility() == View.GONE);
        assertOpenedHome(splash);
    }

    @Test
    public void connectionErrorDialogExits() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog appearing means the failed request has been handled.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
