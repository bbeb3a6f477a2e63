/*
 * Decodes one ELF symbol table entry from the buffer's current position, using the 64-bit or
 * 32-bit layout the caller names. An entry is 24 bytes in the 64-bit layout (4+1+1+2+8+8) and 16
 * bytes in the 32-bit one (4+4+4+1+1+2). read leaves the position just past the entry, so repeated
 * calls walk a table.
 */
package com.huawei.agconnect.crash.symbol.lib.elf;

import com.huawei.agconnect.crash.symbol.lib.dwarf.DebugUnit;

import java.nio.ByteBuffer;

/**
 * elf symbol table entry
 */
public final class ElfSymbol {
    /**
     * name is an offset into the symbol string table, not the text itself.
     */
    public int name;
    public long value;
    public long size;
    /**
     * info, other and shndx are widened without sign, so info and other range from 0 to 255 and
     * shndx from 0 to 65535.
     */
    public int info;
    public int other;
    public int shndx;

    /**
     * read section val
     *
     * @param section elf section
     * @param is64 is elf 64
     */
    public final void read(ByteBuffer section, boolean is64) {
        // The field order differs between layouts: 64-bit reads info, other and shndx before
        // value and size, while 32-bit reads them after.
        if (is64) {
            // getInt is signed, so a name value at or above 2^31 appears negative.
            this.name = section.getInt();
            this.info = DebugUnit.readUnsignedByte(section);
            this.other = DebugUnit.readUnsignedByte(section);
            this.shndx = DebugUnit.readUnsignedShort(section);
            this.value = section.getLong();
            this.size = section.getLong();
        } else {
            this.name = section.getInt();
            this.value = DebugUnit.readUnsignedInt(section);
            this.size = DebugUnit.readUnsignedInt(section);
            this.info = DebugUnit.readUnsignedByte(section);
            this.other = DebugUnit.readUnsignedByte(section);
            this.shndx = DebugUnit.readUnsignedShort(section);
        }
    }
}
