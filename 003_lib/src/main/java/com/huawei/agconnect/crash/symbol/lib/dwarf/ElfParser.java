/*
 * Reads a shared object's ELF header, section table, build-id note and DWARF debug sections, and
 * stores what it finds in elf.info. Everything runs inside the constructor, in a fixed order. The
 * header comes first and gives the machine and class. Next, ElfFile.sections builds a
 * name-to-header map. Then come the build id, every compile unit in .debug_info keyed by its start
 * offset, and each line program in .debug_line, which DebugLineParser reads together with those
 * units. A section that is absent reads as an empty buffer, so its step does nothing.
 */
package com.huawei.agconnect.crash.symbol.lib.dwarf;

import com.huawei.agconnect.crash.symbol.lib.binary.BufferUtil;
import com.huawei.agconnect.crash.symbol.lib.elf.ElfFile;
import com.huawei.agconnect.crash.symbol.lib.elf.ElfHeader;
import com.huawei.agconnect.crash.symbol.lib.elf.ElfSectionHeader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Parses a so file in its constructor: fills the ElfInfo with the machine type, the class, the
 * build id as uuid, and the addresses of the .debug_line rows.
 */
public final class ElfParser {
    public ElfParser(ElfFile elf) throws IOException {
        ElfHeader header = new ElfHeader();
        if (!header.parse(elf.buffer)) {
            throw new IOException("not an elf file: " + elf.info.getPath());
        }
        elf.info.setMachineType(header.getMachineCode());
        elf.info.setElfClass(header.getElfClassCode());
        Map<String, ElfSectionHeader> sections = elf.sections(header);

        // The note: name size, id size, type, the name padded to 4 bytes, then the id.
        ByteBuffer note = section(elf, sections, ".note.gnu.build-id");
        if (note.hasRemaining()) {
            int nameSize = note.getInt();
            byte[] id = new byte[note.getInt()];
            // The id starts after three 4-byte words (12 bytes) and the name rounded up to a
            // multiple of 4. For example, nameSize 4 gives (4+3)/4*4 = 4, so the id starts at
            // position 16.
            note.position(12 + (nameSize + 3) / 4 * 4);
            note.get(id);
            StringBuilder uuid = new StringBuilder();
            for (byte b : id) {
                // Each byte becomes two lowercase hex digits, so a 20-byte id gives a 40-character
                // uuid.
                uuid.append(String.format(Locale.ENGLISH, "%02x", b));
            }
            elf.info.setUuid(uuid.toString());
        }

        ByteBuffer info = section(elf, sections, ".debug_info");
        ByteBuffer abbrev = section(elf, sections, ".debug_abbrev");
        ByteBuffer str = section(elf, sections, ".debug_str");
        Map<Integer, DebugUnit> units = new HashMap<>();
        while (info.hasRemaining()) {
            // The key is read before the constructor runs, so it is the offset where that unit
            // starts. The loop ends only once the constructors have moved info to its limit.
            units.put(info.position(), new DebugUnit(info, abbrev, str));
        }

        // Each unit's line program gets its own slice, as the parser counts its end from 0.
        ByteBuffer lines = section(elf, sections, ".debug_line");
        DebugLineParser parser = new DebugLineParser();
        parser.setUnits(units);
        for (int at = 0; at < lines.limit(); ) {
            // The first 4 bytes hold the program's length, not counting themselves, so 4 is added.
            // For example, a length field of 0x40 gives a 0x44-byte slice, and the next program
            // starts 0x44 bytes further on. Only the 32-bit length form is read.
            int size = lines.getInt(at) + 4;
            parser.resetUnit();
            parser.parse(BufferUtil.sliceAt(lines, at, size), elf.info);
            at += size;
        }
    }

    /**
     * The named section's bytes, or none when the file lacks it.
     */
    private static ByteBuffer section(ElfFile elf, Map<String, ElfSectionHeader> sections, String name) {
        // A missing section gives a zero-length buffer, so the hasRemaining check and the while
        // and for loops above skip it. Offset and size are cast to int.
        ElfSectionHeader h = sections.get(name);
        return h == null ? ByteBuffer.allocate(0) : BufferUtil.sliceAt(elf.buffer, (int) h.offset, (int) h.size);
    }
}
