package com.huawei.agconnect.crash.symbol.lib.dwarf;

/**
 * Info.
 */
public final class Info {
    /**
     * Plain holder. The setters store size, count and label without any check.
     */
    public int size;
    public int count;
    public String label;

    public final void setSize(int i) {
        size = i;
    }

    public final int getSize() {
        return size;
    }

    public final void setCount(int l) {
        count = l;
    }

    public final int getCount() {
        return count;
    }

    public final void setLabel(String s) {
        label = s;
    }

    public final String getLabel() {
        return label;
    }
}
