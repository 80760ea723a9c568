/*
 * Checks TimeSync when NTP cannot be reached. The reading falls back to the device clock and is
 * marked unsynced. No new sync starts for a while, even after TestSupport.startBackend runs. Once
 * the main looper's clock moves past 30 seconds, a sync succeeds over NTP.
 */
package com.startapp.networkTest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.time.NtpClient;
import com.startapp.networkTest.time.TimeSync;
import com.zallatia.wildnout.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Runs in its own JVM (surefire's reuseForks=false), since NetworkTestRegistry keeps one TimeSync. */
@RunWith(RobolectricTestRunner.class)
public class TimeSyncFailureTest {

    @After
    public void stopBackend() throws Exception {
        TestSupport.stopBackend();
    }

    @Test
    public void withoutNtpUsesTheDeviceClockAndRetriesAfter30Seconds() throws Exception {
        long start = System.currentTimeMillis();
        assertFalse(new NtpClient().requestTime("0.de.pool.ntp.org"));
        // NtpClient's 3000 ms timeout bounds the wait for a reply, so the failed request returns
        // well under 5 s.
        assertTrue(System.currentTimeMillis() - start < 5000);

        // The sync that the constructor starts fails the same way.
        NetworkTestRegistry.getTimeSync();
        // Sleeping past the 3 s timeout lets the first sync fail before the main looper is
        // drained.
        Thread.sleep(4000);
        shadowOf(getMainLooper()).idle();
        TimeInfo info = TimeSync.getTimeInfo();
        assertEquals(TimeSources.Device, info.TimeSource);
        assertFalse(info.IsSynced);

        // Within 30 s of the failure no sync starts, even with NTP back.
        TestSupport.startBackend();
        // Twenty rounds of 100 ms take about 2 s of real time, all inside the 30 s window.
        for (int i = 0; i < 20; i++) {
            assertEquals(TimeSources.Device, TimeSync.getTimeInfo().TimeSource);
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        // idleFor moves the looper's clock ahead by 31 s, just past the 30 s delay, without a real
        // wait.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        TestSupport.await(() -> TimeSync.getTimeInfo().TimeSource == TimeSources.NTP);
    }
}
