package com.huawei.agconnect.crash.symbol.lib.elf;

import com.huawei.agconnect.crash.symbol.lib.dwarf.DebugUnit;

import java.nio.ByteBuffer;

/**
 * elf symbol table entry
 */
public final class Elf32Header {
    public int type;
    public long offset;
    public long size;
    public int index;
    public int count;
    public int flag;

    /**
     * read section val
     *
     * @param section elf section
     * @param is64 is elf 64
     */
    public final void read(ByteBuffer section, boolean is64) {
        // The field order differs between layouts: 64-bit reads index, count and flag before
        // offset and size, while 32-bit reads them after.
        if (is64) {
            // getInt is signed, so a type value at or above 2^31 appears negative.
            this.type = section.getInt();
            this.index = DebugUnit.readUnsignedByte(section);
            this.count = DebugUnit.readUnsignedByte(section);
            this.flag = DebugUnit.readUnsignedShort(section);
            this.offset = section.getLong();
            this.size = section.getLong();
        } else {
            this.type = section.getInt();
            this.offset = DebugUnit.readUnsignedInt(section);
            this.size = DebugUnit.readUnsignedInt(section);
            this.index = DebugUnit.readUnsignedByte(section);
            this.count = DebugUnit.readUnsignedByte(section);
            this.flag = DebugUnit.readUnsignedShort(section);
        }
    }
}
