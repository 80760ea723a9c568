package com.startapp.networkTest.ping;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * Builds ICMP (or ICMPv6) echo requests of one message type.
 */
public class PacketBuilder {
    private static final SecureRandom random = new SecureRandom();

    private final byte type;

    /**
     * The message type is 8 for ICMP echo, or 128 (the byte -128) for ICMPv6.
     */
    public PacketBuilder(byte type) {
        this.type = type;
    }

    /**
     * Random bytes, so each ping's payload differs and its reply can be matched by hash.
     */
    public static byte[] createPayload(int size) {
        // A size of 0 gives an empty payload, and a negative size throws.
        byte[] payload = new byte[size];
        random.nextBytes(payload);
        return payload;
    }

    /**
     * The 8-byte header (type, code 0, checksum, identifier, sequence, in network order) and then
     * the payload, positioned at 0 for sending.
     */
    public ByteBuffer buildPacket(short sequence, short identifier, byte[] payload) {
        ByteBuffer packet = ByteBuffer.allocate(8 + payload.length);
        // The checksum field is written as 0 first, because the checksum is summed over the
        // message with that field zeroed.
        packet.put(type).put((byte) 0).putShort((short) 0).putShort(identifier).putShort(sequence).put(payload);
        // This absolute put leaves the position at the end of the payload. Only the rewind below
        // brings it back to 0.
        packet.putShort(2, checksum(packet.array()));
        packet.rewind();
        return packet;
    }

    /** The internet checksum: the ones' complement of the ones' complement sum of 16-bit words. */
    private static short checksum(byte[] data) {
        // The int sum takes up to 32768 words (65536 bytes) without overflowing.
        int sum = 0;
        for (int i = 0; i < data.length; i += 2) {
            int high = (data[i] & 0xff) << 8;
            // An odd last byte is the high half of a word whose low half is zero. For example, 8 +
            // 33 = 41 bytes gives 21 words.
            int low = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            sum += high | low;
        }
        // Carries are folded back in: 0x12345 becomes 0x2345 + 0x1 = 0x2346. A fold can carry
        // again, hence the loop.
        while ((sum >> 16) != 0) {
            sum = (sum & 0xffff) + (sum >> 16);
        }
        // The cast keeps the low 16 bits of the complement.
        return (short) ~sum;
    }
}
