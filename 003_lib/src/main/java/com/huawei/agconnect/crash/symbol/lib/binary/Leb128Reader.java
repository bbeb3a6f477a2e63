/*
 * Decodes LEB128 variable-length integers, leaving the buffer just past the last byte read.
 */
package com.huawei.agconnect.crash.symbol.lib.binary;

import java.nio.ByteBuffer;

public final class Leb128Reader {
    /**
     * Collects seven bits per byte, lowest group first, until a byte without 0x80 set; E5 8E 26
     * gives 624485.
     */
    public static long readUnsigned(ByteBuffer src) {
        long result = 0;
        int shift = 0;
        byte val;
        do {
            val = src.get();

            int bits = val & 0x7F;
            result |= ((long) bits << shift);
            shift += 0x07;
        } while ((val & 0x80) != 0);

        return result;
    }

    public static int readSigned(ByteBuffer src) {
        int result = 0;
        int shift = 0;
        byte val;
        do {
            val = src.get();

            int bits = val & 0x7F;
            result = result | (bits << (7 * shift));
            ++shift;
        } while ((val & 0x80) != 0);

        // Shifting left and then arithmetically right copies the last group's top bit upward, so
        // 0x7F alone gives -1; from five bytes on, nothing is extended.
        int signExtendSize = Math.max(0, 32 - (7 * shift));
        result = result << signExtendSize >> signExtendSize;

        return result;
    }
}
