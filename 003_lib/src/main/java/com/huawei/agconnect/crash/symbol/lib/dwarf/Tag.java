/*
 * Tag codes always map to a constant and never to null, unlike Form.fromCode. toString gives the
 * DW_TAG_ spelling, for example DW_TAG_subprogram.
 */
package com.huawei.agconnect.crash.symbol.lib.dwarf;

import java.util.Locale;

/**
 * Debugging information entry tag; only functions are told apart, every other tag is OTHER.
 */
public enum Tag {
    SUBPROGRAM,
    OTHER;

    public static Tag fromCode(int code) {
        return code == 0x2e ? SUBPROGRAM : OTHER;
    }

    @Override
    public String toString() {
        return "DW_TAG_" + name().toLowerCase(Locale.ENGLISH);
    }
}
