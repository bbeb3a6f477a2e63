/*
 * Reads one attribute/form pair as two ULEB128 values; a pair whose parts are both null or code 0
 * terminates an abbreviation's attribute list.
 */
package com.huawei.agconnect.crash.symbol.lib.dwarf;

import com.huawei.agconnect.crash.symbol.lib.binary.Leb128Reader;

import java.nio.ByteBuffer;

/**
 * Attribute Specification.
 */
public final class AttributeSpec {
    public Attribute attribute;
    public Form form;

    public final void parse(ByteBuffer bf) {
        attribute = Attribute.fromCode((int) Leb128Reader.readUnsigned(bf));
        form = Form.fromCode((int) Leb128Reader.readUnsigned(bf));
    }

    public final boolean isTerminator() {
        return ((attribute == null || attribute.getCode() == 0) && (form == null || form.getCode() == 0));
    }
}
