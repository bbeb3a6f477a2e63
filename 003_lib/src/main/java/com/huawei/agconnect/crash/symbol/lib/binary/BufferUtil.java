/*
 * Helpers that pull strings, copies and views out of a ByteBuffer for the binary parsers. Copies
 * advance the source position, while sliceAt leaves the position where it was.
 */
package com.huawei.agconnect.crash.symbol.lib.binary;

import com.huawei.agconnect.crash.symbol.lib.dwarf.DebugUnit;

import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public final class BufferUtil {

    private static PrintWriter writer = null;

    public static void skip(ByteBuffer buffer, int length) {
        return;
    }

    private static boolean isEnabled() {
        return false;
    }

    private static void log(String message) {
        return;
    }

    /**
     * Formats each byte as two uppercase hex digits; the formatter treats a byte as unsigned, so
     * {0x0A, -1} gives 0AFF.
     */
    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte d : data) {
            sb.append(String.format(Locale.ENGLISH, "%02X", d));
        }
        return sb.toString();
    }

    /**
     * Consumes bytes up to and including a zero terminator, which is dropped, or up to the limit
     * if none comes. Each byte becomes one char by a plain cast, and an empty buffer gives an
     * empty string.
     */
    public static String readCString(ByteBuffer buffer) {
        StringBuilder result = new StringBuilder();
        while (buffer.remaining() > 0) {
            char c = (char) buffer.get();
            if (c == 0) {
                break;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }


    private static ByteBuffer readBytes(ByteBuffer buffer, int count) {
        byte[] data = new byte[count];
        buffer.get(data);

        ByteBuffer result = ByteBuffer.wrap(data);
        result.order(buffer.order());

        return result;
    }

    /**
     * Copies count bytes into a fresh buffer with the given order and advances the source; fewer
     * remaining bytes cause BufferUnderflowException.
     */
    public static ByteBuffer readBuffer(ByteBuffer buffer, int count, ByteOrder order) {
        byte[] data = new byte[count];
        buffer.get(data);

        ByteBuffer result = ByteBuffer.wrap(data);
        result.order(order);

        return result;
    }

    public static ByteBuffer sliceAt(ByteBuffer buffer, int offset, int length) {
        int oldOffset = buffer.position();
        buffer.position(offset);

        // slice starts at the current position and defaults to big-endian, hence the position is
        // set first and the order is copied. The view shares content, e.g. offset 16 and length 8
        // cover source bytes 16 to 23.
        ByteBuffer result = buffer.slice();
        result.order(buffer.order());
        result.limit(length);

        buffer.position(oldOffset);

        return result;
    }

    /**
     * The width is chosen by how many bytes remain, one to four; zero or more than four throws
     * IllegalArgumentException.
     */
    private static int readSizedInt(ByteBuffer buffer) {
        switch (buffer.remaining()) {
            case 1: {
                return DebugUnit.readUnsignedByte(buffer);
            }
            case 2: {
                return DebugUnit.readUnsignedShort(buffer);
            }
            case 3: {
                byte[] raw = new byte[3];
                raw[0] = buffer.get();
                raw[1] = buffer.get();
                raw[2] = buffer.get();
                if (buffer.order() == ByteOrder.BIG_ENDIAN) {
                    return ((raw[0] & 0xFF) << 16) | ((raw[1] & 0xFF) << 8) | (raw[2] & 0xFF);
                } else {
                    return ((raw[2] & 0xFF) << 16) | ((raw[1] & 0xFF) << 8) | (raw[0] & 0xFF);
                }
            }
            case 4: {
                return (int) DebugUnit.readUnsignedInt(buffer);
            }

            default: {
                throw new IllegalArgumentException();
            }

        }
    }

}
