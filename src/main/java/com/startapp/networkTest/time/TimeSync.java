/*
 * Estimates true wall-clock time from the newer of an NTP result and a GPS fix, each kept as a
 * time value plus the elapsedRealtime at which it was taken. Readers add the time elapsed since
 * that anchor to the stored value, so the estimate keeps advancing without further requests, and
 * they fall back to the device clock when neither source has synced. NTP requests run on an
 * AsyncTask. The static getters start one through syncIfDue when there is no NTP time or it is
 * over eight hours old, while updateFromLocation feeds GPS fixes in directly.
 */
package com.startapp.networkTest.time;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.iab.omid.library.startapp.DateFormatter;
import com.startapp.networkTest.NetworkTestRegistry;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.threads.ThreadPools;
import com.startapp.networkTest.utils.date.DateFields;

import java.util.TimeZone;

public class TimeSync {
    /**
     * Set only when the NTP request fails, so syncIfDue waits 30 s after a failure; it stays 0
     * until then, which lets the first due call start at once.
     */
    private long lastAttemptMillis;
    private boolean syncing = false;
    private volatile boolean ntpSynced = false;
    private boolean gpsSynced = false;
    /**
     * -1 means never synced; since elapsedRealtime is not negative, any GPS fix counts as newer
     * than a missing NTP result.
     */
    private long ntpSyncElapsed = -1L;
    private long ntpTimeMillis = -1L;
    private long gpsSyncElapsed = -1L;
    private long gpsTimeMillis = -1L;
    private NtpClient ntpClient = new NtpClient();

    /**
     * Starts the first NTP request at construction when enabled; later ones come only from
     * syncIfDue.
     */
    public TimeSync() {

        if (NetworkTestRegistry.getConfig().isNtpSyncEnabled()) {
            startSync();
        }
    }

    private void startSync() {
        // Below API 11 the task runs with the default execute(); from then on it uses the shared
        // thread-pool executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new SyncTask().execute();
        } else {
            new SyncTask().executeOnExecutor(ThreadPools.getInstance().getExecutor());
        }
    }

    private void syncIfDue() {
        // Skips when disabled, when a task is between onPreExecute and onPostExecute, or within
        // 30,000 ms of the last failed request.
        if (NetworkTestRegistry.getConfig().isNtpSyncEnabled() && !syncing && SystemClock.elapsedRealtime() - lastAttemptMillis > 30000) {
            startSync();
        }
    }

    public static TimeInfo getTimeInfo() {
        TimeSync me = NetworkTestRegistry.getTimeSync();
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.IsSynced = me.ntpSynced || me.gpsSynced;
        long timeMillis;
        // GPS wins only when its fix was anchored later than the NTP result. Example:
        // gpsTimeMillis T anchored at elapsed 1,000 and read at elapsed 6,000 gives T + 5,000,
        // MillisSinceLastSync 5,000, and drift as device clock minus that estimate.
        if (me.gpsSynced && me.gpsSyncElapsed > me.ntpSyncElapsed) {
            timeMillis = me.gpsTimeMillis + (SystemClock.elapsedRealtime() - me.gpsSyncElapsed);
            timeInfo.DeviceDriftMillis = System.currentTimeMillis() - timeMillis;
            timeInfo.MillisSinceLastSync = timeMillis - me.gpsTimeMillis;
            timeInfo.TimeSource = TimeSources.GPS;
            // 28,800,000 ms is eight hours; with NTP never synced its anchor is -1, so this holds
            // and a GPS reading still asks for an NTP sync.
            if (SystemClock.elapsedRealtime() - me.ntpSyncElapsed > 28800000L) {
                me.syncIfDue();
            }
        } else if (me.ntpSynced) {
            if (SystemClock.elapsedRealtime() - me.ntpSyncElapsed > 28800000L) {
                me.syncIfDue();
            }
            timeMillis = me.ntpTimeMillis + (SystemClock.elapsedRealtime() - me.ntpSyncElapsed);
            timeInfo.DeviceDriftMillis = System.currentTimeMillis() - timeMillis;
            timeInfo.MillisSinceLastSync = timeMillis - me.ntpTimeMillis;
            timeInfo.TimeSource = TimeSources.NTP;
        } else {
            // No synced source: the device clock is used as is, and drift and time since sync are
            // left unset.
            me.syncIfDue();
            timeMillis = System.currentTimeMillis();
            timeInfo.TimeSource = TimeSources.Device;
        }
        timeInfo.TimestampTableau = DateFormatter.formatTableau(timeMillis);
        timeInfo.TimestampDateTime = DateFormatter.formatDateTime(timeMillis);
        // Converts the zone offset from milliseconds to hours, so 19,800,000 ms becomes 5.5.
        timeInfo.TimestampOffset = TimeZone.getDefault().getOffset(timeMillis) / 1000.0F / 60.0F / 60.0F;
        timeInfo.TimestampMillis = timeMillis;
        DateFields fields = DateFormatter.toDateFields(timeMillis);
        timeInfo.year = fields.year;
        timeInfo.month = fields.month;
        timeInfo.day = fields.day;
        timeInfo.hour = fields.hour;
        timeInfo.minute = fields.minute;
        timeInfo.second = fields.second;
        timeInfo.millisecond = fields.millisecond;
        return timeInfo;
    }

    /**
     * Same source choice and extrapolation as getTimeInfo, returning only the millisecond value.
     */
    public static long getSyncedTimeMillis() {
        TimeSync me = NetworkTestRegistry.getTimeSync();
        if (me.gpsSynced && me.gpsSyncElapsed > me.ntpSyncElapsed) {
            if (SystemClock.elapsedRealtime() - me.ntpSyncElapsed > 28800000L) {
                me.syncIfDue();
            }
            return me.gpsTimeMillis + (SystemClock.elapsedRealtime() - me.gpsSyncElapsed);
        } else if (me.ntpSynced) {
            if (SystemClock.elapsedRealtime() - me.ntpSyncElapsed > 28800000L) {
                me.syncIfDue();
            }
            return me.ntpTimeMillis + (SystemClock.elapsedRealtime() - me.ntpSyncElapsed);
        } else {
            me.syncIfDue();
            return System.currentTimeMillis();
        }
    }

    /**
     * Anchors the fix time to now, so getters prefer it over any NTP result anchored earlier.
     */
    public final void updateFromLocation(Location location) {
        gpsTimeMillis = location.getTime();
        gpsSyncElapsed = SystemClock.elapsedRealtime();
        gpsSynced = true;
    }

    final class SyncTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object[] params) {
            return syncNtp();
        }

        @Override
        protected final void onPreExecute() {
            // onPreExecute and onPostExecute run on the main thread, so syncing is set before the
            // request and cleared after it, even when it fails.
            syncing = true;
        }

        private Void syncNtp() {
            try {
                // A failed request records the attempt time for the 30 s back-off and leaves
                // earlier sync state unchanged.
                if (!ntpClient.requestTime("0.de.pool.ntp.org")) {
                    lastAttemptMillis = SystemClock.elapsedRealtime();
                    return null;
                }

                long result = ntpClient.getNtpTime();

                // accept only plausible timestamps
                if (result > 1458564533202L && result < 3468524400000L) {
                    ntpSyncElapsed = SystemClock.elapsedRealtime();
                    ntpTimeMillis = result;
                    ntpSynced = true;
                }
            } catch (Throwable th) {

            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object o) {
            syncing = false;
        }
    }


}
