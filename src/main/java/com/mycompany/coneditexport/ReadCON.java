/*
 * Reads the values of a .con file from the shared channel in file order, each call moving the
 * position forward. Callers must issue the reads in exactly the file's layout, or every later
 * value is misread. readList builds all arrays from a count followed by that many items. readActor
 * and readObject look up the tables of currentMission, so it must be set before any event refers
 * to an actor or object.
 */
package com.mycompany.coneditexport;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;

/**
 * Reads the values of a .con file from MainClass.inChannel. Ints are 4 bytes little-endian, a
 * string is a byte count and the bytes, an array is a count and the items.
 */
public class ReadCON {

    /**
     * Null until setCurrentMission is called; readActor and readObject would throw
     * NullPointerException before that.
     */
    private static MissionFile currentMission;

    /**
     * Unlike a java.util.function.Supplier, this can throw the checked read exceptions, so
     * readList can take method references such as ReadCON::readInt.
     */
    private interface Item<T> {
        T read() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException;
    }

    /**
     * A channel read may return fewer bytes than asked, so it loops until the buffer is full; with
     * 4 asked and 2 left, it reads 2, then gets -1 and throws.
     */
    private static ByteBuffer readBytes(int count) throws IOException, MainClass.IllegalReadException {
        ByteBuffer buf = ByteBuffer.allocate(count).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            if (MainClass.inChannel.read(buf) == -1) {
                throw new MainClass.IllegalReadException();
            }
        }
        // flip sets the limit to the bytes read and the position to 0, so getInt reads from the
        // start; the bytes 01 00 00 00 give 1.
        buf.flip();
        return buf;
    }

    public static int readInt() throws IOException, MainClass.IllegalReadException {
        return readBytes(4).getInt();
    }

    public static boolean readBoolean() throws IOException, MainClass.IllegalReadException {
        // Any nonzero int is true, so a stored 2 reads as true but WriteCON writes it back as 1.
        return readInt() != 0;
    }

    public static String readString() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        int len = readInt();
        // The length is checked against the bytes left before allocating, so a garbage or negative
        // length fails here instead of in ByteBuffer.allocate; -4 points the message back at the
        // length int.
        if (len < 0 || len > MainClass.inChannel.size() - MainClass.inChannel.position()) {
            throw new MainClass.FileStructureException("String length " + len + " at " + getFilePosition(-4) + " is out of the file");
        }
        // Decoded with the platform default charset, the same one WriteCON.writeCon(String)
        // encodes with.
        return new String(readBytes(len).array());
    }

    public static Date readDate() throws IOException, MainClass.IllegalReadException {
        // The 1000L makes the product a long: 1700000000 * 1000 would overflow an int.
        return new Date(readInt() * 1000L);
    }

    private static <T> ArrayList<T> readList(Item<T> item) throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        // A zero or negative count gives an empty list; a huge count reads items until readBytes
        // runs out of file and throws.
        int len = readInt();
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            list.add(item.read());
        }
        return list;
    }

    public static int[] readIntArray() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        return readList(ReadCON::readInt).stream().mapToInt(Integer::intValue).toArray();
    }

    public static String[] readNonindexedStringArray() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        return readList(ReadCON::readString).toArray(new String[0]);
    }

    /**
     * The table name only tells, on a failure, which of the four tables was being read.
     */
    public static IndexedString[] readIndexedStringArray(String table) throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        // The table name is printed and the same exception rethrown, so run still reports the real
        // error.
        try {
            return readList(IndexedString::new).toArray(new IndexedString[0]);
        } catch (MainClass.FileStructureException | MainClass.IllegalReadException e) {
            System.err.println("Attempting to read the " + table + " table");
            throw e;
        }
    }

    public static Flag[] readFlags() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        return readList(Flag::new).toArray(new Flag[0]);
    }

    public static IndexedString readActor() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        return find(currentMission.getActors(), new IndexedString());
    }

    public static IndexedString readObject() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        return find(currentMission.getObjects(), new IndexedString());
    }

    /**
     * The table entry with the same index and name, so that one actor is one object; else the
     * string as read.
     */
    static IndexedString find(IndexedString[] table, IndexedString read) {
        // Both index and name must match, and the first match wins. Against the actors table, (2,
        // "Guard") returns the table's own instance, while (2, "Paul") returns read unchanged.
        for (IndexedString s : table) {
            if (s.getIndex() == read.getIndex() && s.getValue().equals(read.getValue())) {
                return s;
            }
        }
        return read;
    }

    /**
     * The current position plus offset, in hex.
     */
    public static String getFilePosition(int offset) throws IOException {
        // With the position at 0x40 and offset -12, this gives "0x34".
        return "0x" + Long.toHexString(MainClass.inChannel.position() + offset).toUpperCase();
    }

    public static void setCurrentMission(MissionFile mission) {
        currentMission = mission;
    }

    public static MissionFile getCurrentMission() {
        return currentMission;
    }
}
