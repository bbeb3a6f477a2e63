/*
 * Holds one entry of an ELF section header table, decoded from the buffer's current position in
 * the buffer's byte order. The caller places the buffer at the entry and says whether the file is
 * 64-bit. read leaves the position just past the fields it consumed. ElfFile later uses name to
 * find the section's label, and ElfParser uses offset and size to slice the section's bytes.
 */
package com.huawei.agconnect.crash.symbol.lib.elf;

import com.huawei.agconnect.crash.symbol.lib.dwarf.DebugUnit;

import java.nio.ByteBuffer;

/**
 * elf section header
 */
public final class ElfSectionHeader {
    /**
     * Public fields are filled by read(); until it is called they hold 0.
     */
    public long name;
    public long type;
    public long flags;
    public long addr;
    public long offset;
    public long size;
    public long link;
    public long info;
    public long addrAlign;
    public long entSize;

    /**
     * read elf section h
     *
     * @param section elf section
     * @param is64 is elf 64
     */
    public final void read(ByteBuffer section, boolean is64) {
        // The 64-bit layout reads name, type, link and info through readUnsignedInt and
        // the other fields with getLong. getLong is signed, so a stored value at or above 2^63
        // shows up negative.
        if (is64) {
            // The 64-bit layout takes 64 bytes: four 4-byte words (name, type, link and info) and
            // six 8-byte words. The fields are read in the order they are stored, with flags,
            // addr, offset and size placed between type and link.
            this.name = DebugUnit.readUnsignedInt(section);
            this.type = DebugUnit.readUnsignedInt(section);
            this.flags = section.getLong();
            this.addr = section.getLong();
            this.offset = section.getLong();
            this.size = section.getLong();
            this.link = DebugUnit.readUnsignedInt(section);
            this.info = DebugUnit.readUnsignedInt(section);
            this.addrAlign = section.getLong();
            this.entSize = section.getLong();
        } else {
            // The 32-bit layout is ten 4-byte words, 40 bytes in all, read in the same field order
            // as the 64-bit one. Each word is stored in a long through readUnsignedInt.
            this.name = DebugUnit.readUnsignedInt(section);
            this.type = DebugUnit.readUnsignedInt(section);
            this.flags = DebugUnit.readUnsignedInt(section);
            this.addr = DebugUnit.readUnsignedInt(section);
            this.offset = DebugUnit.readUnsignedInt(section);
            this.size = DebugUnit.readUnsignedInt(section);
            this.link = DebugUnit.readUnsignedInt(section);
            this.info = DebugUnit.readUnsignedInt(section);
            this.addrAlign = DebugUnit.readUnsignedInt(section);
            this.entSize = DebugUnit.readUnsignedInt(section);
        }
    }
}
