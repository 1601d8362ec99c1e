/*
 * Reads each .con or .xml file named on the command line into a MissionFile and writes the chosen
 * outputs from it. It keeps the input channel, the output stream and the run options in static
 * fields that the reading and writing classes use. run first turns all the arguments into the
 * output choices and Options flags, then handles the files one by one. A .con file is read through
 * inChannel while the MissionFile constructor runs; an .xml file is parsed into a DOM first and
 * passed to the other constructor. readEvent and readEventXML map an event type number to its
 * event class for the two input forms.
 */
package com.mycompany.coneditexport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

/**
 * Starts the converter and holds the state the other classes share: the stream being read, the
 * stream being written and the options of this run.
 */
public class MainClass {

    /**
     * The .con file being read; MissionFile reads the header from it and ReadCON the rest.
     */
    public static FileChannel inChannel;
    /**
     * The .con file being written; MissionFile.writeCON_ opens and closes it.
     */
    public static BufferedOutputStream conFile;

    /**
     * run only ever sets these flags to true and never clears them, so a second run in the same
     * JVM keeps the earlier flags; the tests reset them before each test.
     */
    public static class Options {
        /**
         * Null unless -encoding NAME was given.
         */
        public static String encoding;
        public static boolean outputXMLUnicode;
        public static boolean noDetailedPrint;
        public static boolean noAudioPrint;
        public static boolean sortConvoId;
        public static boolean safeMode;
        public static boolean verboseMode;
    }

    /**
     * The message needs the element's name, so item must not be null.
     */
    public static class XMLStructureException extends Exception {
        public XMLStructureException(String value, Node item) {
            super("Unrecognized value " + value + " in element " + item.getNodeName());
        }
    }

    /**
     * ReadCON.readBytes throws this when the channel ends before the requested bytes are all read.
     */
    public static class IllegalReadException extends Exception {
        public IllegalReadException() {
            super("Unexpected end of file");
        }
    }

    public static class FileStructureException extends Exception {
        public FileStructureException(String message) {
            super(message);
        }
    }

    /**
     * Printed to System.err on every usage error, each of which makes run return 2.
     */
    private static final String USAGE = "Usage: java -jar coneditexport.jar [options] FILE...\n"
            + "Outputs, at least one: -xml -json -txt -con\n"
            + "Options: -encoding NAME -unicode -nodetails -noaudio -sortid -safe -verbose -keepcomments\n"
            + "FILE is a .con or an .xml file.";

    /**
     * Reads the event type that follows index and index2, then the event of that type.
     */
    static BaseEvent readEvent(Conversation c, int index, int index2) throws IOException, IllegalReadException, FileStructureException {
        // The caller has already read index and index2, so only the type int is read here;
        // EventJump is the one class given the conversation.
        int type = ReadCON.readInt();
        BaseEvent event;
        switch (type) {
            case Constants.ET_Speech: event = new EventSpeech(); break;
            case Constants.ET_Choice: event = new EventChoice(); break;
            case Constants.ET_SetFlag: event = new EventSetFlags(); break;
            case Constants.ET_CheckFlag: event = new EventCheckFlags(); break;
            case Constants.ET_CheckObject: event = new EventCheckObject(); break;
            case Constants.ET_TransferObject: event = new EventTransferObject(); break;
            case Constants.ET_MoveCamera: event = new EventMoveCamera(); break;
            case Constants.ET_Jump: event = new EventJump(c); break;
            case Constants.ET_Random: event = new EventRandom(); break;
            case Constants.ET_Trigger: event = new EventTrigger(); break;
            case Constants.ET_AddGoal: event = new EventAddGoal(); break;
            case Constants.ET_AddNote: event = new EventNote(); break;
            case Constants.ET_AddSkillPoints: event = new EventAddSkillPoints(); break;
            case Constants.ET_AddCredits: event = new EventAddCredits(); break;
            case Constants.ET_CheckPersona: event = new EventCheckPersona(); break;
            case Constants.ET_Comment: event = new EventComment(); break;
            case Constants.ET_End: event = new EventEnd(); break;
            // An unknown type aborts the whole file, and run reports it and moves on; the tests
            // use type 8 for this case.
            default:
                // The index, index2 and type ints lie 12 bytes back.
                throw new FileStructureException("Event type " + type + " at " + ReadCON.getFilePosition(-12) + " is not recognized by this decoder");
        }
        // index and index2 are set after construction, so no event constructor on this path
        // receives them.
        event.setIndex(index);
        event.setIndex2(index2);
        return event;
    }

    /**
     * EventType is read from an attribute or child element; a missing one reads as 0, and a
     * non-numeric one throws NumberFormatException, which run's catch reports like any other
     * failure.
     */
    static BaseEvent readEventXML(Node event, Conversation c) throws IOException, XMLStructureException, FileStructureException {
        int type = ReadXML.readIntXML("EventType", event);
        switch (type) {
            case Constants.ET_Speech: return new EventSpeech(event);
            case Constants.ET_Choice: return new EventChoice(event);
            case Constants.ET_SetFlag: return new EventSetFlags(event);
            case Constants.ET_CheckFlag: return new EventCheckFlags(event);
            case Constants.ET_CheckObject: return new EventCheckObject(event);
            case Constants.ET_TransferObject: return new EventTransferObject(event);
            case Constants.ET_MoveCamera: return new EventMoveCamera(event);
            case Constants.ET_Jump: return new EventJump(event);
            case Constants.ET_Random: return new EventRandom(event);
            case Constants.ET_Trigger: return new EventTrigger(event);
            case Constants.ET_AddGoal: return new EventAddGoal(event);
            case Constants.ET_AddNote: return new EventNote(event);
            case Constants.ET_AddSkillPoints: return new EventAddSkillPoints(event);
            case Constants.ET_AddCredits: return new EventAddCredits(event);
            case Constants.ET_CheckPersona: return new EventCheckPersona(event);
            case Constants.ET_Comment: return new EventComment(event);
            case Constants.ET_End: return new EventEnd(event);
            default: throw new XMLStructureException("EventType=" + type, event);
        }
    }

    public static void main(String[] args) {
        // The exit status is exactly what run returns: 0, 1 or 2.
        System.exit(run(args));
    }

    /**
     * Runs the command line and returns the exit status: 0, 1 when a file failed, 2 for a usage
     * error.
     */
    static int run(String... args) {
        boolean xml = false, json = false, txt = false, con = false;
        ArrayList<String> files = new ArrayList<>();
        // All arguments are scanned before any file is handled, so options may come after file
        // names and still apply to every file.
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "-xml": xml = true; break;
                case "-json": json = true; break;
                case "-txt": txt = true; break;
                case "-con": con = true; break;
                case "-encoding":
                    // -encoding consumes the next argument; for "-xml -encoding", i becomes 2,
                    // equal to the length, and the result is a usage error.
                    if (++i == args.length) {
                        System.err.println(USAGE);
                        return 2;
                    }
                    Options.encoding = args[i];
                    break;
                case "-unicode": Options.outputXMLUnicode = true; break;
                case "-nodetails": Options.noDetailedPrint = true; break;
                case "-noaudio": Options.noAudioPrint = true; break;
                case "-sortid": Options.sortConvoId = true; break;
                case "-safe": Options.safeMode = true; break;
                case "-verbose": Options.verboseMode = true; break;
                // This switches off a static setting of EventComment, which run never switches
                // back on.
                case "-keepcomments": EventComment.setTruncateComments(false); break;
                default:
                    // Any other dash argument is an error, so a file whose name starts with "-"
                    // cannot be given.
                    if (args[i].startsWith("-")) {
                        System.err.println("Unknown option " + args[i]);
                        System.err.println(USAGE);
                        return 2;
                    }
                    files.add(args[i]);
            }
        }
        // At least one file and one output are required: "m01.con" alone or "-xml" alone both give
        // 2.
        if (files.isEmpty() || !(xml || json || txt || con)) {
            System.err.println(USAGE);
            return 2;
        }

        // Once any file fails, the status stays 1 while the remaining files are still processed.
        int status = 0;
        for (String name : files) {
            // Error lines and MissionFile get the absolute path, not the name as typed.
            String path = new File(name).getAbsolutePath();
            // The extension test ignores case, so M01.CON counts as a .con file.
            String lower = path.toLowerCase();
            try {
                MissionFile mission;
                if (lower.endsWith(".con")) {
                    // The channel is closed when this block ends, so all reading from inChannel
                    // must finish inside the constructor; inChannel keeps referring to the closed
                    // channel afterwards.
                    try (FileChannel channel = FileChannel.open(new File(path).toPath(), StandardOpenOption.READ)) {
                        inChannel = channel;
                        mission = new MissionFile(path);
                    }
                } else if (lower.endsWith(".xml")) {
                    mission = new MissionFile(path, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)));
                } else {
                    // Other extensions are reported like a broken file and give status 1.
                    throw new FileStructureException("not a .con or .xml file");
                }
                // Outputs are written in this fixed order whatever the order of the options; an
                // exception in one skips the outputs after it for this file.
                if (xml) {
                    mission.printXML_();
                }
                if (json) {
                    mission.printJSON();
                }
                if (con) {
                    mission.writeCON_();
                }
                // printTXT sorts the conversations and events in place, so it goes last.
                if (txt) {
                    mission.printTXT();
                }
            } catch (Exception e) {
                // Some exceptions carry no message, so toString is used for them; the "ERROR:
                // path: message" form is what the tests match.
                System.err.println("ERROR: " + path + ": " + (e.getMessage() != null ? e.getMessage() : e.toString()));
                status = 1;
            }
        }
        return status;
    }
}
