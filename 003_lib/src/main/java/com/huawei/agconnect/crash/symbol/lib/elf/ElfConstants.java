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
public final class ElfConstants {
    static final int IDENT_SIZE = 16;

    public final ByteBuffer buffer;
    public final ElfInfo info;

    public ElfConstants(ByteBuffer buffer, ElfInfo info) {
        this.buffer = buffer;
        this.info = info;
    }

    /**
     * Reads the section header table that the parsed header points to. Each Elf64Header holds one
     * whole entry, its fields in turn sh_name (flags), sh_type (addr), sh_flags (offset), sh_addr
     * (size), sh_offset (link) and sh_size (info).
     *
     * @return the sections by name
     */
    public Map<String, Elf64Header> sections(ElfHeader header) {
        List<Elf64Header> list = new ArrayList<>();
        for (int i = 0; i < header.shNum; i++) {
            buffer.position((int) header.shOffset + i * header.shEntSize);
            Elf64Header section = new Elf64Header();
            section.read(buffer, header.is64Bit());
            list.add(section);
        }
        Map<String, Elf64Header> sections = new HashMap<>();
        long names = list.get(header.shStrNdx).link;
        for (Elf64Header section : list) {
            buffer.position((int) (names + section.flags));
            sections.put(BufferUtil.readCString(buffer), section);
        }
        return sections;
    }
}
