/*
 * Each test builds a .con file with ConBuilder in a temporary folder and calls MainClass.run with
 * command-line arguments. It then checks the exit status, the output files written next to the
 * input, and the text captured from System.err. The options and the comment setting are static, so
 * they are reset before each test. System.out and System.err are restored after each test because
 * the outputs redirect System.out.
 */
package com.mycompany.coneditexport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The command line, run as a user runs it, on .con files made by hand to the layout.
 */
class ConversionTest {
    /**
     * A fresh folder for each test, so output files from one test never satisfy another.
     */
    @TempDir
    Path dir;
    /**
     * Saved so that restoreStreams can undo redirections made by the test and by the outputs.
     */
    private final PrintStream out = System.out;
    private final PrintStream err = System.err;
    /**
     * Gathers all error output; the tests only check that it contains certain text.
     */
    private final ByteArrayOutputStream errors = new ByteArrayOutputStream();

    @BeforeEach
    void resetOptions() {
        MainClass.Options.encoding = null;
        MainClass.Options.outputXMLUnicode = false;
        MainClass.Options.noDetailedPrint = false;
        MainClass.Options.noAudioPrint = false;
        MainClass.Options.sortConvoId = false;
        MainClass.Options.safeMode = false;
        MainClass.Options.verboseMode = false;
        EventComment.setTruncateComments(true);
        // Autoflush makes each message visible in errors as soon as it is printed.
        System.setErr(new PrintStream(errors, true));
    }

    @AfterEach
    void restoreStreams() {
        System.setOut(out);
        System.setErr(err);
    }

    private Path sample(String name, String comment) throws IOException {
        return Files.write(dir.resolve(name), ConBuilder.sample(comment));
    }

    private String read(String name) throws IOException {
        return Files.readString(dir.resolve(name), Charset.defaultCharset());
    }

    private int run(String... args) {
        return MainClass.run(args);
    }

    @Test
    void conConvertsToXmlTextAndTheSameCon() throws Exception {
        Path con = sample("m01.con", "A comment");
        assertEquals(0, run("-xml", "-txt", "-con", con.toString()));

        // The .con output is written as the input name plus _new, and it must equal the input byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(con), Files.readAllBytes(dir.resolve("m01_new.con")));
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dir.resolve("m01.xml").toFile());
        assertEquals(2, doc.getElementsByTagName("Conversation").getLength());
        // 22 is the 18 events of GuardTalk plus the 4 of Intro.
        assertEquals(22, doc.getElementsByTagName("Event").getLength());
        String text = read("m01.ext");
        assertTrue(text.contains("[SPEECH: Guard]\n" + ConBuilder.SPEECH + "\n[Audio: guard1.mp3]"), text);
        assertTrue(text.contains("[JUMP TO Start IN Intro]"));
        // One actor is one object, so a speech to oneself names no listener.
        assertTrue(text.contains("[SPEECH: Paul]\nHello there"));
        // The path of the written .con appears on System.err.
        assertTrue(errors.toString().contains(dir.resolve("m01_new.con").toString()));
    }

    @Test
    void jsonWritesOneFileForEachConversationInsideTheFolder() throws Exception {
        assertEquals(0, run("-json", sample("m01.con", "A comment").toString()));

        JsonObject intro = JsonParser.parseString(read("Intro.json")).getAsJsonObject();
        assertEquals("Paul", intro.getAsJsonArray("participants").get(0).getAsString());
        JsonObject jump = intro.getAsJsonObject("sequences").getAsJsonArray("Start").get(2).getAsJsonObject();
        assertEquals("GuardTalk", jump.get("goToConversation").getAsString());
        JsonObject guard = JsonParser.parseString(read("GuardTalk.json")).getAsJsonObject();
        assertFalse(guard.getAsJsonObject("requiredFlags").get("MetGuard").getAsBoolean());
        // Events before the first label go under init, then one key per label in event order.
        assertEquals(List.of("init", "Pass", "Lock"), new ArrayList<>(guard.getAsJsonObject("sequences").keySet()));

        IndexedString[] actors = {new IndexedString(1, "JCDenton")};
        // The name ../Escape checks that a conversation cannot place its JSON file outside the
        // input's folder.
        List<Conversation> parts = List.of(
                new Conversation(0, 0, 1, "../Escape", null, null, actors[0], new Flag[0], new ArrayList<>(), ""),
                new Conversation(1, 0, 2, "Inside", null, null, actors[0], new Flag[0], new ArrayList<>(), ""));
        Files.createDirectory(dir.resolve("sub"));
        new MissionFile(dir.resolve("sub/x.con").toString(), 1, null, null, "", "", new int[] {1}, 0, actors,
                new IndexedString[0], new IndexedString[0], new IndexedString[0], new ArrayList<>(parts)).printJSON();
        assertTrue(Files.exists(dir.resolve("sub/Inside.json")));
        assertFalse(Files.exists(dir.resolve("Escape.json")));
        assertTrue(errors.toString().contains("Conversation ../Escape can not be written outside"));

        // A bare file name has no parent folder: the JSON goes to the working directory.
        Path bare = Path.of("BareNameTalk.json").toAbsolutePath();
        try {
            new MissionFile("x.con", 1, null, null, "", "", new int[] {1}, 0, actors, new IndexedString[0],
                    new IndexedString[0], new IndexedString[0], new ArrayList<>(List.of(new Conversation(2, 0, 3,
                    "BareNameTalk", null, null, actors[0], new Flag[0], new ArrayList<>(), "")))).printJSON();
            assertTrue(Files.exists(bare));
        } finally {
            // The file lands in the working directory, outside the temporary folder, so it is
            // deleted explicitly.
            Files.deleteIfExists(bare);
        }
    }

    @Test
    void xmlCompilesBackToTheSameConAndCarriesEditedText() throws Exception {
        Path con = sample("m01.con", "A comment");
        assertEquals(0, run("-xml", con.toString()));
        // XML compiled back to .con must also give the original bytes.
        assertEquals(0, run("-con", dir.resolve("m01.xml").toString()));
        assertArrayEquals(Files.readAllBytes(con), Files.readAllBytes(dir.resolve("m01_new.con")));

        // The edit adds an accented letter, so the new text has to pass through XML, .con and text
        // output intact.
        Files.writeString(dir.resolve("edit.xml"), read("m01.xml").replace("Hello there", "Hi, \u00e9 friend"), Charset.defaultCharset());
        assertEquals(0, run("-con", dir.resolve("edit.xml").toString()));
        // Renamed so that the following -txt run writes edited.ext.
        Files.move(dir.resolve("edit_new.con"), dir.resolve("edited.con"));
        assertEquals(0, run("-txt", dir.resolve("edited.con").toString()));
        assertTrue(read("edited.ext").contains("[SPEECH: Paul]\nHi, \u00e9 friend"));
    }

    @Test
    void xmlWithAFlagNotInTheTableIsReportedAndNotWritten() throws Exception {
        assertEquals(0, run("-xml", sample("m01.con", "A comment").toString()));
        String xml = read("m01.xml");
        // GotKey with Value true appears only in Flag elements, and NoSuchFlag is not in the
        // mission's flag table.
        Files.writeString(dir.resolve("bad.xml"), xml.replace("Name=\"GotKey\" Value=\"true\"", "Name=\"NoSuchFlag\" Value=\"true\""), Charset.defaultCharset());

        // The failure gives status 1 and leaves neither the .con nor the text output behind.
        assertEquals(1, run("-con", "-txt", dir.resolve("bad.xml").toString()));
        assertTrue(errors.toString().contains(dir.resolve("bad.xml") + ": Unrecognized value NoSuchFlag in element Flag"), errors.toString());
        assertFalse(Files.exists(dir.resolve("bad_new.con")));
        assertFalse(Files.exists(dir.resolve("bad.ext")));
    }

    @Test
    void textOptionsChangeTheDump() throws Exception {
        String con = sample("m01.con", "A comment\nsecond line").toString();
        assertEquals(0, run("-txt", con));
        String plain = read("m01.ext");
        // By default the conversations keep file order, so id 10 comes before id 9; -sortid
        // reverses that below.
        assertTrue(plain.indexOf("[ID: 10") < plain.indexOf("[ID: 9"));
        assertTrue(plain.contains("Actor list:") && plain.contains("[ADD CREDITS: 100]") && plain.contains("[Audio: "));
        // Without -keepcomments, only the first line of a comment is printed.
        assertFalse(plain.contains("second line"));

        // A mission whose mission list is empty still prints the label, followed by nothing.
        new MissionFile(dir.resolve("none.con").toString(), 1, null, null, "", "", new int[0], 0, new IndexedString[0],
                new IndexedString[0], new IndexedString[0], new IndexedString[0], new ArrayList<>()).printTXT();
        assertTrue(read("none.ext").contains("Used in missions: \n"));

        assertEquals(0, run("-txt", "-sortid", "-nodetails", "-noaudio", "-keepcomments", con));
        String changed = read("m01.ext");
        assertTrue(changed.indexOf("[ID: 9") < changed.indexOf("[ID: 10"));
        assertFalse(changed.contains("Actor list:") || changed.contains("[ADD CREDITS") || changed.contains("[Audio: "));
        assertTrue(changed.contains("A comment\nsecond line"));
    }

    @Test
    void xmlOptionsChangeTheXml() throws Exception {
        String con = sample("m01.con", "A comment").toString();
        assertEquals(0, run("-xml", con));
        assertTrue(read("m01.xml").startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"));
        // HexOffset appears only with -verbose.
        assertFalse(read("m01.xml").contains("HexOffset"));

        assertEquals(0, run("-xml", "-encoding", "ISO-8859-1", con));
        assertTrue(read("m01.xml").startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));

        assertEquals(0, run("-xml", "-unicode", "-verbose", con));
        assertTrue(read("m01.xml").startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"));
        assertTrue(read("m01.xml").contains("<HexOffset><![CDATA[0x"));
    }

    @Test
    void safeModeStopsAtAnEventIndexOutOfOrder() throws Exception {
        // Two events both with index 0 break the expected order of the event array.
        Path con = ConBuilder.mission().i(1, 1).conversation(2, 1, "Dup", "", 2, "Guard", "").i(0).i(2)
                .event(0, 18, "").event(0, 18, "").write(dir.resolve("dup.con"));
        assertEquals(0, run("-xml", con.toString()));
        // Without -safe, the problem becomes a WARNING element and the file still converts.
        assertTrue(read("dup.xml").contains("<WARNING><![CDATA[Array order violation - conversation name Dup; event #1"));

        // With -safe, the same file fails and no text output is written.
        assertEquals(1, run("-safe", "-txt", con.toString()));
        assertTrue(errors.toString().contains("Array order violation"));
        assertFalse(Files.exists(dir.resolve("dup.ext")));
    }

    @Test
    void badFilesAreReportedAndTheOthersStillRun() throws Exception {
        Path notCon = Files.writeString(dir.resolve("text.con"), "This is a text file and no conversation file.");
        byte[] whole = ConBuilder.sample("A comment");
        // Cut at 700 bytes, so reading runs out in the middle of the data.
        Path shortCon = Files.write(dir.resolve("short.con"), java.util.Arrays.copyOf(whole, 700));
        // Type 8 has no case in readEvent.
        Path trade = ConBuilder.mission().i(1, 1).conversation(1, 1, "Shop", "", 2, "Guard", "").i(0).i(1)
                .event(0, 8, "").write(dir.resolve("trade.con"));
        Path good = sample("good.con", "A comment");

        // Three of the four files fail, which makes the status 1, but the good file is still
        // converted.
        assertEquals(1, run("-xml", notCon.toString(), shortCon.toString(), trade.toString(), good.toString()));
        String report = errors.toString();
        assertTrue(report.contains(notCon + ": " + notCon + " does not seem to be a proper Deus Ex Conversation File"), report);
        assertTrue(report.contains(shortCon + ": Unexpected end of file"), report);
        assertTrue(report.contains(trade + ": Event type 8 at 0x"), report);
        assertTrue(Files.exists(dir.resolve("good.xml")));
    }

    @Test
    void noOutputOrNoFileIsAUsageError() {
        // Neither a file without an output nor an output without a file is enough to run.
        assertEquals(2, run("m01.con"));
        assertEquals(2, run("-xml"));
        assertTrue(errors.toString().contains("Usage:"));
    }
}
