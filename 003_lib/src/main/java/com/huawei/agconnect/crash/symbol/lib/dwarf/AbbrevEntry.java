/*
 * Decodes one DWARF abbreviation declaration from the buffer's current position. It reads a
 * ULEB128 code, a ULEB128 tag and a one-byte children flag, then attribute/form pairs up to the
 * terminating pair. The buffer is left just past that terminator, ready for the next entry.
 */
package com.huawei.agconnect.crash.symbol.lib.dwarf;

import com.huawei.agconnect.crash.symbol.lib.binary.Leb128Reader;
import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Abbrev entry.
 */
public final class AbbrevEntry {
    public int offset;
    public int code;
    public Tag tag;
    public List<AttributeSpec> attributes = new ArrayList<AttributeSpec>();
    public boolean hasChildren;

    public final void parse(ByteBuffer bf) {
        offset = bf.position();
        code = (int) Leb128Reader.readUnsigned(bf);
        // A zero code ends an abbreviation list, so only offset and code are set and tag stays
        // null.
        if (code == 0) {
            return;
        }

        tag = Tag.fromCode((int) Leb128Reader.readUnsigned(bf));
        hasChildren = (bf.get() != 0);
        AGCLogger.debug("Abbrev Number: " + code + " (" + tag.toString() + ")");
        do {
            AttributeSpec spec = new AttributeSpec();
            spec.parse(bf);
            if (spec.isTerminator()) {
                break;
            }
            AGCLogger.debug("  Entry at:" + (spec.attribute == null ? null : spec.attribute.toString())
            + " form:" + (spec.form == null ? null : spec.form.toString()));
            attributes.add(spec);
        } while (true);
    }

    private List<AttributeSpec> getAttributes() {
        return this.attributes;
    }
}
