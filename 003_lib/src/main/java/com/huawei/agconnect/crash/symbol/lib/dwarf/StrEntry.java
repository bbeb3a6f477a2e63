package com.huawei.agconnect.crash.symbol.lib.dwarf;

/**
 * Str entry.
 */
public final class StrEntry {
    public int index;
    public String value;

    /**
     * The argument, named offset, is stored as index unchanged.
     */
    public final void setIndex(int offset) {
        index = offset;
    }

    public final int getIndex() {
        return index;
    }

    public final void setValue(String pairs) {
        value = pairs;
    }

    public final String getValue() {
        return value;
    }
}
