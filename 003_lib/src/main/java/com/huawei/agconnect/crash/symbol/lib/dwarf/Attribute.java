package com.huawei.agconnect.crash.symbol.lib.dwarf;

import java.util.Locale;

/**
 * The attributes a function's address range is built from; other codes give null.
 */
public enum Attribute {
    NAME(0x03),
    LOW_PC(0x11),
    HIGH_PC(0x12),
    DECL_FILE(0x3a);

    private final int code;

    Attribute(int code) {
        this.code = code;
    }

    public static Attribute fromCode(int code) {
        for (Attribute attribute : values()) {
            if (attribute.code == code) {
                return attribute;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "DW_AT_" + name().toLowerCase(Locale.ENGLISH);
    }
}
