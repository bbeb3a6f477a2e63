/*
 * Pins down two binary readers. readUnsignedInt24 follows the buffer's byte order, and
 * Leb128Reader.readSigned sign-extends a five-byte value.
 */
package com.huawei.agconnect.crash.symbol.lib;

import static org.junit.Assert.assertEquals;

import com.huawei.agconnect.crash.symbol.lib.binary.BinaryReader;
import com.huawei.agconnect.crash.symbol.lib.binary.Leb128Reader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class ReaderTest {
    @Test
    public void readsA24BitValueInTheBufferOrder() {
        byte[] bytes = {0x01, 0x02, (byte) 0x83};
        assertEquals(0x010283, BinaryReader.readUnsignedInt24(ByteBuffer.wrap(bytes)));
        // In little-endian order 0x01 is the lowest byte, giving 0x830201. The set top bit of 0x83
        // does not make the result negative.
        assertEquals(0x830201, BinaryReader.readUnsignedInt24(ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)));
    }

    @Test
    public void readsASignedValueOfFiveBytes() {
        // The four continuation bytes carry zeros, and the fifth contributes 7 bits starting at
        // bit 28. So 0x01 gives 2^28, while 0x7f has its sign bit (bit 6) set and gives -(2^28).
        byte[] bytes = {(byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0x01};
        assertEquals(1 << 28, Leb128Reader.readSigned(ByteBuffer.wrap(bytes)));
        bytes[4] = 0x7f;
        assertEquals(-(1 << 28), Leb128Reader.readSigned(ByteBuffer.wrap(bytes)));
    }
}
