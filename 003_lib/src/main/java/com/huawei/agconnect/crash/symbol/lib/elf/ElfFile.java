/*
 * Pairs a shared object's raw bytes with the ElfInfo that its parse fills, and turns the section
 * header table into a map from section name to header. Each entry is read at its own computed
 * offset. Each name is then looked up in the name string table at index shStrNdx. Both steps move
 * the shared buffer's position, so any later reader must set its own position first.
 */
package com.huawei.agconnect.crash.symbol.lib.elf;

import com.huawei.agconnect.crash.symbol.lib.binary.BufferUtil;
import com.huawei.agconnect.crash.symbol.lib.ndk.ElfInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A so file being parsed: its bytes and the ElfInfo that the parse fills.
 */
public final class ElfFile {
    static final int IDENT_SIZE = 16;

    public final ByteBuffer buffer;
    public final ElfInfo info;

    public ElfFile(ByteBuffer buffer, ElfInfo info) {
        this.buffer = buffer;
        this.info = info;
    }

    /**
     * Reads the section header table that the parsed header points to. Each ElfSectionHeader holds
     * one whole entry.
     *
     * @return the sections by name
     */
    public Map<String, ElfSectionHeader> sections(ElfHeader header) {
        List<ElfSectionHeader> list = new ArrayList<>();
        for (int i = 0; i < header.shNum; i++) {
            // Each entry is located from shOffset and shEntSize rather than read back to back, so
            // entries larger than the layout that read takes in are still stepped over correctly.
            buffer.position((int) header.shOffset + i * header.shEntSize);
            ElfSectionHeader section = new ElfSectionHeader();
            section.read(buffer, header.is64Bit());
            list.add(section);
        }
        Map<String, ElfSectionHeader> sections = new HashMap<>();
        // This is the file offset of the name string table. Each header's name field is an offset
        // within it, so a name value of 0x1b reads the C string that starts at names+0x1b.
        long names = list.get(header.shStrNdx).offset;
        for (ElfSectionHeader section : list) {
            buffer.position((int) (names + section.name));
            // If two sections share a name, only the last one read stays in the map.
            sections.put(BufferUtil.readCString(buffer), section);
        }
        return sections;
    }
}
