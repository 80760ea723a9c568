/*
 * Checks PacketBuilder's echo requests byte by byte, and checks that its payloads are random.
 */
package com.startapp.networkTest.ping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class PacketBuilderTest {

    /** The ones' complement sum of a message whose checksum is right is 0xffff. */
    private static int onesComplementSum(byte[] message) {
        int sum = 0;
        for (int i = 0; i < message.length; i += 2) {
            sum += (message[i] & 0xff) << 8 | (i + 1 < message.length ? message[i + 1] & 0xff : 0);
        }
        while (sum >> 16 != 0) {
            sum = (sum & 0xffff) + (sum >> 16);
        }
        return sum;
    }

    private static void assertEchoRequest(byte type, int payloadSize) {
        byte[] payload = PacketBuilder.createPayload(payloadSize);
        ByteBuffer packet = new PacketBuilder(type).buildPacket((short) 0x0102, (short) 0x7777, payload);
        // buildPacket must hand back a buffer rewound to 0, or the get below would copy from the
        // end and fill nothing.
        assertEquals(0, packet.position());
        byte[] message = new byte[packet.remaining()];
        packet.get(message);
        assertEquals(type, message[0]);
        assertEquals(0, message[1]);
        // The identifier 0x7777 and then the sequence 0x0102, each big-endian, fill bytes 4 to 7.
        assertArrayEquals(new byte[] {0x77, 0x77, 0x01, 0x02}, Arrays.copyOfRange(message, 4, 8));
        assertArrayEquals(payload, Arrays.copyOfRange(message, 8, message.length));
        // If the data alone sums to S, the stored checksum is ~S, and S + ~S folds to 0xffff, so a
        // correct packet sums to all ones.
        assertEquals(0xffff, onesComplementSum(message));
    }

    @Test
    public void buildsEchoRequestsThatPingerSends() {
        // The types Pinger passes: 8 for IPv4, and (byte) (128 - 256) for ICMPv6.
        assertEchoRequest((byte) 8, 56);
        // (byte) (128 - 256) is -128, the byte whose unsigned value is 128.
        assertEchoRequest((byte) (128 - (1 << 8)), 33);
    }

    @Test
    public void payloadsDifferSoRepliesCanBeMatched() {
        byte[] first = PacketBuilder.createPayload(56);
        assertEquals(56, first.length);
        // Two random 56-byte payloads match only with negligible chance, so this check is stable.
        assertFalse(Arrays.equals(first, PacketBuilder.createPayload(56)));
    }
}
