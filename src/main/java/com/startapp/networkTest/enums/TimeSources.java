/*
 * Where a TimeInfo reading came from: a satellite fix, an NTP server or the device clock.
 */
package com.startapp.networkTest.enums;

public enum TimeSources {
    GPS, NTP, Device
}
