/*
 * Holds one whole conversation file: its header parameters, the actor, flag, skill and object
 * tables, and the list of conversations. It is built from a parsed XML document, from the binary
 * stream open in MainClass.inChannel, or from values. Each constructor ends by linking jump events
 * to their target conversations. The output methods write XML, one JSON file per conversation, a
 * new binary file, or a plain text listing. Each one points System.out at its output file while
 * printing and then reports the written path on standard error.
 */
package com.mycompany.coneditexport;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MissionFile {
    private String path;
    private int fileVersion;
    private Author createdBy;
    private Author modifiedBy;
    private String audioPackage;
    private String notes;
    private int[] missions;
    private int unrecognized1;

    public IndexedString[] getActors() {
        return actors;
    }

    public IndexedString[] getFlagss() {
        return flagss;
    }

    public IndexedString[] getSkills() {
        return skills;
    }

    public IndexedString[] getObjects() {
        return objects;
    }

    public ArrayList<Conversation> getConversations() {
        return conversations;
    }

    private IndexedString[] actors;

    private IndexedString[] flagss;

    private IndexedString[] skills;

    private IndexedString[] objects;

    private ArrayList<Conversation> conversations = new ArrayList<>();
    /**
     * Shared by all instances and overwritten by every constructor, so getConversationName always
     * searches the list of the most recently built mission.
     */
    private static ArrayList<Conversation> conversationsStatic;

    public MissionFile(String path, Document doc) throws MainClass.XMLStructureException, IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        // Only the first Parameters element is used; likewise only the first Conversations element
        // is used below.
        NodeList nList = doc.getElementsByTagName("Parameters");
        Node nNode = nList.item(0);

        this.path = path;
        fileVersion = ReadXML.readIntXML("fileVersion", nNode);
        createdBy = new Author("createdBy", nNode);
        modifiedBy = new Author("modifiedBy", nNode);
        audioPackage = ReadXML.readStringXML("audioPackage", nNode);
        notes = ReadXML.readStringXML("notes", nNode);
        missions = ReadXML.readIntArrayXML("mission", nNode);
        unrecognized1 = ReadXML.readIntXML("unrecognized1", nNode);
        actors = ReadXML.readIndexedStringArrayXML("actors", nNode);
        flagss = ReadXML.readIndexedStringArrayXML("flags", nNode);
        skills = ReadXML.readIndexedStringArrayXML("skills", nNode);
        objects = ReadXML.readIndexedStringArrayXML("objects", nNode);
        // The static alias points at this same list before conversations are appended, so lookups
        // through it see them as they are added.
        conversations = new ArrayList<>();
        conversationsStatic = conversations;

        // This must come before the conversation loop, because any Flag parsed from XML resolves
        // itself against the flag table of the mission registered here.
        ReadXML.setCurrentMission(this);

        nList = doc.getElementsByTagName("Conversations");
        nNode = nList.item(0);

        Element eElement = (Element) nNode;
        NodeList conversationItems = eElement.getElementsByTagName("Conversation");
        int len = conversationItems.getLength();
        for (int i = 0; i < len; i++) {
            conversations.add(new Conversation(conversationItems.item(i)));
        }

        setJumpConvos();
    }

    public MissionFile(String path) throws MainClass.XMLStructureException, IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        this.path = path;

        // The signature is fetched with a single channel read. A return of -1 means the stream
        // ended before any byte arrived.
        ByteBuffer headerBuf = ByteBuffer.allocate(26);
        if (MainClass.inChannel.read(headerBuf) == -1) {
            throw new MainClass.IllegalReadException();
        }
        // flip switches the buffer from filling to draining, so get copies from position 0 up to
        // what was read.
        headerBuf.flip();
        byte[] header = new byte[26];
        headerBuf.get(header);
        String testStr = new String(header);
        if (!testStr.equals("Deus Ex Conversation File" + Character.toString((char) 26))) {
            throw new MainClass.FileStructureException(path + " does not seem to be a proper Deus Ex Conversation File");
        }

        // This parameter order mirrors writeCON_ and must stay in sync with it.
        fileVersion = ReadCON.readInt();
        createdBy = new Author("createdBy");
        modifiedBy = new Author("modifiedBy");
        audioPackage = ReadCON.readString();
        notes = ReadCON.readString();
        missions = ReadCON.readIntArray();
        unrecognized1 = ReadCON.readInt();
        actors = ReadCON.readIndexedStringArray("actor");
        flagss = ReadCON.readIndexedStringArray("flag");
        skills = ReadCON.readIndexedStringArray("skill");
        objects = ReadCON.readIndexedStringArray("object");

        // Here conversations is still the empty list from the field initializer, so the alias
        // refers to the list filled below.
        conversationsStatic = conversations;

        ReadCON.setCurrentMission(this);
        // the conversation count is stored twice; the second value is used
        int len = ReadCON.readInt();
        int len2 = ReadCON.readInt();
        if (len2 != len) {
            System.err.println("WARNING: " + getPath() + " at " + ReadCON.getFilePosition(-8));
            System.err.println("Conversation list length differ, " + len + " vs. " + len2 + ". The latter will be used.");
        }
        for (int i = 0; i < len2; i++) {
            Conversation conversation = new Conversation();
            // The natural index records each conversation's position in file order, before
            // printTXT may later re-sort the list.
            conversation.setNaturalIndex(i);
            conversations.add(conversation);
        }
        setJumpConvos();
    }

    public MissionFile(String path, int fileVersion, Author createdBy, Author modifiedBy, String audioPackage, String notes, int[] missions, int unrecognized1, IndexedString[] actors, IndexedString[] flagss, IndexedString[] skills, IndexedString[] objects, ArrayList<Conversation> conversations) {
        this.path = path;
        this.fileVersion = fileVersion;
        this.createdBy = createdBy;
        this.modifiedBy = modifiedBy;
        this.audioPackage = audioPackage;
        this.notes = notes;
        this.missions = missions;
        this.unrecognized1 = unrecognized1;
        this.actors = actors;
        this.flagss = flagss;
        this.skills = skills;
        this.objects = objects;
        this.conversations = conversations;
        conversationsStatic = conversations;
        setJumpConvos();
    }

    /**
     * Resolves each jump event's target. A jump whose target id equals its own conversation's id
     * points back at that conversation. Otherwise the first conversation with a matching id is
     * used. With no match, only a warning is printed and no target is set. This runs after the
     * list is complete, so jumps to conversations stored later in the file can still be resolved.
     */
    private void setJumpConvos() {
        for (Conversation c : conversations) {
            for (BaseEvent e : c.getEvents()) {
                if (e.getType() == Constants.ET_Jump) {
                    EventJump eJump = (EventJump) e;
                    eJump.setCurrentConversation(c);
                    if (eJump.getConversationId() == eJump.getCurrentConversationId()) {
                        eJump.setConversation(c);
                    } else {
                        Conversation hop = conversations.stream().filter(c1 -> c1.getId() == eJump.getConversationId()).findFirst().orElse(null);
                        if (hop != null) {
                            eJump.setConversation(hop);
                        } else {
                            System.err.println("Conversation " + c.getName() + " event " + eJump.toString() + " can not find a conversation #" + eJump.getConversationId() + " to jump");
                        }
                    }
                }
            }
        }
    }

    public void printXML_() throws FileNotFoundException, UnsupportedEncodingException {
        // Output goes beside the input, with its last four characters replaced: "m01.con" becomes
        // "m01.xml". The path must be at least four characters long, or substring throws.
        File bFile = new File(path.substring(0, path.length() - 4) + ".xml");
        java.io.PrintStream outFile;
        String encoding = MainClass.Options.encoding;
        // The Unicode option overrides any configured encoding.
        if (MainClass.Options.outputXMLUnicode) {
            encoding = "UTF-8";
        }
        if (encoding != null && !encoding.isEmpty()) {
            outFile = new PrintStream(bFile, encoding);
        } else {
            outFile = new PrintStream(bFile);
        }
        // From here on everything printed through System.out goes into the file, including the
        // output of every nested printXML_ call.
        System.setOut(outFile);
        // The declaration names the charset the file is written in, the platform default if none is given.
        System.out.println("<?xml version=\"1.0\" encoding=\"" + ((encoding == null || encoding.isEmpty()) ? Charset.defaultCharset().name() : encoding) + "\" ?>");
        System.out.println("<DeusExConversationFile>");
        System.out.println("<Parameters>");
        WriteXML.printXML("fileVersion", fileVersion);
        createdBy.printXML_();
        modifiedBy.printXML_();
        WriteXML.printXML("audioPackage", audioPackage);
        WriteXML.printXML("notes", notes);
        WriteXML.printXML("mission", missions);
        WriteXML.printXML("unrecognized1", unrecognized1);
        WriteXML.printXML("actors", actors);
        WriteXML.printXML("flags", flagss);
        WriteXML.printXML("skills", skills);
        WriteXML.printXML("objects", objects);
        System.out.println("</Parameters>");
        System.out.println("<Conversations>");
        for (Conversation c : conversations) {
            c.printXML_();
        }
        System.out.println("</Conversations>");
        System.out.println("</DeusExConversationFile>");
        outFile.close();
        System.err.println(bFile.getAbsolutePath());
    }

    public void printJSON() throws FileNotFoundException, UnsupportedEncodingException {
        java.io.PrintStream outFile;

        // JSON files go into the folder that holds the input file, one per conversation, each
        // named after its conversation.
        Path folder = new File(path).getAbsoluteFile().toPath().getParent();

        for (Conversation c : conversations) {
            File bFile = new File(folder.toString() + File.separator + c.getName() + ".json");
            // Conversation names come from the file data. A name containing separators or ".."
            // could therefore resolve outside the folder, and such conversations are skipped with
            // a message instead of being written.
            if (!isInsideFolder(folder, bFile)) {
                System.err.println("Conversation " + c.getName() + " can not be written outside " + folder.toAbsolutePath());
                continue;
            }

            if (MainClass.Options.encoding != null && !MainClass.Options.encoding.isEmpty()) {
                outFile = new PrintStream(bFile, MainClass.Options.encoding);
            } else {
                outFile = new PrintStream(bFile);
            }
            System.setOut(outFile);

            JsonParser parser = new JsonParser();
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // The conversation's JSON is turned into a string, parsed again and re-serialized with
            // pretty printing, which gives indented output.
            String jsonString = gson.toJson(parser.parse(c.getJSON().toString()));
            System.out.println(jsonString);
            outFile.close();
            System.err.println(bFile.getAbsolutePath());
        }
    }

    /**
     * Both paths are made absolute and normalized so that ".." segments collapse before comparing.
     * Path.startsWith compares whole name elements, so "/a/bc" is not inside "/a/b". A target that
     * resolves to the folder itself is rejected.
     */
    private static boolean isInsideFolder(Path folder, File file) {
        Path base = folder.toAbsolutePath().normalize();
        Path target = file.toPath().toAbsolutePath().normalize();
        return target.startsWith(base) && !target.equals(base);
    }

    public void writeCON_() throws FileNotFoundException, IOException {
        // Writes beside the input rather than over it: "m01.con" becomes "m01_new.con".
        File bFile = new File(path.substring(0, path.length() - 4) + "_new.con");
        // The buffered stream is kept in the shared MainClass.conFile field. The flush and close
        // at the end are needed for the last buffered bytes to reach the disk, and the field is
        // reset to null afterwards.
        MainClass.conFile = new BufferedOutputStream(new FileOutputStream(bFile), 16384);
        MainClass.conFile.write(("Deus Ex Conversation File" + Character.toString((char) 26)).getBytes());
        WriteCON.writeCon(fileVersion);
        createdBy.writeCon();
        modifiedBy.writeCon();
        WriteCON.writeCon(audioPackage);
        WriteCON.writeCon(notes);
        WriteCON.writeCon(missions);
        WriteCON.writeCon(unrecognized1);
        WriteCON.writeCon(actors);
        WriteCON.writeCon(flagss);
        WriteCON.writeCon(skills);
        WriteCON.writeCon(objects);
        // The count is written twice, filling the two count fields the binary constructor reads.
        // Both copies hold the list size, so a reload never hits the mismatch warning.
        WriteCON.writeCon(conversations.size());
        WriteCON.writeCon(conversations.size());
        for (int i = 0; i < conversations.size(); i++) {
            conversations.get(i).writeCon();
        }
        MainClass.conFile.flush();
        MainClass.conFile.close();
        MainClass.conFile = null;
        System.err.println(bFile.getAbsolutePath());
    }

    public void printTXT() throws FileNotFoundException, UnsupportedEncodingException {
        // The text listing's name replaces the last four characters with ".ext".
        File bFile = new File(path.substring(0, path.length() - 4) + ".ext");
        java.io.PrintStream outFile;
        if (MainClass.Options.encoding != null && !MainClass.Options.encoding.isEmpty()) {
            outFile = new PrintStream(bFile, MainClass.Options.encoding);
        } else {
            outFile = new PrintStream(bFile);
        }
        System.setOut(outFile);
        if (!MainClass.Options.noDetailedPrint) {
            System.out.println("Deus Ex Conversation File");
            System.out.println("File version: " + fileVersion);
            System.out.println("Audio package: " + audioPackage);
            if (notes != null && !notes.isEmpty()) {
                System.out.println("Notes: " + notes);
            }
            String missionList = "";
            for (int i = 0; i < missions.length; i++) {
                missionList += ", " + missions[i];
            }
            // Every entry is prefixed with ", " and substring(2) drops the first. {1, 2} gives "1,
            // 2"; no missions give "".
            System.out.println("Used in missions: " + (missionList.isEmpty() ? "" : missionList.substring(2)));
            System.out.println("Unknown parameter: " + unrecognized1);
            System.out.println("");
            WriteXML.printList(actors, "Actor");
            WriteXML.printList(flagss, "Flag");
            WriteXML.printList(skills, "Skill");
            WriteXML.printList(objects, "Object");
        }

        // Sorts this mission's own list in place, by sort id or by sort header depending on the
        // option. The new order persists, so a later writeCON_ or printXML_ on the same object
        // writes conversations in sorted order.
        conversations.sort((c1, c2) -> MainClass.Options.sortConvoId ? c1.getSortId().compareTo(c2.getSortId()) : c1.getSortHeader().compareTo(c2.getSortHeader()));
        for (Conversation c : conversations) {
            c.print();
        }
        outFile.close();
        System.err.println(bFile.getAbsolutePath());
    }

    /**
     * A linear search over the static list. An unknown id falls back to text such as "conversation
     * #12". A MissionFile must have been constructed first, since the static list is null until
     * then.
     */
    public static String getConversationName(int id) {
        for (Conversation c : conversationsStatic) {
            if (c.getId() == id) {
                return c.getName();
            }
        }
        return "conversation #" + id;
    }


    public Author getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Author createdBy) {
        this.createdBy = createdBy;
    }

    public Author getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(Author modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getPath() {
        return path;
    }
}
