/*
 * Maps DWARF attribute form codes to named constants. toString gives the standard DW_FORM_
 * spelling, for example STRP prints as DW_FORM_strp.
 */
package com.huawei.agconnect.crash.symbol.lib.dwarf;

import java.util.Locale;

/**
 * Attribute value forms of DWARF 2 to 4; other codes give null.
 */
public enum Form {
    ADDR(0x01),
    BLOCK2(0x03),
    BLOCK4(0x04),
    DATA2(0x05),
    DATA4(0x06),
    DATA8(0x07),
    STRING(0x08),
    BLOCK(0x09),
    BLOCK1(0x0a),
    DATA1(0x0b),
    FLAG(0x0c),
    SDATA(0x0d),
    STRP(0x0e),
    UDATA(0x0f),
    REF_ADDR(0x10),
    REF1(0x11),
    REF2(0x12),
    REF4(0x13),
    REF8(0x14),
    REF_UDATA(0x15),
    INDIRECT(0x16),
    SEC_OFFSET(0x17),
    EXPRLOC(0x18),
    FLAG_PRESENT(0x19),
    REF_SIG8(0x20);

    private final int code;

    Form(int code) {
        this.code = code;
    }

    /**
     * Scans all constants in declaration order. For example, 0x0e gives STRP, while 0x02, which
     * has no constant, gives null, so callers must handle null.
     */
    public static Form fromCode(int code) {
        for (Form form : values()) {
            if (form.code == code) {
                return form;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "DW_FORM_" + name().toLowerCase(Locale.ENGLISH);
    }
}
