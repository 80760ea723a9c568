package com.startapp.networkTest.ping;

/**
 * An rtt of -1 marks a lost ping and must not be read as a round trip.
 */
public interface PingListener {
    /**
     * time: milliseconds since pinging began; rtt: the round trip in milliseconds, or -1 for a
     * ping that got no reply.
     */
    void onResult(long time, long rtt);
}
