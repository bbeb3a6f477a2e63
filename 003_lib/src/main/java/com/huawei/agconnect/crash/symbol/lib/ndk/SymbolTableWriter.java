/*
 * Writes one text file per ElfInfo into a directory, named symbol_table_ with the library, arch
 * and UUID joined by underscores. The file holds a header of key:value lines and then each symbol
 * name on its own line. accept runs the whole job and returns a status code: 0 on success, 2 when
 * the library file cannot be found, and 3 on another I/O failure. The private helpers build the
 * same name, header and symbol section that accept produces inline.
 */
package com.huawei.agconnect.crash.symbol.lib.ndk;

import com.huawei.agconnect.crash.symbol.lib.ParseCallback;
import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * 以指定格式输出 Elf Info
 */
public final class SymbolTableWriter implements ParseCallback {
    private static final String SEPARATOR = "_";
    private static final String PREFIX = "symbol_table_";
    private static final String SUFFIX = ".txt";
    private String directory;

    public SymbolTableWriter(String directory) {
        this.directory = directory;
    }

    @Override
    public final int accept(ElfInfo info) {
        try {
            // getLibraryName runs first and throws for a missing source, which returns 2 before
            // any file is opened. A null UUID appears as the text null in the name.
            Path file = Paths.get(directory,
                    PREFIX +
                            info.getLibraryName() + SEPARATOR +
                            info.getArch() + SEPARATOR +
                            info.getUuid() + SUFFIX
            );
            // Creates the file or truncates an existing one, writing UTF-8.
            BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8);

            StringBuilder sb = new StringBuilder();
            sb.append("File:").append(info.getPath()).append(System.lineSeparator())
                    .append("Arch:").append(info.getArch()).append(System.lineSeparator())
                    .append("Format:").append(info.getElfClass()).append(System.lineSeparator())
                    .append("Version:").append(info.getVersion()).append(System.lineSeparator())
                    .append("UUID:").append(info.getUuid()).append(System.lineSeparator())
                    .append("BuildTime:").append(info.getBuildTime()).append(System.lineSeparator());
            writer.write(sb.toString());
            writer.flush();

            writer.write("SymbolTable:" + System.lineSeparator());
            // A failed symbol write is logged, and the remaining symbols are still attempted.
            info.getSymbols().stream().forEach(symbol -> {
                try {
                    writer.write(symbol);
                    writer.newLine();
                } catch (IOException e) {
                    AGCLogger.error("write lines exception: " + e.getMessage());
                }
            });

            writer.close();

            AGCLogger.debug("write symbol in file: " + file.toString());

            return 0;
        } catch (FileNotFoundException e) {
            return 2;
        } catch (IOException e) {
            AGCLogger.error("write file exception: " + e.getMessage());
            return 3;
        }
    }

    private static String fileName(ElfInfo info) throws FileNotFoundException {
        return PREFIX + info.getLibraryName() + SEPARATOR + info.getArch() + SEPARATOR + info.getUuid() + SUFFIX;
    }

    /**
     * Ends each line with the platform line separator, so the header bytes differ between Windows
     * and Unix hosts.
     */
    private static String buildHeader(ElfInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append("File:").append(info.getPath()).append(System.lineSeparator())
                .append("Arch:").append(info.getArch()).append(System.lineSeparator())
                .append("Format:").append(info.getElfClass()).append(System.lineSeparator())
                .append("Version:").append(info.getVersion()).append(System.lineSeparator())
                .append("UUID:").append(info.getUuid()).append(System.lineSeparator())
                .append("BuildTime:").append(info.getBuildTime()).append(System.lineSeparator());

        return sb.toString();
    }

    private static void writeSymbols(BufferedWriter writer, ElfInfo info) throws IOException {
        writer.write("SymbolTable:" + System.lineSeparator());
        info.getSymbols().stream().forEach(symbol -> {
            try {
                writer.write(symbol);
                writer.newLine();
            } catch (IOException e) {
                AGCLogger.error("write lines exception: " + e.getMessage());
            }
        });
    }
}
