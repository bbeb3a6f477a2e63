package com.huawei.agconnect.crash.symbol.lib.dwarf;

import com.huawei.agconnect.crash.symbol.lib.binary.BinaryReader;
import com.huawei.agconnect.crash.symbol.lib.binary.BufferUtil;
import com.huawei.agconnect.crash.symbol.lib.binary.Leb128Reader;
import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One compile unit of .debug_info, read for the address ranges of its functions.
 */
public final class DebugUnit {
    List<AddressRange> ranges = new ArrayList<>();

    /**
     * Reads the 32-bit DWARF 2 to 4 unit at the position of info and leaves info after it. abbrev
     * and str are the whole .debug_abbrev and .debug_str sections.
     */
    DebugUnit(ByteBuffer info, ByteBuffer abbrev, ByteBuffer str) {
        int end = info.position() + 4 + info.getInt();
        int version = readUnsignedShort(info);
        try {
            if (version < 2 || version > 4) {
                throw new IllegalArgumentException("version " + version);
            }
            abbrev.position((int) readUnsignedInt(info));
            int addressSize = readUnsignedByte(info);
            Map<Integer, AbbrevEntry> entries = new HashMap<>();
            for (AbbrevEntry entry = new AbbrevEntry(); ; entry = new AbbrevEntry()) {
                entry.parse(abbrev);
                if (entry.code == 0) {
                    break;
                }
                entries.put(entry.code, entry);
            }
            while (info.position() < end) {
                // Code 0 ends a list of children.
                AbbrevEntry entry = entries.get((int) Leb128Reader.readUnsigned(info));
                if (entry == null) {
                    continue;
                }
                AddressRange range = new AddressRange();
                boolean highIsLength = false;
                for (AttributeSpec spec : entry.attributes) {
                    Object value = readValue(spec.form, info, str, addressSize);
                    if (spec.attribute == Attribute.NAME) {
                        range.setName((String) value);
                    } else if (spec.attribute == Attribute.LOW_PC) {
                        range.setStart((Long) value);
                    } else if (spec.attribute == Attribute.HIGH_PC) {
                        range.setLength((Long) value);
                        highIsLength = spec.form != Form.ADDR;
                    } else if (spec.attribute == Attribute.DECL_FILE) {
                        range.setFileIndex(((Long) value).intValue());
                    }
                }
                if (entry.tag == Tag.SUBPROGRAM && range.length != 0) {
                    if (!highIsLength) {
                        range.setLength(range.length - range.start);
                    }
                    ranges.add(range);
                }
            }
        } catch (RuntimeException e) {
            AGCLogger.warn("Skip debug info unit: " + e);
        }
        info.position(end);
    }

    private static Object readValue(Form form, ByteBuffer in, ByteBuffer str, int addressSize) {
        switch (form) {
            case ADDR:
                return addressSize == 8 ? in.getLong() : readUnsignedInt(in);
            case DATA1:
            case REF1:
            case FLAG:
                return (long) readUnsignedByte(in);
            case DATA2:
            case REF2:
                return (long) readUnsignedShort(in);
            case DATA4:
            case REF4:
            case REF_ADDR:
            case SEC_OFFSET:
                return readUnsignedInt(in);
            case DATA8:
            case REF8:
            case REF_SIG8:
                return in.getLong();
            case SDATA:
                return (long) Leb128Reader.readSigned(in);
            case UDATA:
            case REF_UDATA:
                return Leb128Reader.readUnsigned(in);
            case STRING:
                return BufferUtil.readCString(in);
            case STRP:
                str.position((int) readUnsignedInt(in));
                return BufferUtil.readCString(str);
            case FLAG_PRESENT:
                return 1L;
            case INDIRECT:
                return readValue(Form.fromCode((int) Leb128Reader.readUnsigned(in)), in, str, addressSize);
            default:
                // The blocks: a length, then that many bytes.
                long length = form == Form.BLOCK1 ? readUnsignedByte(in)
                        : form == Form.BLOCK2 ? readUnsignedShort(in)
                        : form == Form.BLOCK4 ? readUnsignedInt(in) : Leb128Reader.readUnsigned(in);
                in.position(in.position() + (int) length);
                return length;
        }
    }

    public static short readUnsignedByte(ByteBuffer buffer) {
        return BinaryReader.readUnsignedByte(buffer);
    }

    public static int readUnsignedShort(ByteBuffer buffer) {
        return BinaryReader.readUnsignedShort(buffer);
    }

    public static long readUnsignedInt(ByteBuffer buffer) {
        return BinaryReader.readUnsignedInt(buffer);
    }
}
