/*
 * Checks the normal path of a TimeSync. With TestSupport.startBackend running, it syncs over NTP
 * and reports a small drift. Its calendar fields match its own timestamp in the default zone. It
 * then takes a GPS fix's time and keeps counting from it as the main looper's clock advances.
 */
package com.startapp.networkTest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;

import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.time.TimeSync;
import com.zallatia.wildnout.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

/** Runs in its own JVM (surefire's reuseForks=false), since NetworkTestRegistry keeps one TimeSync. */
@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {

    @After
    public void stopBackend() throws Exception {
        TestSupport.stopBackend();
    }

    @Test
    public void syncsOverNtpThenFollowsANewerGpsFix() throws Exception {
        TestSupport.startBackend();
        TimeSync timeSync = NetworkTestRegistry.getTimeSync();
        TestSupport.await(() -> TimeSync.getTimeInfo().TimeSource == TimeSources.NTP);

        TimeInfo info = TimeSync.getTimeInfo();
        assertTrue(info.IsSynced);
        // An NTP time and a local clock should differ by well under 2 s; the message shows the
        // drift if they don't.
        assertTrue("drift " + info.DeviceDriftMillis, Math.abs(info.DeviceDriftMillis) < 2000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(info.TimestampMillis);
        assertEquals(calendar.get(Calendar.YEAR), info.year);
        // Checked as Calendar.MONTH + 1, since TimeInfo months run from 1 to 12.
        assertEquals(calendar.get(Calendar.MONTH) + 1, info.month);
        assertEquals(calendar.get(Calendar.DAY_OF_MONTH), info.day);
        assertEquals(calendar.get(Calendar.HOUR_OF_DAY), info.hour);
        assertEquals(calendar.get(Calendar.MINUTE), info.minute);
        assertEquals(calendar.get(Calendar.SECOND), info.second);
        assertEquals(calendar.get(Calendar.MILLISECOND), info.millisecond);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location fix = new Location("gps");
        fix.setTime(1_700_000_000_000L);
        timeSync.updateFromLocation(fix);
        // Five seconds of looper time pass after the fix is taken.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        info = TimeSync.getTimeInfo();
        assertEquals(TimeSources.GPS, info.TimeSource);
        // The fix's 1_700_000_000_000 plus the 5_000 ms that passed gives 1_700_000_005_000, and
        // those same 5_000 ms are the time since the last sync.
        assertEquals(1_700_000_005_000L, info.TimestampMillis);
        assertEquals(5_000L, info.MillisSinceLastSync);
        // The static synced time agrees with the reading's timestamp.
        assertEquals(info.TimestampMillis, TimeSync.getSyncedTimeMillis());
    }
}
