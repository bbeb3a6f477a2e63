/*
 * Reads fixed-width unsigned integers from a ByteBuffer in the buffer's own byte order. Each value
 * is widened into a larger Java type so the high bit is not taken as a sign. Private helpers write
 * or read the same widths at an absolute index without moving the position.
 */
package com.huawei.agconnect.crash.symbol.lib.binary;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BinaryReader {

    /**
     * Masking after get keeps the result in 0 to 255, e.g. byte 0xFF gives 255 rather than -1.
     */
    public static short readUnsignedByte(ByteBuffer buffer) {
        return (short) (buffer.get() & 0xFF);
    }

    private static void writeByte(ByteBuffer buffer, int b) {
        buffer.put((byte) b);
    }

    private static short readByteAt(ByteBuffer buffer, int index) {
        return (short) (buffer.get(index) & 0xFF);
    }

    private static void writeByteAt(ByteBuffer buffer, int index, int value) {
        buffer.put(index, (byte) value);
    }


    public static int readUnsignedShort(ByteBuffer buffer) {
        return buffer.getShort() & 0xFFFF;
    }

    /**
     * The cast keeps only the low 16 bits, e.g. 70000 is stored as 4464.
     */
    private static void writeShort(ByteBuffer buffer, int value) {
        buffer.putShort((short) value);
    }

    private static int readUnsignedShortAt(ByteBuffer buffer, int index) {
        return buffer.getShort(index) & 0xFFFF;
    }

    private static void writeShortAt(ByteBuffer buffer, int index, int value) {
        buffer.putShort(index, (short) value);
    }

    /**
     * ByteBuffer has no three-byte accessor, so the bytes are joined by hand following the buffer
     * order: 01 02 03 gives 0x010203 big-endian and 0x030201 little-endian.
     */
    public static int readUnsignedInt24(ByteBuffer buffer) {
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

    /**
     * Widened to long because values above 0x7FFFFFFF, such as 0xFFFFFFFF, would be negative as an
     * int.
     */
    public static long readUnsignedInt(ByteBuffer buffer) {
        return (long) buffer.getInt() & 0xFFFFFFFFL;
    }

    private static void writeInt(ByteBuffer buffer, long value) {
        buffer.putInt((int) value);
    }

    private static long readUnsignedIntAt(ByteBuffer buffer, int index) {
        return (long) buffer.getInt(index) & 0xFFFFFFFFL;
    }

    private static void writeIntAt(ByteBuffer buffer, int index, long value) {
        buffer.putInt(index, (int) value);
    }

    public static long readLong(ByteBuffer buffer) {
        return buffer.getLong();
    }
}
