package com.huawei.agconnect.crash.symbol.lib.dwarf;

import com.huawei.agconnect.crash.symbol.lib.binary.BufferUtil;
import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;
import com.huawei.agconnect.crash.symbol.lib.ndk.ElfInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    private int headerLength;
    private int programEnd;
    private int length;

    private byte addressSize;
    private byte segmentSelectorSize;
    private byte maxOpsPerInstruction;
    private byte minInstructionLength;
    private byte lineBase;
    private byte lineRange;
    private byte opcodeBase;
    private byte defaultIsStmt;

    private short version;

    private int fileIndex;
    private int line;
    private long address;
    private int view;
    private int basicBlock;
    private byte opIndex;
    private int column;
    private int isStmt;
    private byte discriminator;
    private int discriminator2;
    private long lastAddress;
    private int lastLine;
    private boolean addressSeen;

    private List<Info> fileEntries;
    private List<StrEntry> dirEntries;

    Map<Integer, DebugUnit> sections;

    public DebugLineParser() {
        fileEntries = new ArrayList<>();
        dirEntries = new ArrayList<>();
    }

    public final void setSections(Map<Integer, DebugUnit> sections) {
        this.sections = sections;
    }

    private void resetState(int defaultIsStmt) {
        address = 0;
        opIndex = 0;
        fileIndex = 1;
        line = 1;
        column = 0;
        isStmt = defaultIsStmt;
        basicBlock = 0;
        view = 0;
        discriminator2 = 0;
        discriminator = 0;
    }

    public final void reset2() {
        addressSeen = false;
        programEnd = 0;
    }

    public final void parse(ByteBuffer buffer, ElfInfo info) {
        BufferUtil.skip(buffer, 32);
        length = buffer.getInt();
        version = buffer.getShort();
        if (version >= 5) {
            addressSize = buffer.get();
            segmentSelectorSize = buffer.get();
        }
        headerLength = buffer.getInt();
        if (version >= 4) {
            maxOpsPerInstruction = buffer.get();
        } else {
            maxOpsPerInstruction = 1;
        }
        minInstructionLength = buffer.get();
        defaultIsStmt = buffer.get();
        lineBase = buffer.get();
        lineRange = buffer.get();
        opcodeBase = buffer.get();

        programEnd = length + programEnd + 4;

        AGCLogger.debug("DebugLine  len:" + length + " " + version
                + " " + headerLength + " " + maxOpsPerInstruction + " "
                + minInstructionLength + " " + defaultIsStmt + " " + lineBase + " "
                + lineRange + " " + opcodeBase);

        for (int i = 1; i < opcodeBase; i++) {
            AGCLogger.debug("Opcode:" + i + " has " + buffer.get() + " args ");
        }

        resetState(defaultIsStmt);
        parseDirectoryTable(buffer);
        parseFileNameTable(buffer);
        runLineProgram(buffer, info);
    }

    private void parseHeader(ByteBuffer buffer) {
        BufferUtil.skip(buffer, 32);

        length = buffer.getInt();
        version = buffer.getShort();

        if (version >= 5) {
            addressSize = buffer.get();
            segmentSelectorSize = buffer.get();
        }

        headerLength = buffer.getInt();

        if (version >= 4) {
            maxOpsPerInstruction = buffer.get();
        } else {
            maxOpsPerInstruction = 1;
        }

        minInstructionLength = buffer.get();
        defaultIsStmt = buffer.get();
        lineBase = buffer.get();
        lineRange = buffer.get();
        opcodeBase = buffer.get();

        programEnd = length + programEnd + 4;

        AGCLogger.debug("DebugLine  len:" + length + " " + version
                + " " + headerLength + " " + maxOpsPerInstruction + " "
                + minInstructionLength + " " + defaultIsStmt + " " + lineBase + " "
                + lineRange + " " + opcodeBase);

        for (int i = 1; i < opcodeBase; i++) {
            AGCLogger.debug("Opcode:" + i + " has " + buffer.get() + " args ");
        }

        resetState(defaultIsStmt);
    }

    private void parseDirectoryTable(ByteBuffer buffer) {
        AGCLogger.debug("The Directory Table "
                + "(offset 0x" + Integer.toHexString(buffer.position()) + "):");
        int dirIndex = 0;
        StringBuilder sb = new StringBuilder();
        while (buffer.remaining() > 0) {
            char c = (char) buffer.get();
            sb.append(c);

            if (c == '\u0000') {
                ++dirIndex;
                StrEntry info = new StrEntry();
                info.index = dirIndex;
                info.value = sb.toString();
                dirEntries.add(info);
                AGCLogger.debug("dir " + dirIndex + " " + sb.toString());
                sb.delete(0, sb.toString().length());
                buffer.mark();
                c = (char) buffer.get();
                // an empty entry terminates the table
                if (c == '\u0000') {
                    return;
                }
                buffer.reset();
            }
        }
    }

    private void parseFileNameTable(ByteBuffer buffer) {
        AGCLogger.debug("The File Name Table "
                + "(offset 0x" + Integer.toHexString(buffer.position()) + "):");
        int fileIndex = 0;
        StringBuilder sb = new StringBuilder();
        while (buffer.remaining() > 0) {
            char c = (char) buffer.get();
            sb.append(c);

            if (c == '\u0000') {
                ++fileIndex;
                byte dirIndex = buffer.get();
                Info info = new Info();
                info.size = fileIndex;
                info.count = dirIndex;
                info.label = sb.toString();
                fileEntries.add(info);
                AGCLogger.debug("file Entry: " + fileIndex + " dir " + dirIndex + " " + sb.toString());
                sb.delete(0, sb.toString().length());
                buffer.getShort();
                buffer.mark();
                c = (char) buffer.get();
                // an empty entry terminates the table
                if (c == '\u0000') {
                    return;
                }
                buffer.reset();
            }
        }
    }

    private void runLineProgram(ByteBuffer buffer, ElfInfo elfInfo) {
        while (buffer.hasRemaining() && buffer.position() < programEnd) {
            int adjusted;
            short opcode = DebugUnit.readUnsignedByte(buffer);
            if (opcode >= this.opcodeBase) {
                // special opcode: advances both address and line
                adjusted = opcode - this.opcodeBase;
                int advance = adjusted / lineRange;
                int advanceLine = adjusted % lineRange + lineBase;

                line += advanceLine;

                if (maxOpsPerInstruction == 1) {
                    int advanceAddr = advance * minInstructionLength;
                    address += advanceAddr;
                    if (advanceAddr != 0) {
                        view = 0;
                    }
                    AGCLogger.debug("Special opcode "
                            + adjusted + ": advance Address by " + advanceAddr + " to 0x"
                            + Long.toHexString(address) + " and Line by  " + advanceLine + " to " + line);
                } else {
                    long advanceAddr = (opIndex + advance) / maxOpsPerInstruction * minInstructionLength;
                    address += advanceAddr;
                    opIndex = (byte) ((opIndex + advance) % maxOpsPerInstruction);
                    if (advanceAddr != 0) {
                        view = 0;
                    }
                    AGCLogger.debug("Special opcode "
                            + adjusted + ": advance Address by " + advance + " to 0x"
                            + Long.toHexString(address) + "[" + opIndex + "] and Line by  " + advanceLine + " to " + line);

                }
                if (lastAddress < address) {
                    String cppFile = getFilePath(getLineNumber(lastAddress));
                    String cppFunc = getSourceName(lastAddress);
                    List<Long> las2 = elfInfo.getOffsets();
                    las2.add(address);
                    AGCLogger.debug(Long.toHexString(lastAddress) + " " + Long.toHexString(address) + "    " + cppFunc + "    " + cppFile + " " + lastLine);
                    lastAddress = address;
                }
                lastLine = line;
            } else {
                switch (opcode) {
                    case 0: {
                        executeExtendedOpcode(buffer, elfInfo);
                        break;
                    }
                    case 1: {
                        AGCLogger.debug(" Copy");
                        if (view != 0) {
                            AGCLogger.debug(" view " + view);
                        }
                        ++view;
                        break;
                    }
                    case 2: {
                        int operation = (int) Leb128Reader.readUleb128(buffer);
                        if (maxOpsPerInstruction != 0) {
                            int advanceAddr = operation * minInstructionLength;
                            address += advanceAddr;
                            if (advanceAddr != 0) {
                                view = 0;
                            }
                            AGCLogger.debug("Advance PC by " + advanceAddr + " to 0x" + Long.toHexString(address));
                        } else {
                            int advanceAddr = (opIndex + operation) / maxOpsPerInstruction * minInstructionLength;
                            address += advanceAddr;
                            opIndex = (byte) ((opIndex + operation) % maxOpsPerInstruction);
                            if (advanceAddr != 0) {
                                view = 0;
                            }
                            AGCLogger.debug("Advance PC by " + operation + " to 0x" + Long.toHexString(address)
                                    + "[" + opIndex + "]");
                        }
                        if (lastAddress < address) {
                            List<Long> las3 = elfInfo.getOffsets();
                            las3.add(address);
                            lastAddress = address;
                        }
                        break;
                    }
                    case 3: {
                        int advLine = Leb128Reader.readSleb128(buffer);
                        line += advLine;
                        AGCLogger.debug(" Advance Line by " + advLine + " to " + line);
                        if (lastAddress < address) {
                            String cppFile = getFilePath(getLineNumber(lastAddress));
                            String cppFunc = getSourceName(lastAddress);
                            List<Long> las4 = elfInfo.getOffsets();
                            las4.add(address);
                            AGCLogger.debug(Long.toHexString(lastAddress) + " " + Long.toHexString(address) + "    " + cppFunc + "    " + cppFile + " " + lastLine);
                            lastAddress = address;
                            lastLine = line;
                        }
                        break;
                    }
                    case 4: {
                        int file31 = (int) Leb128Reader.readUleb128(buffer);
                        fileIndex = file31;
                        AGCLogger.debug("Set File Name to entry " + file31 + " in the File Name Table");
                        break;
                    }
                    case 5: {
                        int column1 = (int) Leb128Reader.readUleb128(buffer);
                        column = column1;
                        AGCLogger.debug("Set column to " + column1);
                        break;
                    }
                    case 6: {
                        isStmt = isStmt != 0 ? 0 : 1;
                        AGCLogger.debug("Set is_stmt to " + isStmt);
                        break;
                    }
                    case 7: {
                        AGCLogger.debug("Set basic block");
                        basicBlock = 1;
                        break;
                    }
                    case 8: {
                        adjusted = (255 - opcodeBase) / lineRange;
                        if (maxOpsPerInstruction != 0) {
                            int advanceAddr = adjusted * minInstructionLength;
                            address += advanceAddr;
                            if (advanceAddr != 0) {
                                view = 0;
                            }
                            AGCLogger.debug("Advance PC by constant " + advanceAddr + " to 0x" + Long.toHexString(address));
                        } else {
                            long advanceAddr = (opIndex + adjusted) / maxOpsPerInstruction * minInstructionLength;
                            address += advanceAddr;
                            opIndex = (byte) ((opIndex + adjusted) % maxOpsPerInstruction);
                            if (advanceAddr != 0) {
                                view = 0;
                            }
                            AGCLogger.debug("Advance PC by constant " + adjusted + " to 0x" + Long.toHexString(address)
                                    + "[" + opIndex + "]");
                        }
                        break;
                    }
                    case 9: {
                        buffer.getShort();
                        break;
                    }
                    case 10: {
                        AGCLogger.debug(" Set prologue_end to true");
                        break;
                    }
                    case 11: {
                        AGCLogger.debug(" Set epilogue_begin to true");
                        break;
                    }
                    case 12: {
                        int isa = (int) Leb128Reader.readUleb128(buffer);
                        AGCLogger.debug(" Set ISA to" + isa);
                        break;
                    }
                    default: {
                        AGCLogger.debug(" Unknown opcode " + opcode + " with operands");
                        break;
                    }
                }
            }
        }
    }

    private void executeExtendedOpcode(ByteBuffer buffer, ElfInfo elfInfo) {
        int size = (int) Leb128Reader.readUleb128(buffer);
        short opcode = DebugUnit.readUnsignedByte(buffer);
        switch (opcode) {
            case 2: {
                long addr;
                if (size > 9) {
                    AGCLogger.error("address op err " + size);
                }
                if (size == 9) {
                    addr = buffer.getLong();
                } else if (size == 5) {
                    addr = buffer.getInt();
                } else if (size == 3) {
                    addr = buffer.getShort();
                } else {
                    long[] addrTmp = new long[size - 1];
                    addr = 0;
                    for (int i = 0; i < size - 1; i++) {
                        addrTmp[i] = DebugUnit.readUnsignedByte(buffer);
                        addr += addrTmp[i] << (i * 8);
                    }
                    AGCLogger.warn("address op err " + size);
                }
                address = addr;
                opIndex = 0;
                view = 0;
                if (!addressSeen) {
                    lastAddress = addr;
                    List<Long> las4 = elfInfo.getOffsets();
                    las4.add(addr);
                    addressSeen = true;
                }
                AGCLogger.debug("Extended opcode " + opcode + ": set Address to 0x" + Long.toHexString(addr));
                break;
            }
            case 1: {
                AGCLogger.debug("Extended opcode " + opcode + ": End of Sequence ");
                resetState(defaultIsStmt);
                break;
            }

            case 3: {
                // skip the null-terminated file name
                byte currentByte;
                do {
                    currentByte = buffer.get();
                    if (currentByte == (byte) 0) {
                        break;
                    }
                } while (buffer.hasRemaining());
                int dirIndex = (int) Leb128Reader.readUleb128(buffer);
                int modTime = (int) Leb128Reader.readUleb128(buffer);
                int fileSize = (int) Leb128Reader.readUleb128(buffer);
                AGCLogger.debug("Extended opcode " + opcode + " Dir " + dirIndex + " time " + modTime + " size " + fileSize);
                break;
            }
            case 4: {
                int discri = (int) Leb128Reader.readUleb128(buffer);
                AGCLogger.debug("Extended opcode " + opcode + ": set Discriminator to " + discri);

                break;
            }
            default: {
                AGCLogger.error("Extended opcode " + opcode);
            }
        }
    }

    private void advancePc(ByteBuffer buffer, ElfInfo elfInfo) {
        int operation = (int) Leb128Reader.readUleb128(buffer);
        if (maxOpsPerInstruction != 0) {
            int advanceAddr = operation * minInstructionLength;
            address += advanceAddr;
            if (advanceAddr != 0) {
                view = 0;
            }
            AGCLogger.debug("Advance PC by " + advanceAddr + " to 0x" + Long.toHexString(address));
        } else {
            int advanceAddr = (opIndex + operation) / maxOpsPerInstruction * minInstructionLength;
            address += advanceAddr;
            opIndex = (byte) ((opIndex + operation) % maxOpsPerInstruction);
            if (advanceAddr != 0) {
                view = 0;
            }
            AGCLogger.debug("Advance PC by " + operation + " to 0x" + Long.toHexString(address)
                    + "[" + opIndex + "]");
        }
        if (lastAddress < address) {
            List<Long> las3 = elfInfo.getOffsets();
            las3.add(address);
            lastAddress = address;
        }

    }

    private void advanceConstPc() {
        int adjusted = (255 - this.opcodeBase) / lineRange;
        if (maxOpsPerInstruction != 0) {
            int advanceAddr = adjusted * minInstructionLength;
            address += advanceAddr;
            if (advanceAddr != 0) {
                view = 0;
            }
            AGCLogger.debug("Advance PC by constant " + advanceAddr + " to 0x" + Long.toHexString(address));
        } else {
            long advanceAddr = (opIndex + adjusted) / maxOpsPerInstruction * minInstructionLength;
            address += advanceAddr;
            opIndex = (byte) ((opIndex + adjusted) % maxOpsPerInstruction);
            if (advanceAddr != 0) {
                view = 0;
            }
            AGCLogger.debug("Advance PC by constant " + adjusted + " to 0x" + Long.toHexString(address)
                    + "[" + opIndex + "]");
        }

    }


    private String getFilePath(int fileIndex) {
        String filePath = "";
        String fileName = null;
        int dirIndex = 1;
        for (Info fileInfo : fileEntries) {
            if (fileInfo.size == fileIndex) {
                dirIndex = fileInfo.count;
                fileName = fileInfo.label;
                break;
            }
        }

        String dirName = null;
        for (StrEntry dirInfo : dirEntries) {
            if (dirInfo.index == dirIndex) {
                dirName = dirInfo.value;
            }
        }
        if (fileName == null || dirName == null) {
            return null;
        } else {
            filePath = dirName + "\\" + fileName;
            return filePath;
        }
    }

    private String getSourceName(long lastAddress) {
        String sourceName = null;
        for (DebugUnit unit : sections.values()) {
            List<AddressRange> r3s = unit.ranges;
            AddressRange info;
            for (AddressRange addressRange : r3s) {
                info = addressRange;
                sourceName = lastAddress >= info.start && lastAddress < info.start + info.length ? info.name : null;
                if (sourceName != null) {
                    return sourceName;
                }
            }
        }
        return sourceName;
    }


    private int getLineNumber(long lastAddress) {
        int lineNumber = 0;
        for (DebugUnit unit : sections.values()) {
            List<AddressRange> r3s = unit.ranges;
            AddressRange info;
            for (AddressRange addressRange : r3s) {
                info = addressRange;
                lineNumber = lastAddress >= info.start && lastAddress < info.start + info.length ? info.index : 0;
                if (lineNumber != 0) {
                    return lineNumber;
                }
            }
        }
        return lineNumber;
    }

}
