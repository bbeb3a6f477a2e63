package com.huawei.agconnect.crash.symbol.lib.elf;

import com.huawei.agconnect.crash.symbol.lib.dwarf.DebugUnit;
import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * ELF Header class.
 */
public final class ElfHeader {
    /**
     * Data - endianness.
     */
    public enum Endianness {
        /**
         * unused
         */
        NONE,
        /**
         * Little-endian
         */
        LITTLE_ENDIAN,
        /**
         * Big-endian
         */
        BIG_ENDIAN
    }

    /**
     * Data - class, 64- vs 32-bit.
     */
    public enum ElfClass {
        /**
         * unused
         */
        NONE,
        /**
         * 32-bit
         */
        CLASS32,
        /**
         * 64-bit
         */
        CLASS64
    }

    /**
     * Elf ident.
     */
    byte[] ident = new byte[ElfFile.IDENT_SIZE];

    /**
     * Object file class.
     */
    ElfClass elfClass;

    /**
     * Data encoding byte order.
     */
    Endianness endian;

    /**
     * Target machine.
     */
    ElfMachine machine;

    /**
     * Object file version.
     */
    long version;

    /**
     * Executable entry point.
     */
    long entry;

    /**
     * Program header table offset.
     */
    long phOffset;

    /**
     * Section header table offset.
     */
    long shOffset;

    /**
     * Processor flags.
     */
    long flags;

    /**
     * ELF header size in bytes.
     */
    int ehSize;

    /**
     * Program header table entry size.
     */
    int phEntSize;

    /**
     * Program header table entry count.
     */
    int phNum;

    /**
     * Section header table entry size.
     */
    int shEntSize;

    /**
     * Section header table entry count.
     */
    int shNum;

    /**
     * Section header string table index.
     */
    int shStrNdx;

    /**
     * object file type.
     */
    int type;

    /**
     * machineCode value
     */
    public int machineCode;
    public int elfClassCode;

    /**
     * Constructs ELF header.
     */
    public ElfHeader() {
    }

    /**
     * Parse a buffer with initialized headers, verify they're valid, and store their information.
     *
     * @param buffer buffer
     * @return true on success
     * @throws IOException IOException
     */
    public final boolean parse(ByteBuffer buffer) throws IOException {
        // Read Ident
        buffer.get(ident);
        // ELF magic number
        if (!Arrays.equals(Arrays.copyOf(ident, 4), new byte[]{0x7f, 'E', 'L', 'F'})) {
            AGCLogger.info("This file is not elf file");
            return false;
        }
        elfClassCode = ident[4];
        switch (ident[4]) {
            case 1:
                elfClass = ElfClass.CLASS32;
                break;
            case 2:
                elfClass = ElfClass.CLASS64;
                break;
            default:
                elfClass = ElfClass.NONE;
                AGCLogger.info("Invalid elf file");
                return false;
        }
        switch (ident[5]) {
            case 1:
                endian = Endianness.LITTLE_ENDIAN;
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                break;
            case 2:
                endian = Endianness.BIG_ENDIAN;
                buffer.order(ByteOrder.BIG_ENDIAN);
                break;
            default:
                endian = Endianness.NONE;
                break;
        }
        // read type
        type = DebugUnit.readUnsignedShort(buffer);
        // read machine
        machineCode = DebugUnit.readUnsignedShort(buffer);
        machine = ElfMachine.fromValue(machineCode);
        // read version
        version = DebugUnit.readUnsignedInt(buffer);
        AGCLogger.debug("Machine : " + machine);
        AGCLogger.debug("Version : " + version);

        if(elfClass == ElfClass.CLASS64) {
            entry = buffer.getLong();
            phOffset = buffer.getLong();
            shOffset = buffer.getLong();
        } else {
            entry = DebugUnit.readUnsignedInt(buffer);
            phOffset = DebugUnit.readUnsignedInt(buffer);
            shOffset = DebugUnit.readUnsignedInt(buffer);
        }
        flags = DebugUnit.readUnsignedInt(buffer);
        ehSize = DebugUnit.readUnsignedShort(buffer);
        phEntSize = DebugUnit.readUnsignedShort(buffer);
        phNum = DebugUnit.readUnsignedShort(buffer);
        shEntSize = DebugUnit.readUnsignedShort(buffer);
        shNum = DebugUnit.readUnsignedShort(buffer);
        shStrNdx = DebugUnit.readUnsignedShort(buffer);
        return true;
    }

    /**
     * get elf class code.
     *
     * @return elf class code
     */
    public final int getElfClassCode() {
        return elfClassCode;
    }

    /**
     * get machine code.
     *
     * @return machine code
     */
    public final int getMachineCode() {
        return machineCode;
    }

    /**
     * Determines whether this object file is 64 bit or not.
     *
     * @return boolean 64 bit or not
     */
    public final boolean is64Bit() {
        if (elfClass == ElfClass.CLASS64) {
            return true;
        }
        return false;
    }
}
