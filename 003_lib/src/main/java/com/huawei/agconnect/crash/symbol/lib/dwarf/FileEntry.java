/*
 * Holds one file from a line table's file list: its position in that list, the position of its
 * directory, and its name. Each value sits in a public field that also has a getter and a setter.
 */
package com.huawei.agconnect.crash.symbol.lib.dwarf;

/**
 * FileEntry.
 */
public final class FileEntry {
    /**
     * Plain holder. The setters store index, dirIndex and name without any check.
     */
    public int index;
    public int dirIndex;
    public String name;

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    public final void setDirIndex(int dirIndex) {
        this.dirIndex = dirIndex;
    }

    public final int getDirIndex() {
        return dirIndex;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
