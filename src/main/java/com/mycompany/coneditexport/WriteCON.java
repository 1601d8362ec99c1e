/*
 * Writes .con values to MainClass.conFile in the same little-endian layout that ReadCON reads, so
 * a file read and written back gives the same bytes. Arrays are a count followed by the items, and
 * conFile must be open before any call.
 */
package com.mycompany.coneditexport;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

/**
 * Writes the values of a .con file to MainClass.conFile, each the mirror of its read in ReadCON.
 */
public class WriteCON {

    public static void writeCon(int value) throws IOException {
        MainClass.conFile.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
    }

    public static void writeCon(boolean value) throws IOException {
        // true is always written as 1.
        writeCon(value ? 1 : 0);
    }

    /**
     * A null string is written as an empty one.
     */
    public static void writeCon(String value) throws IOException {
        // The count is in bytes, not chars: with the default charset set to UTF-8, "é" counts 2.
        byte[] bytes = value == null ? new byte[0] : value.getBytes();
        writeCon(bytes.length);
        MainClass.conFile.write(bytes);
    }

    public static void writeCon(Date value) throws IOException {
        // Milliseconds are cut down to whole seconds, the unit that ReadCON.readDate multiplies
        // back.
        writeCon((int) (value.getTime() / 1000));
    }

    public static void writeCon(int[] values) throws IOException {
        writeCon(values.length);
        for (int value : values) {
            writeCon(value);
        }
    }

    public static void writeCon(String[] values) throws IOException {
        writeCon(values.length);
        for (String value : values) {
            writeCon(value);
        }
    }

    public static void writeCon(IndexedString value) throws IOException {
        writeCon(value.getIndex());
        writeCon(value.getValue());
    }

    public static void writeCon(IndexedString[] values) throws IOException {
        writeCon(values.length);
        for (IndexedString value : values) {
            writeCon(value);
        }
    }

    public static void writeCon(Flag[] flags) throws IOException {
        writeCon(flags.length);
        for (Flag flag : flags) {
            flag.writeCon();
        }
    }
}
