package com.huawei.agconnect.crash.symbol.lib.dwarf;

/**
 * 用于存储debug_rangs区解析后的地址区间
 *
 */
public final class AddressRange {
    public long start;

    public long length;

    public String name;

    public int fileIndex;

    public final void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public final void setStart(long start) {
        this.start = start;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setLength(long length) {
        this.length = length;
    }

    /**
     * The interval is half-open. Start 0x1000 with length 0x20 covers 0x1000 through 0x101F.
     */
    public final String nameAt(long address) {
        if (address >= start && address < start + length) {
            return name;
        }
        return null;
    }

    /**
     * A result of 0 means no match, so a file index of 0 cannot be told apart from a miss.
     */
    public final int fileIndexAt(long address) {
        if (address >= start && address < start + length) {
            return fileIndex;
        }
        return 0;
    }
}
