/*
 * Reads a shared library file fully into memory, hands the bytes and an ElfInfo to ElfFile and
 * ElfParser, resolves the offsets held in that ElfInfo to source lines with addr2line, and passes
 * the result to a callback. ElfParser's instance is discarded, so it is built only for its side
 * effects. The lookup uses the shared Addr2LineResolver, so its initNdk must have run before
 * parse.
 */
package com.huawei.agconnect.crash.symbol.lib.ndk;

import com.huawei.agconnect.crash.symbol.lib.ParseCallback;
import com.huawei.agconnect.crash.symbol.lib.dwarf.ElfParser;
import com.huawei.agconnect.crash.symbol.lib.elf.ElfFile;
import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * parse a so file and resolve its address lines
 */
public final class SoFileParser {

    private String soPath;
    private ParseCallback listener;

    public SoFileParser(String soPath, ParseCallback listener) {
        this.soPath = soPath;
        this.listener = listener;
    }

    public final Integer parse() {
        ElfInfo info = new ElfInfo(soPath);
        info.setVersion("1.0.0");
        info.setBuildTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // read file to byte array
        File file = new File(soPath);
        try {
            // The int cast needs files below 2 GB. The loop keeps reading after short reads, and a
            // file that ends before its recorded length raises an error.
            byte[] buffer = new byte[(int) file.length()];
            try (FileInputStream inputStream = new FileInputStream(file)) {
                int offset = 0, num = 0;
                while (offset < buffer.length && (num = inputStream.read(buffer, offset, buffer.length - offset)) != -1) {
                    offset += num;
                }
                if (offset < buffer.length) {
                    throw new IOException("Premature end of file");
                }
            }
            ByteBuffer buf = ByteBuffer.wrap(buffer);
            ElfFile elf = new ElfFile(buf, info);
            new ElfParser(elf);
            List<Long> offsets = info.getOffsets();
            // resolveLines returns an empty list when no tool is registered for the machine type.
            List<String> lines = Addr2LineResolver.getInstance().resolveLines(info.getMachineType(), info.getPath(), offsets);
            info.setSymbols(lines);
        } catch (IOException e) {
            AGCLogger.error("Parse SoFile failed : " + e.getMessage());
        }

        // The callback runs even after an I/O failure, with info lacking symbols, and its result
        // becomes parse's return value.
        return listener.accept(info);
    }
}
