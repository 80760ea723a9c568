/*
 * Keeps process-wide static state for the network test module: one fixed Config and a TimeSync
 * that is created on first request.
 */
package com.startapp.networkTest;

import com.startapp.networkTest.time.TimeSync;

/**
 * Holds the network test module's settings and its one TimeSync.
 */
public class NetworkTestRegistry {
    private static final Config config = new Config();
    private static TimeSync timeSync;

    public static Config getConfig() {
        return config;
    }

    /**
     * Synchronized, so two threads making the first call at the same moment still get the same
     * instance.
     */
    public static synchronized TimeSync getTimeSync() {
        if (timeSync == null) {
            timeSync = new TimeSync();
        }
        return timeSync;
    }

    public static class Config {
        public boolean isNtpSyncEnabled() {
            return true;
        }
    }
}
