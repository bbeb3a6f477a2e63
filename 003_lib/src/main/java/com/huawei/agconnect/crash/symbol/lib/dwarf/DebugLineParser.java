package com.huawei.agconnect.crash.symbol.lib.dwarf;

import com.huawei.agconnect.crash.symbol.lib.binary.BufferUtil;
import com.huawei.agconnect.crash.symbol.lib.binary.Leb128Reader;
import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;
import com.huawei.agconnect.crash.symbol.lib.ndk.ElfInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 符号化的核心模块，用于解析debug_line段，该段为所有用户对象包含的行信息段，其中包括了函数信息，代码行信息等
 *
 */
public final class DebugLineParser {
    private final byte OP_EXTENDED = 0;

    private final byte OP_COPY = 1;

    private final byte OP_ADVANCE_PC = 2;

    private final byte OP_ADVANCE_LINE = 3;

    private final byte OP_SET_FILE = 4;

    private final byte OP_SET_COLUMN = 5;

    private final byte OP_NEGATE_STMT = 6;

    private final byte OP_SET_BASIC_BLOCK = 7;

    private final byte OP_CONST_ADD_PC = 8;

    private final byte OP_FIXED_ADVANCE_PC = 9;

    private final byte OP_SET_PROLOGUE_END = 10;

    private final byte OP_SET_EPILOGUE_BEGIN = 11;

    private final byte OP_SET_ISA = 12;

    private final byte EXT_END_SEQUENCE = 1;

    private final byte EXT_SET_ADDRESS = 2;

    private final byte EXT_DEFINE_FILE = 3;

    private final byte EXT_SET_DISCRIMINATOR = 4;

    Map<Integer, DebugUnit> units; //NOPMD

    /**
     * 这里为debug_line段的段头格式信息
     */
    private int length;

    private short version;

    private byte addressSize;

    private byte segmentSelectorSize;

    private int headerLength;

    private byte minInstructionLength;

    private byte maxOpsPerInstruction;

    private byte defaultIsStmt;

    private byte lineBase;

    private byte lineRange;

    private byte opcodeBase;

    /**
     * 其中address/view/file/line/column/...与寄存器名称相同，原意为标准指令集中初始化的寄存器变量
     */
    private long address;

    private int view;

    private int fileIndex;

    private int line;
    private int column;

    private int isStmt;

    private int basicBlock;

    private byte opIndex;

    private byte discriminator;

    private int discriminator2;

    private List<FileEntry> fileEntries = new ArrayList<FileEntry>();

    private List<StrEntry> dirEntries = new ArrayList<StrEntry>();

    private int programStart;

    private int programEnd;

    private boolean addressSeen;

    private long lastAddress;

    private int lastLine;

    /**
     * Returns the name of the first range, across all units, whose half-open interval
     * holds the address, or null when none does. Units are scanned in the map's iteration order,
     * so with overlapping ranges that order decides which name wins.
     */
    private String getFunctionName(long lookupAddress) {
        String name = null;
        for (DebugUnit unit : units.values()) {
            for (AddressRange range : unit.ranges) {
                name = range.nameAt(lookupAddress);
                if (null != name) {
                    return name;
                }
            }
        }
        return name;
    }

    /**
     * Puts the state-machine registers back to their start-of-sequence values. It runs after the
     * header and after each end-of-sequence. lastAddress, lastLine and addressSeen are left alone,
     * so their tracking carries across sequences.
     */
    private void resetState(int defaultIsStmt) {
        address = 0;
        view = 0;
        fileIndex = 1;
        line = 1;
        column = 0;
        isStmt = defaultIsStmt;
        basicBlock = 0;
        opIndex = 0;
        discriminator = 0;
        discriminator2 = 0;
    }

    private void parseHeader(ByteBuffer in) {
        StringBuilder buf = new StringBuilder();
        // BufferUtil.skip passes over nothing, so the unit length is read where the buffer stands,
        // at the start of the caller's slice.
        BufferUtil.skip(in, 32);
        length = in.getInt();
        version = in.getShort();
        // Only version 5 and later carry the address-size and segment-selector-size bytes.
        if (version >= 5) {
            addressSize = in.get();
            segmentSelectorSize = in.get();
        }

        headerLength = in.getInt();
        programStart = in.position() + headerLength;
        minInstructionLength = in.get();
        // Versions below 4 have no maximum-operations field, so 1 is assumed.
        if (version >= 4) {
            maxOpsPerInstruction = in.get();
        } else {
            maxOpsPerInstruction = 1;
        }
        defaultIsStmt = in.get();
        lineBase = in.get();
        lineRange = in.get();
        opcodeBase = in.get();
        // programEnd is an absolute buffer position and grows with every header parsed. A length
        // of 0x100 moves it on by 0x104, because the 4-byte length field is counted as well. Only
        // resetUnit sets it back to zero.
        programEnd += (length + 4);

        buf.append("DebugLine ").append(" len:").append(length).append(" ")
                .append(version).append(" ").append(headerLength).append(" ")
                .append(maxOpsPerInstruction).append(" ")
                .append(minInstructionLength).append(" ")
                .append(defaultIsStmt).append(" ").append(lineBase).append(" ")
                .append(lineRange).append(" ").append(opcodeBase);
        AGCLogger.debug(buf.toString());
        // This consumes one argument-count byte per standard opcode so that the directory table
        // starts at the right place. With opcodeBase 13 it reads 12 bytes.
        for (int i = 1; i < opcodeBase; i++) {
            AGCLogger.debug("Opcode:" + i + " has " + in.get() + " args ");
        }
        resetState(defaultIsStmt);
    }

    /**
     * Returns the index of the first range holding the address, or 0 when none does. The caller
     * passes this value on to getFilePath as a file number.
     */
    private int getFileIndex(long lookupAddress) {
        int index = 0;
        for (DebugUnit unit : units.values()) {
            for (AddressRange range : unit.ranges) {
                index = range.fileIndexAt(lookupAddress);
                if (0 != index) {
                    return index;
                }
            }
        }
        return index;
    }

    /**
     * Looks up the file whose number (FileEntry.index) equals index, then the directory its dirIndex
     * refers to. It returns null when either one is not found.
     */
    private String getFilePath(int index) {
        int dirIndex = 1;
        String name = null;
        String path = null;

        for (FileEntry file : fileEntries) {
            if (file.index == index) {
                dirIndex = file.dirIndex;
                name = file.name;
                break;
            }
        }
        // The last directory with a matching number wins. Numbering starts at 1, so a directory
        // index of 0 never matches and the result is null.
        for (StrEntry dir : dirEntries) {
            if (dir.index == dirIndex) {
                path = dir.value;
            }
        }
        if (name != null && path != null) {
            return path + "\\" + name;
        }
        return null;
    }

    /**
     * The constant step is that of special opcode 255. With opcodeBase 13, lineRange 14 and
     * minInstructionLength 4 this gives 242 / 14 = 17 operations, an advance of 68 bytes. A
     * lineRange of 0 throws ArithmeticException.
     */
    private void advanceConstPc() {
        int adjustedOpcode = 255 - opcodeBase;
        int operationAdvance = adjustedOpcode / lineRange;
        if (maxOpsPerInstruction == 1) {
            long addressRangeDelta = minInstructionLength
                    * operationAdvance;
            address += addressRangeDelta;
            if (addressRangeDelta != 0) {
                view = 0;
            }
            AGCLogger.debug(
                    "Advance PC by constant " + addressRangeDelta + " to 0x"
                            + Long.toHexString(address));
        } else {
            long addressRangeDelta = minInstructionLength
                    * (((opIndex + operationAdvance) / maxOpsPerInstruction));
            address += addressRangeDelta;
            opIndex = (byte) ((opIndex + operationAdvance)
                    % maxOpsPerInstruction);
            if (addressRangeDelta != 0) {
                view = 0;
            }
            AGCLogger.debug(
                    "Advance PC by constant " + operationAdvance + " to 0x"
                            + Long.toHexString(address) + "[" + opIndex + "]");
        }
    }

    private void runLineProgram(ByteBuffer in, ElfInfo elfInfo) {
        String fileName;
        String functionName;
        // The program ends at programEnd or at the end of the buffer, whichever comes first.
        while (in.hasRemaining() && in.position() < programEnd) {
            short opcode = DebugUnit.readUnsignedByte(in);
            // Bytes below opcodeBase are standard opcodes and the rest are special opcodes. The
            // byte is read unsigned so that values above 127 reach the special branch.
            if (opcode < opcodeBase) {
                switch (opcode) {
                    case OP_EXTENDED:
                        extendedOpcode(in, elfInfo);
                        break;
                    case OP_COPY:
                        AGCLogger.debug(" Copy");
                        if (view != 0) {
                            AGCLogger.debug(" view " + view);
                        }
                        // view counts rows emitted at the same address. Any non-zero address
                        // advance sets it back to 0.
                        view++;
                        break;
                    case OP_ADVANCE_PC:
                        int operationAdvance = (int) Leb128Reader.readUnsigned(in);
                        if (maxOpsPerInstruction == 1) {
                            int addressRangeDelta = minInstructionLength * operationAdvance;
                            address += addressRangeDelta;
                            if (addressRangeDelta != 0) {
                                view = 0;
                            }
                            AGCLogger.debug("Advance PC by " + addressRangeDelta + " to 0x" + Long.toHexString(address));

                        } else {
                            int addressRangeDelta = minInstructionLength * (((opIndex + operationAdvance) / maxOpsPerInstruction));
                            address += addressRangeDelta;
                            opIndex = (byte) ((opIndex + operationAdvance) % maxOpsPerInstruction);
                            if (addressRangeDelta != 0) {
                                view = 0;
                            }
                            AGCLogger.debug("Advance PC by " + operationAdvance + " to 0x" + Long.toHexString(address) + "[" + opIndex + "]");
                        }
                        // An offset is recorded only when the address passes the highest one
                        // recorded so far, so the offsets list stays strictly increasing after the
                        // first address.
                        if (lastAddress < address) {
                            elfInfo.getOffsets().add(address);
                            lastAddress = address;
                        }
                        break;
                    case OP_ADVANCE_LINE:
                        int lineAdvance = Leb128Reader.readSigned(in);
                        line += lineAdvance;
                        AGCLogger.debug(" Advance Line by "
                                + lineAdvance + " to " + line);
                        // The logged row covers lastAddress up to address with the line in effect
                        // before this advance. lastLine only catches up once the address has
                        // moved.
                        if (lastAddress < address) {
                            fileName = getFilePath(getFileIndex(lastAddress));
                            functionName = getFunctionName(lastAddress);
                            elfInfo.getOffsets().add(address);
                            StringBuilder buf = new StringBuilder();
                            AGCLogger.debug(buf
                                    .append(Long.toHexString(lastAddress))
                                    .append(" ")
                                    .append(Long.toHexString(address))
                                    .append("    ").append(functionName)
                                    .append("    ").append(fileName).append(" ")
                                    .append(lastLine).toString());
                            lastAddress = address;
                            lastLine = line;
                        }
                        break;
                    case OP_SET_FILE:
                        fileIndex = (int) Leb128Reader.readUnsigned(in);
                        AGCLogger.debug(
                                "Set File Name to entry " + fileIndex + " in the File Name Table");
                        break;
                    case OP_SET_COLUMN:
                        column = (int) Leb128Reader.readUnsigned(in);
                        AGCLogger.debug("Set column to " + column);
                        break;
                    case OP_NEGATE_STMT: // toggles the stmt register
                        isStmt = (isStmt != 0) ? 0 : 1;
                        AGCLogger.debug("Set is_stmt to " + isStmt);
                        break;
                    case OP_SET_BASIC_BLOCK:
                        AGCLogger.debug("Set basic block");
                        basicBlock = 1;
                        break;
                    case OP_CONST_ADD_PC:// add to the address register of the state
                        // machine the address increment
                        int adjustedOpcode = 255 - opcodeBase;
                        int constAdvance = adjustedOpcode / lineRange;
                        if (maxOpsPerInstruction == 1) {
                            int addressRangeDelta = minInstructionLength * constAdvance;
                            address += addressRangeDelta;
                            if (addressRangeDelta != 0) {
                                view = 0;
                            }
                            AGCLogger.debug("Advance PC by constant " + addressRangeDelta + " to 0x" + Long.toHexString(address));
                        } else {
                            int addressRangeDelta = minInstructionLength * (((opIndex + constAdvance) / maxOpsPerInstruction));
                            address += addressRangeDelta;
                            opIndex = (byte) ((opIndex + constAdvance) % maxOpsPerInstruction);
                            if (addressRangeDelta != 0) {
                                view = 0;
                            }
                            AGCLogger.debug("Advance PC by constant " + constAdvance + " to 0x" + Long.toHexString(address) + "[" + opIndex + "]");
                        }
                        break;
                    case OP_FIXED_ADVANCE_PC:// the 2-byte operand is added to the address
                        address += DebugUnit.readUnsignedShort(in);
                        break;
                    case OP_SET_PROLOGUE_END:
                        AGCLogger.debug(" Set prologue_end to true");
                        break;
                    case OP_SET_EPILOGUE_BEGIN:
                        AGCLogger.debug(" Set epilogue_begin to true");
                        break;
                    case OP_SET_ISA:
                        int isa = (int) Leb128Reader.readUnsigned(in);
                        AGCLogger.debug(" Set ISA to" + isa);
                        break;
                    default:
                        AGCLogger.debug(" Unknown opcode " + opcode + " with operands");
                        break;
                }
            } else {
                // Special Opcodes
                opcode = (short) (opcode - opcodeBase);
                // Worked example with opcodeBase 13, lineBase -5 and lineRange 14: raw byte 75
                // gives 62, so 4 operations and a line delta of -5 + 62 % 14 = +1.
                int operationAdvance = opcode / lineRange;
                // With one operation per instruction, opIndex stays 0 and the address moves in
                // whole instructions.
                if (maxOpsPerInstruction == 1) {
                    int addressRangeDelta = minInstructionLength * operationAdvance;
                    address += addressRangeDelta;
                    if (addressRangeDelta != 0) {
                        view = 0;
                    }
                    int lineAdvance = lineBase + (opcode % lineRange);
                    line += lineAdvance;
                    AGCLogger.debug("Special opcode " + opcode + ": advance Address by " + addressRangeDelta + " to 0x" + Long.toHexString(address)
                            + " and Line by  " + lineAdvance + " to " + line);
                } else {
                    int addressRangeDelta = minInstructionLength * (((opIndex + operationAdvance) / maxOpsPerInstruction));
                    address += addressRangeDelta;
                    opIndex = (byte) ((opIndex + operationAdvance) % maxOpsPerInstruction);
                    if (addressRangeDelta != 0) {
                        view = 0;
                    }
                    int lineAdvance = lineBase + (opcode % lineRange);
                    line += lineAdvance;
                    AGCLogger.debug("Special opcode " + opcode + ": advance Address by " + operationAdvance + " to 0x" + Long.toHexString(address)
                            + "[" + opIndex + "]" + " and Line by  " + lineAdvance + " to " + line);
                }
                if (lastAddress < address) {
                    fileName = getFilePath(getFileIndex(lastAddress));
                    functionName = getFunctionName(lastAddress);
                    elfInfo.getOffsets().add(address);
                    StringBuilder buf = new StringBuilder();
                    AGCLogger.debug(
                            buf.append(Long.toHexString(lastAddress)).append(" ")
                                    .append(Long.toHexString(address))
                                    .append("    ").append(functionName)
                                    .append("    ").append(fileName).append(" ")
                                    .append(lastLine).toString());
                    lastAddress = address;
                }
                // Unlike the advance-line case, lastLine follows every special opcode, even when
                // the address did not move.
                lastLine = line;
            }
        }
    }

    /**
     * Reads NUL-terminated names numbered from 1. The NUL is appended before the check, so each
     * stored value ends with a '\0' character. A zero byte right after a terminator ends the table
     * and is consumed, and a zero byte in place of the first name leaves the table empty.
     */
    private void parseDirectoryTable(ByteBuffer in) {
        StringBuilder buf = new StringBuilder();
        int count = 0;
        AGCLogger.debug("The Directory Table" + " (offset 0x" + Integer.toHexString(in.position()) + "):");
        while (in.remaining() > 0) {
            short c = in.get();
            buf.append((char) c);
            if (c != 0) {
            } else {
                if (buf.length() == 1) {
                    break;
                }
                count++;
                StrEntry entry = new StrEntry();
                entry.index = count;
                entry.value = buf.toString();
                dirEntries.add(entry);
                AGCLogger.debug("dir " + count + " " + buf.toString());
                buf.delete(0, buf.toString().length());
                ((Buffer) in).mark();
                // Peeks one byte. mark and reset are called through Buffer so that they bind to
                // the Buffer methods, which exist on Java 8 as well as on later runtimes where
                // ByteBuffer overrides them.
                short next = in.get();
                if (next == 0) {
                    break;
                }
                ((Buffer) in).reset();
            }
        }
    }

    /**
     * Entries are numbered from 1 into FileEntry.index, with the directory index in dirIndex.
     * Entries from earlier parse calls stay in the list, and getFilePath takes the first match.
     */
    private void parseFileNameTable(ByteBuffer in) {
        int count = 0;
        StringBuilder buf = new StringBuilder();
        AGCLogger.debug("The File Name Table" + " (offset 0x" + Integer.toHexString(in.position()) + "):");
        while (in.remaining() > 0) {
            short c = in.get();
            buf.append((char) c);
            if (c != 0) {
            } else {
                count++;
                // The directory index is taken as a single byte and the two following bytes are
                // skipped. This layout holds only when each of those three values fits in one
                // byte.
                byte dirIndex = in.get();
                FileEntry entry = new FileEntry();
                entry.index = count;
                entry.dirIndex = dirIndex;
                entry.name = buf.toString();
                fileEntries.add(entry);
                AGCLogger.debug("file Entry: " + count + " dir " + dirIndex + " " + buf.toString());
                buf.delete(0, buf.toString().length());
                in.getShort();
                ((Buffer) in).mark();
                short next = in.get();
                if (next == 0) {
                    break;
                }
                ((Buffer) in).reset();
            }
        }
    }

    private void extendedOpcode(ByteBuffer in, ElfInfo elfInfo) {
        // len counts the sub-opcode byte plus its operands, so 9 means an 8-byte address, 5 a
        // 4-byte one and 3 a 2-byte one.
        int len = (int) Leb128Reader.readUnsigned(in);
        short subOpcode = DebugUnit.readUnsignedByte(in);
        switch (subOpcode) {
            case EXT_END_SEQUENCE:
                AGCLogger.debug("Extended opcode " + subOpcode + ": End of Sequence ");
                resetState(defaultIsStmt);
                break;
            case EXT_SET_ADDRESS:
                if (len > 9) {
                    AGCLogger.error("address op err " + len);
                }
                if (len == 9) {
                    address = in.getLong();
                } else if (len == 5) {
                    address = in.getInt();
                } else if (len == 3) {
                    address = in.getShort();
                } else {
                    // little-endian address of len - 1 bytes
                    long[] addressBytes = new long[len - 1];
                    long value = 0L;
                    // Any other length is assembled little-endian from len - 1 bytes. For example,
                    // bytes 0x10 0x20 0x30 give 0x302010.
                    for (int i = 0; i < len - 1; i++) {
                        addressBytes[i] = DebugUnit.readUnsignedByte(in);
                        value += addressBytes[i] << 8 * i;
                    }
                    address = value;
                    AGCLogger.warn("address op err " + len);
                }
                view = 0;
                opIndex = 0;
                // Only the first set-address after resetUnit seeds lastAddress and records an offset.
                // Later ones must exceed lastAddress to be recorded.
                if (!addressSeen) {
                    lastAddress = address;
                    elfInfo.getOffsets().add(address);
                    addressSeen = true;
                }
                AGCLogger.debug("Extended opcode " + subOpcode + ": set Address to 0x" + Long.toHexString(address));
                break;
            case EXT_DEFINE_FILE://not support
                // Skips the file name up to and including its NUL.
                while (in.get() != 0 && in.hasRemaining()) {
                }
                // The three operand reads happen while the message is built, so they consume the
                // bytes whether or not debug output is shown. Moving them behind a logging check
                // would shift the stream.
                AGCLogger.debug("Extended opcode " + subOpcode + " Dir " + (int) Leb128Reader.readUnsigned(in) + " time "
                        + (int) Leb128Reader.readUnsigned(in) + " size " + (int) Leb128Reader.readUnsigned(in));
                break;
            case EXT_SET_DISCRIMINATOR:
                long uval = Leb128Reader.readUnsigned(in);
                AGCLogger.debug("Extended opcode " + subOpcode + ": set Discriminator to " + (int) uval);
                break;
            default:
                AGCLogger.error("Extended opcode " + subOpcode);
                break;
        }
    }

    /**
     * Same advance as the advance-pc opcode, with the same rule that an offset is recorded only
     * above lastAddress.
     */
    private void advancePc(ByteBuffer in, ElfInfo elfInfo) {
        long addressRangeDelta;
        int operationAdvance = (int) Leb128Reader.readUnsigned(in);
        if (maxOpsPerInstruction == 1) {
            addressRangeDelta = minInstructionLength * operationAdvance;
            address += addressRangeDelta;
            if (addressRangeDelta != 0) {
                view = 0;
            }
            AGCLogger.debug("Advance PC by " + addressRangeDelta + " to 0x" + Long.toHexString(address));
        } else {
            addressRangeDelta = minInstructionLength * (((opIndex + operationAdvance) / maxOpsPerInstruction));
            address += addressRangeDelta;
            opIndex = (byte) ((opIndex + operationAdvance) % maxOpsPerInstruction);
            if (addressRangeDelta != 0) {
                view = 0;
            }
            AGCLogger.debug("Advance PC by " + operationAdvance + " to 0x" + Long.toHexString(address) + "[" + opIndex + "]");
        }
        if (lastAddress < address) {
            elfInfo.getOffsets().add(address);
            lastAddress = address;
        }
    }

    /**
     * This must be set before parse, because the file and source lookups iterate over it.
     */
    public final void setUnits(Map<Integer, DebugUnit> units) {
        this.units = units;
    }

    /**
     * 解析debug_line段，获取对应的行信息
     *
     * @param in      待解析数据流
     * @param elfInfo elf信息
     */
    public final void parse(ByteBuffer in, ElfInfo elfInfo) {
        // The order is fixed because each step reads on from where the previous one stopped.
        // Version 5 tables have a layout of their own; they are passed over to where the header
        // length puts the program.
        parseHeader(in);
        if (version >= 5) {
            ((Buffer) in).position(programStart);
        } else {
            parseDirectoryTable(in);
            parseFileNameTable(in);
        }
        runLineProgram(in, elfInfo);
    }

    /**
     * Clears only addressSeen and programEnd. lastAddress, lastLine and both tables keep their
     * contents.
     */
    public final void resetUnit() {
        addressSeen = false;
        programEnd = 0;
    }
}
