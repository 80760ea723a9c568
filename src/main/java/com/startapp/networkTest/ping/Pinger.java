/*
 * Measures round-trip times to one address by sending ICMP echo requests over a datagram ICMP
 * socket and matching replies on a second thread. ping() runs on the caller's thread: it opens the
 * socket, starts a ReplyReceiver that polls the same descriptor, sends pingCount packets spaced by
 * intervalMillis, then waits for the receiver and closes the socket. Both threads share stopped,
 * running, resultCount and sentTimes. Each send stores its time under the payload's hash, and a
 * reply with the same payload hash yields an RTT. Every outcome reaches the listener as
 * onResult(time since start, rtt), with -1 for a failure, so setListener must be called before
 * ping().
 */
package com.startapp.networkTest.ping;

import android.os.Build;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;
import android.util.SparseArray;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class Pinger {

    /**
     * stopped is set by stop() from any thread and checked by both loops, while running marks the
     * window in which the receiver keeps polling.
     */
    private boolean stopped;
    private boolean running;

    private long startTime;
    private int pingCount;
    private int intervalMillis;
    private int payloadSize;
    /**
     * Counts reported outcomes, send failures and matched replies alike; the receiver quits once
     * it reaches pingCount, and ping() reports the remainder as -1.
     */
    private int resultCount;
    /**
     * Incremented per packet for the life of this object, so a second ping() call continues the
     * numbering; identifier stays fixed.
     */
    private short sequence = 1;
    private short identifier = (short) 0x7777;
    private int packetSize;
    private InetAddress address;
    private int timeoutMillis;
    private PacketBuilder packetBuilder;

    /**
     * Maps payload hash to the elapsedRealtime of its send; matched entries are removed and the
     * map is cleared at the start of each run.
     */
    private SparseArray<Long> sentTimes;
    private PingListener listener;

    private static final short pollEvents;

    static {
        // Falls back to 1 when the platform reports POLLIN as 0, so the poll always asks for some
        // event.
        pollEvents = (OsConstants.POLLIN == 0) ? 1 : (short) OsConstants.POLLIN;
    }

    public Pinger(InetAddress address, int pingCount, int intervalMillis, int timeoutMillis, int payloadSize) {
        this.stopped = false;
        this.running = false;
        this.address = address;
        this.timeoutMillis = timeoutMillis;
        this.pingCount = pingCount;
        this.intervalMillis = intervalMillis;
        // 128 is the ICMPv6 echo request type (0x80 as a byte); IPv4 uses type 8.
        int messageType = address instanceof Inet6Address ? 128 : 8;
        this.packetBuilder = new PacketBuilder((byte) messageType);
        this.payloadSize = payloadSize;
        // The 8 extra bytes are the header the receiver skips before hashing; payloadSize 56 gives
        // 64-byte packets and a 64-byte receive buffer.
        this.packetSize = payloadSize + 8;
        this.sentTimes = new SparseArray<>();
    }

    public final void setListener(PingListener listener) {
        this.listener = listener;
    }

    public final void ping() {
        this.stopped = false;
        this.resultCount = 0;
        this.sentTimes.clear();

        int addressFamily;
        int protocol;

        if (address instanceof Inet6Address) {
            addressFamily = OsConstants.AF_INET6;
            protocol = OsConstants.IPPROTO_ICMPV6;
        } else {
            addressFamily = OsConstants.AF_INET;
            protocol = OsConstants.IPPROTO_ICMP;
        }

        startTime = SystemClock.elapsedRealtime();

        try {
            FileDescriptor socket = Os.socket(addressFamily, OsConstants.SOCK_DGRAM, protocol);
            // If the descriptor is not valid, nothing is sent and the loop after this block
            // reports every ping as -1.
            if (socket.valid()) {
                ReplyReceiver receiver;

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Os.setsockoptInt(socket, OsConstants.IPPROTO_IP, OsConstants.IP_TOS, 0x10);
                    } else {
                        // Before API 26 the same option is set by reflection; any failure is
                        // ignored and pings go out without it.
                        try {
                            Method method = Os.class.getMethod("setsockoptInt", FileDescriptor.class, int.class, int.class, int.class);
                            method.invoke(null, socket, OsConstants.IPPROTO_IP, OsConstants.IP_TOS, 0x10);
                        } catch (Throwable ignored) {

                        }
                    }
                    StructPollfd pollfd = new StructPollfd();
                    pollfd.fd = socket;
                    pollfd.events = pollEvents;
                    StructPollfd[] pollfds = new StructPollfd[]{pollfd};

                    receiver = new ReplyReceiver(pollfds);
                    running = true;
                    // Restarted here so times given to the listener count from just before the
                    // first send, not from socket setup.
                    startTime = SystemClock.elapsedRealtime();
                    receiver.start();

                    for (int i = 0; i < pingCount && !stopped; i++) {
                        byte[] payload = PacketBuilder.createPayload(payloadSize);
                        ByteBuffer packet = packetBuilder.buildPacket(sequence++, identifier, payload);
                        try {
                            // The key is stored before sendto so that a fast reply cannot arrive
                            // before its entry exists.
                            int hash = Arrays.hashCode(payload);
                            long sent = SystemClock.elapsedRealtime();
                            sentTimes.put(hash, sent);
                            int writtenCount = Os.sendto(socket, packet, 0, address, 7);

                            // A negative count ends the send loop early; the unsent pings are then
                            // reported as -1 by the loop after this block.
                            if (writtenCount < 0) {
                                break;
                            }
                        } catch (Throwable th) {
                            // A failed send is reported as -1 at once and counted, so the trailing
                            // loop does not report it again.
                            long time = SystemClock.elapsedRealtime() - startTime;
                            listener.onResult(time, -1);
                            resultCount++;
                        }
                        // Sleeps only between sends, never after the last one.
                        if (i < (pingCount - 1)) {
                            try {
                                Thread.sleep(intervalMillis);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                    // Clearing running lets the receiver leave its loop after its current poll,
                    // which can last up to timeoutMillis; join makes ping() wait for that before
                    // the socket is closed.
                    running = false;
                    if (receiver.isAlive()) {
                        receiver.join();
                    }
                } finally {
                    Os.close(socket);
                    running = false;
                }
            }

            // resultCount counts both send errors and matched replies, so this reports -1 once
            // for each ping that got neither. After stop() nothing more is reported.
            if (!stopped) {
                for (int i = resultCount; i < pingCount; i++) {
                    long time = SystemClock.elapsedRealtime() - startTime;
                    listener.onResult(time, -1);
                }
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Polls the ping socket on its own thread and turns each reply whose payload matches a pending
     * send into an onResult call with its RTT.
     */
    final class ReplyReceiver extends Thread {
        private StructPollfd[] pollfds;

        ReplyReceiver(StructPollfd[] pollfds) {
            this.pollfds = pollfds;
        }

        @Override
        public final void run() {

            StructPollfd pollfd = pollfds[0];
            FileDescriptor fileDescriptor = pollfd.fd;
            // A reply longer than packetSize is cut to fit, so only the first payloadSize bytes
            // after the header take part in the hash.
            byte[] bytes = new byte[packetSize];

            while (running && !stopped && resultCount < pingCount) {
                try {
                    int pollResult = Os.poll(pollfds, timeoutMillis);

                    // A stop during the poll returns without reading, so nothing more reaches the
                    // listener.
                    if (stopped) {
                        return;
                    }

                    // Only an exact match with the requested events counts as readable; any other
                    // flag set skips the read and the loop polls again.
                    if (pollResult >= 0 && pollfd.revents == pollEvents) {
                        pollfd.revents = 0;
                        receive(fileDescriptor, bytes, packetSize);

                        // Hashes bytes 8 to the end, the echoed payload, to find the key stored at
                        // send; with a 64-byte buffer that is 56 bytes. Removing the entry keeps a
                        // duplicate reply from being counted twice.
                        int hash = Arrays.hashCode(Arrays.copyOfRange(bytes, 8, bytes.length));
                        Long sentTime = sentTimes.get(hash);

                        if (sentTime != null) {
                            sentTimes.remove(hash);
                            long rtt = SystemClock.elapsedRealtime() - sentTime;
                            long time = SystemClock.elapsedRealtime() - startTime;
                            listener.onResult(time, rtt);
                            resultCount++;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }

        // 64 = MSG_DONTWAIT
        private void receive(FileDescriptor fd, byte[] data, int packetSize) throws ErrnoException, SocketException {
            // Non-blocking read of up to packetSize bytes with the sender address discarded;
            // errors reach run, which ignores them and polls again.
            Os.recvfrom(fd, data, 0, packetSize, 64, null);
        }
    }

    /**
     * Only sets a flag: the send loop sees it before its next packet and the receiver after its
     * current poll, so ping() still returns only once the current sleep and poll end.
     */
    public final void stop() {
        this.stopped = true;
    }

}
