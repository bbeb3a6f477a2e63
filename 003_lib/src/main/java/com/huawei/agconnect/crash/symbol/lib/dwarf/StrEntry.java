/*
 * Pairs an index with a string value; the fields are public, so they can also be read and written
 * without the accessors.
 */
package com.huawei.agconnect.crash.symbol.lib.dwarf;

/**
 * Str entry.
 */
public final class StrEntry {
    public int index;
    public String value;

    /**
     * The argument is stored as index unchanged.
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
