/*
 * Checks line-table decoding in two ways. One test compiles a tiny C library with gcc and reads
 * its symbols through SoFileParser. The others feed DebugLineParser hand-built DWARF 4 and 5 line
 * units and compare the row addresses it records. The helper offsets builds each unit in
 * little-endian order: length, version, header length, fixed header fields, tables and program.
 */
package com.huawei.agconnect.crash.symbol.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.agconnect.crash.symbol.lib.dwarf.DebugLineParser;
import com.huawei.agconnect.crash.symbol.lib.ndk.Addr2LineResolver;
import com.huawei.agconnect.crash.symbol.lib.ndk.ElfInfo;
import com.huawei.agconnect.crash.symbol.lib.ndk.SoFileParser;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LineTableTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsALineTableWithNoIncludeDirectory() throws Exception {
        // Compiled from the source's own folder, the line table lists no include directory.
        File dir = tmp.getRoot();
        Files.write(new File(dir, "lib.c").toPath(), "int square(int x) {\n    return x * x;\n}\n".getBytes());
        // Needs gcc on the host. The build runs with dir as the working directory and must exit
        // with status 0.
        assertEquals(0, new ProcessBuilder("gcc", "-g", "-gdwarf-4", "-shared", "-fPIC", "-o", "libdemo.so", "lib.c")
                .directory(dir).inheritIO().start().waitFor());
        assertTrue(Addr2LineResolver.getInstance().initNdk(NativeFixture.ndk(dir).getPath()));
        List<String> symbols = new ArrayList<>();
        new SoFileParser(new File(dir, "libdemo.so").getPath(), info -> {
            symbols.addAll(info.getSymbols());
            return 0;
        }).parse();
        String table = String.join("\n", symbols) + "\n";
        assertTrue(table, Pattern.compile("\tsquare\t\\S*lib.c%3A2\n").matcher(table).find());
    }

    @Test
    public void addsTheFixedAdvanceToTheAddress() {
        // Set address 0x1000, copy, fixed advance by 0x10, a special opcode that moves only the
        // line, advance by 4, end of sequence.
        byte[] tables = {'s', 'r', 'c', 0, 0, 'a', '.', 'c', 0, 1, 0, 0, 0};
        // The tables hold include directory src, a 0 ending that list, then file a.c with
        // directory 1, time 0 and length 0, and a closing 0. Special opcode 0x13 minus opcode base
        // 13 is 6. The address therefore advances 6/14 = 0 and the line -5 + 6%14 = 1, so that row
        // stays at 0x1010.
        byte[] program = {0, 9, 2, 0, 0x10, 0, 0, 0, 0, 0, 0, 1, 9, 0x10, 0, 0x13, 2, 4, 0, 1, 1};
        // Rows come from copy, the special opcode and end of sequence. Fixed advance and advance
        // pc only move the address, which is why 0x1010 and 0x1014 each appear once.
        assertEquals(Arrays.asList(0x1000L, 0x1010L, 0x1014L), offsets(4, tables, program));
    }

    @Test
    public void readsAVersion5LineTable() {
        // Directories as (path, string) and files as (path, string), (directory index, data1);
        // then set address 0x1000, copy, a special opcode that moves by 0x10, end of sequence.
        byte[] tables = {1, 1, 8, 1, '/', 's', 'r', 'c', 0, 2, 1, 8, 2, 11, 1, 'a', '.', 'c', 0, 0};
        // The form codes 8 and 11 in the tables are Form.STRING and Form.DATA1. 0xF3 is 243, and
        // minus opcode base 13 that gives 230. The address therefore moves 230/14 = 16 (0x10), and
        // the line moves -5 + 230%14 = 1.
        byte[] program = {0, 9, 2, 0, 0x10, 0, 0, 0, 0, 0, 0, 1, (byte) 0xF3, 0, 1, 1};
        assertEquals(Arrays.asList(0x1000L, 0x1010L), offsets(5, tables, program));
    }

    /**
     * The offsets that one unit gives: line base -5, line range 14, opcode base 13, then the given
     * directory and file tables and line program.
     */
    private static List<Long> offsets(int version, byte[] tables, byte[] program) {
        // These are minimum instruction length 1, maximum operations per instruction 1 and default
        // is_stmt 1, then line base, line range and opcode base. After them come the operand
        // counts of standard opcodes 1 to 12, which makes 18 bytes.
        byte[] fields = {1, 1, 1, -5, 14, 13, 0, 1, 1, 1, 1, 0, 0, 0, 1, 0, 0, 1};
        // Version 5 adds two bytes after the version: address size 8 and segment selector size 0.
        int sizes = version >= 5 ? 2 : 0;
        int headerLength = fields.length + tables.length;
        ByteBuffer in = ByteBuffer.allocate(10 + sizes + headerLength + program.length).order(ByteOrder.LITTLE_ENDIAN);
        // The unit length leaves out its own 4 bytes, hence 6 + sizes (2 for the version, 4 for
        // the header length). In the version 4 test the header is 18+13 = 31 and the program 21,
        // so the length is 58 in a 62-byte buffer.
        in.putInt(6 + sizes + headerLength + program.length).putShort((short) version);
        if (version >= 5) {
            in.put((byte) 8).put((byte) 0);
        }
        in.putInt(headerLength).put(fields).put(tables).put(program).flip();
        DebugLineParser parser = new DebugLineParser();
        parser.setUnits(new HashMap<>());
        ElfInfo info = new ElfInfo("libdemo.so");
        parser.parse(in, info);
        return info.getOffsets();
    }
}
