/*
 * Holds facts gathered about one ELF library: its path, machine type, class, version, UUID, build
 * time and symbol names. These are filled through setters and read back to name the library and
 * write its symbol table.
 */
package com.huawei.agconnect.crash.symbol.lib.ndk;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ElfInfo {
    /**
     * ELF machine codes; getArch maps each of them to an Android ABI name.
     */
    static final int EM_X86_64 = 0x3E;
    static final int EM_AARCH64 = 0xB7;
    static final int EM_386 = 0x03;
    static final int EM_ARM = 0x28;

    private String path;
    private String uuid;
    private int machineType;
    private String elfClass;
    private String version;
    private String buildTime;

    /**
     * Both lists start empty in the constructor, so an unset list reads as empty rather than null.
     */
    private List<String> symbols;
    private List<Long> offsets;

    public ElfInfo(String path) {
        this.path = path;
        this.symbols = new ArrayList<>();
        this.offsets = new ArrayList<>();
    }

    public final void setMachineType(int type) {
        machineType = type;
    }

    /**
     * elfClassCode is the ELF class byte, where 1 means 32-bit and 2 means 64-bit. Other values
     * stay visible, e.g. 5 gives "ELF/UNKNOWN(5)".
     */
    public final void setElfClass(int elfClassCode) {
        switch (elfClassCode) {
            case 0x01:
                elfClass = "ELF/32-Bit";
                break;
            case 0x02:
                elfClass = "ELF/64-Bit";
                break;
            default:
                elfClass = String.format(Locale.ENGLISH, "ELF/UNKNOWN(%d)", elfClassCode);
        }
    }

    public final void setVersion(String v) {
        version = v;
    }

    public final void setUuid(String id) {
        uuid = id;
    }

    public final void setBuildTime(String time) {
        buildTime = time;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getSymbols.
     */
    public final void setSymbols(List<String> symbols) {
        this.symbols = symbols;
    }

    /**
     * Throws FileNotFoundException unless path is an existing regular file. Otherwise the name is
     * cut at its last .so, matched in any case, so libfoo.so.1 gives libfoo, and a name without
     * .so comes back whole.
     */
    public final String getLibraryName() throws FileNotFoundException {
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            throw new FileNotFoundException("invalid: " + path);
        }
        String name = file.getName();

        int suffixIdx = name.toUpperCase().lastIndexOf(".SO");
        if (suffixIdx == -1) {
            return name;
        }
        return name.substring(0, suffixIdx);
    }

    public final String getElfClass() { return elfClass; }

    public final String getPath() {
        return path;
    }

    public final int getMachineType() {
        return machineType;
    }

    public final String getArch() {
        switch (machineType) {
            case EM_X86_64:
                return "x86_64";
            case EM_AARCH64:
                return "arm64-v8a";
            case EM_386:
                return "x86";
            case EM_ARM:
                return "armeabi-v7";
            default:
                // Unknown codes come back with the code in lowercase hex, e.g. 243 shows f3 in the
                // parentheses.
                return String.format(Locale.ENGLISH, "unkown(%s)", Integer.toHexString(machineType));
        }
    }

    public final String getVersion() {
        return version;
    }

    public final String getUuid() {
        return uuid;
    }

    public final String getBuildTime() {
        return buildTime;
    }

    public final List<String> getSymbols() {
        return symbols;
    }

    /**
     * Returns the live list made in the constructor, so callers can add offsets to it.
     */
    public final List<Long> getOffsets() {
        return offsets;
    }

}
