/*
 * Exercises the public classes end to end. One test builds a mission from actors, flags, choices
 * and events, writes it both as .con and as XML, and reads each file back through its own loader.
 * The other feeds hand-built .con bytes to check that bad string lengths are rejected and that a
 * nonzero flag byte reads as true. Each .con load goes through the load helper, which sets the
 * shared MainClass.inChannel before MissionFile is built.
 */
package com.mycompany.coneditexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The classes used from Java, as the README shows, and the .con layout rules they rest on.
 */
class LibraryTest {
    @TempDir
    Path dir;

    /**
     * The channel is stored in static MainClass.inChannel before MissionFile is built from the
     * same path, and try-with-resources closes it whether parsing returns or throws.
     */
    private static MissionFile load(Path con) throws Exception {
        try (FileChannel channel = FileChannel.open(con)) {
            MainClass.inChannel = channel;
            return new MissionFile(con.toString());
        }
    }

    @Test
    void aMissionBuiltFromPartsIsWrittenAndLoadsBack() throws Exception {
        IndexedString[] actors = {new IndexedString(1, "JCDenton"), new IndexedString(2, "Paul")};
        IndexedString[] flags = {new IndexedString(1, "MetPaul")};
        ArrayList<ChoiceOption> options = new ArrayList<>(List.of(
                new ChoiceOption(0, "Hello, Paul.", "Done", "", new Flag[0]),
                new ChoiceOption(1, "Not now.", "Done", "", new Flag[] {new Flag(flags[0], true)})));
        ArrayList<BaseEvent> events = new ArrayList<>(List.of(
                new EventSpeech("", actors[1], actors[0], "Hello, JC.", "Paul1.mp3"),
                new EventChoice("", options),
                new EventEnd("Done")));
        // Changing the text after construction checks that setText reaches both writers, so the
        // read-back text is the two pieces joined.
        events.get(0).setText(events.get(0).getText() + " Good to see you.");
        Conversation talk = new Conversation(0, events.size(), 1, "PaulGreets", new Author("createdBy", "me"),
                new Author("modifiedBy", "me"), actors[1], new Flag[0], events, "");
        talk.reindexEvents();
        MissionFile mission = new MissionFile(dir.resolve("m99.con").toString(), 1, new Author("createdBy", "me"),
                new Author("modifiedBy", "me"), "Mission99", "", new int[] {99}, 0, actors, flags,
                new IndexedString[0], new IndexedString[0], new ArrayList<>(List.of(talk)));
        // System.out is saved and restored in finally, so any redirection done by the writers does
        // not carry into later tests.
        PrintStream out = System.out;
        try {
            mission.writeCON_();
            mission.printXML_();
        } finally {
            System.setOut(out);
        }

        // writeCON_ puts its output beside the source path with a _new suffix, and printXML_ uses
        // the .xml extension; both loaded copies must pass the same assertions.
        MissionFile fromCon = load(dir.resolve("m99_new.con"));
        MissionFile fromXml = new MissionFile(dir.resolve("m99.xml").toString(),
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dir.resolve("m99.xml").toFile()));
        for (MissionFile loaded : List.of(fromCon, fromXml)) {
            List<BaseEvent> read = loaded.getConversations().get(0).getEvents();
            assertEquals("Hello, JC. Good to see you.", read.get(0).getText());
            assertEquals("Not now.", ((EventChoice) read.get(1)).getChoices().get(1).getText());
            assertEquals("Done", read.get(2).getLabel());
            assertEquals("me", loaded.getModifiedBy().getAuthor());
        }
    }

    @Test
    void stringCountsOutOfTheFileAndNonZeroBooleansFollowTheLayout() throws Exception {
        // A string count of -1 after the header and two ints must raise FileStructureException,
        // with a message naming the offset of the bad count.
        Path negative = new ConBuilder().raw(ConBuilder.HEADER).i(1, 0).i(-1).write(dir.resolve("negative.con"));
        MainClass.FileStructureException e = assertThrows(MainClass.FileStructureException.class, () -> load(negative));
        assertTrue(e.getMessage().contains("at 0x22"), e.getMessage());
        // A count of 100 followed by only five bytes runs past the end of the file and must also
        // be rejected.
        Path tooLong = new ConBuilder().raw(ConBuilder.HEADER).i(1, 0).i(100).raw("short").write(dir.resolve("long.con"));
        assertThrows(MainClass.FileStructureException.class, () -> load(tooLong));

        // The flag's value is written as 7 rather than 1, and reading it back must still give
        // true, because a nonzero value counts as set.
        Path flagSeven = ConBuilder.mission().i(1, 1).conversation(1, 1, "Set", "", 2, "Guard", "").i(0).i(1)
                .event(0, 2, "").i(1).flag(1, "MetGuard", 7, 0).write(dir.resolve("seven.con"));
        EventSetFlags set = (EventSetFlags) load(flagSeven).getConversations().get(0).getEvents().get(0);
        assertTrue(set.getJSON().getAsJsonObject("flags").get("MetGuard").getAsBoolean());
    }
}
