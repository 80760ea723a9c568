package com.startapp.networkTest.time;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;

/**
 * One SNTP exchange at a time over UDP port 123.
 */
public class NtpClient {
    /**
     * The failure test expects an unanswered request to give up in under 5 s.
     */
    private static final int TIMEOUT_MILLIS = 3000;

    /**
     * Holds the last good value. A failed request leaves it as it was, and it is 0 before any
     * success.
     */
    private long ntpTime;

    /**
     * Asks the host for the time; false when it doesn't answer within the timeout.
     */
    public boolean requestTime(String host) {
        NTPUDPClient client = new NTPUDPClient();
        // Set before open(), which applies the timeout to the socket it opens.
        client.setDefaultTimeout(TIMEOUT_MILLIS);
        try {
            client.open();
            // A host that doesn't resolve also throws an IOException, so it too returns false.
            TimeInfo info = client.getTime(InetAddress.getByName(host));
            info.computeDetails();
            // The local time of the reply, corrected by the offset measured over the round trip.
            ntpTime = info.getReturnTime() + info.getOffset();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on both outcomes, so every request frees its socket.
            client.close();
        }
    }

    /**
     * The server's time, in epoch milliseconds, when the last successful reply arrived.
     */
    public long getNtpTime() {
        return ntpTime;
    }
}
