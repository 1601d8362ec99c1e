/*
 * Test helper that appends little-endian ints and length-prefixed strings to a growing byte
 * buffer; every method returns the builder so calls can be chained. mission() and conversation()
 * lay down the header and conversation fields, and sample() builds a complete two-conversation
 * file. The tests compare outputs with these bytes, so the order of calls here must follow the
 * order in which the readers consume the fields.
 */
package com.mycompany.coneditexport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Builds .con bytes by hand, value by value, to the layout the readers follow.
 */
class ConBuilder {
    /**
     * Written with raw, without a length prefix, unlike the strings written by s.
     */
    static final String HEADER = "Deus Ex Conversation File\u001a";
    /**
     * The accented letters, < & and quotes check that speech text comes through the XML and text
     * outputs unchanged.
     */
    static final String SPEECH = "Halt! \u00e9 \u00f3 < & \"quoted\"";

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    ConBuilder raw(String text) {
        out.writeBytes(text.getBytes());
        return this;
    }

    ConBuilder i(int... values) {
        for (int v : values) {
            out.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array());
        }
        return this;
    }

    ConBuilder s(String... values) {
        for (String v : values) {
            // The prefix is the byte length, which for the accented letters of SPEECH under UTF-8
            // is more than the string's length, matching ReadCON.readString.
            i(v.getBytes().length).raw(v);
        }
        return this;
    }

    /** An IndexedString. */
    ConBuilder is(int index, String value) {
        return i(index).s(value);
    }

    ConBuilder flag(int index, String name, int value, int obsolete) {
        return is(index, name).i(value, obsolete);
    }

    /** index, index2, type and label of an event. */
    ConBuilder event(int index, int type, String label) {
        // index2 is always index + 1 here.
        return i(index, index + 1, type).s(label);
    }

    /** The header fields up to the conversation counts, with the four tables. */
    static ConBuilder mission() {
        // The four tables hold 3, 2, 1 and 1 entries, each an index and a name.
        return new ConBuilder().raw(HEADER).i(1)
                .i(1700000000).s("Creator").i(1700000100).s("Modifier")
                .s("AudioPkg", "").i(2, 1, 2).i(0)
                .i(3).is(1, "JCDenton").is(2, "Guard").is(3, "Paul")
                .i(2).is(1, "MetGuard").is(2, "GotKey")
                .i(1).is(1, "Lockpicking")
                .i(1).is(1, "NanoKey");
    }

    /** A conversation header up to its flags; the caller adds the flags, the count and events. */
    ConBuilder conversation(int eventNum, int id, String name, String description, int owner, String ownerName, String notes) {
        // The dates and names are fixed, so a file rebuilt from the parsed data can be compared
        // byte for byte.
        return i(eventNum, id).s(name, description).i(1700000000).s("Creator").i(1700000000).s("Creator")
                .is(owner, ownerName).i(0).s(notes)
                .i(1, 0, 0, 0, 0, 0, 0, 1, 0, 1).i(200);
    }

    /**
     * Two conversations holding every event type that has a class: GuardTalk (id 10, owner Guard)
     * and Intro (id 9, owner Paul, no flags), each jumping into the other.
     */
    static byte[] sample(String comment) {
        // The two conversation counts are followed by GuardTalk, whose event count 18 matches both
        // its first argument and the count written after its one flag.
        ConBuilder b = mission().i(2, 2);
        b.conversation(18, 10, "GuardTalk", "Guard at the door", 2, "Guard", "")
                .i(1).flag(1, "MetGuard", 0, 0).i(18)
                .event(0, 0, "").is(2, "Guard").is(1, "JCDenton").s(SPEECH, "guard1.mp3").i(0, 0, 0)
                .event(1, 1, "").i(0, 1, 2)
                .i(0).s("Let me pass").i(1, 1).s("Pass", "c1.mp3").i(0)
                .i(1).s("Pick the lock").i(0, 0).s("Lockpicking").i(2).s("Lock", "").i(1).flag(1, "MetGuard", 1, 0)
                .event(2, 2, "Pass").i(2).flag(1, "MetGuard", 1, 0).flag(2, "GotKey", 0, 3)
                .event(3, 3, "").i(1).flag(2, "GotKey", 1, 0).s("Lock")
                .event(4, 4, "").is(1, "NanoKey").s("Lock")
                .event(5, 5, "").is(1, "NanoKey").i(2).is(2, "Guard").is(1, "JCDenton").s("")
                .event(6, 6, "").i(0, 7, 1)
                .event(7, 9, "Lock").s("Start").i(9)
                .event(8, 10, "").i(2).s("A", "B").i(1, 0, 1)
                .event(9, 11, "").s("OpenDoor")
                .event(10, 12, "").s("FindKey").i(0).s("Find the key").i(1)
                .event(11, 12, "").s("OldGoal").i(1)
                .event(12, 13, "").s("Note text")
                .event(13, 14, "").i(50).s("Well done")
                .event(14, 15, "").i(100)
                .event(15, 16, "").i(0, 3, 50).s("Rich")
                .event(16, 17, "").s(comment)
                .event(17, 18, "");
        // Intro has zero flags, then four events.
        b.conversation(4, 9, "Intro", "", 3, "Paul", "First").i(0).i(4)
                .event(0, 0, "Start").is(3, "Paul").is(3, "Paul").s("Hello there", "").i(0, 0, 0)
                .event(1, 2, "").i(1).flag(2, "GotKey", 1, 0)
                .event(2, 9, "").s("Pass").i(10)
                .event(3, 18, "");
        return b.bytes();
    }

    byte[] bytes() {
        return out.toByteArray();
    }

    /**
     * Returns the path, so a test can build and write a file in one expression.
     */
    Path write(Path file) throws IOException {
        return Files.write(file, bytes());
    }
}
