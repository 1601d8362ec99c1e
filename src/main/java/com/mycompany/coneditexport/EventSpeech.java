/*
 * Models one line of dialogue in a conversation: the speaker, the listener, the text, an optional
 * audio file name and two font settings. An instance is read field by field from the binary
 * conversation stream through ReadCON, read from an XML event node through ReadXML, or built from
 * values. It can be written back out as plain text, XML, binary or JSON. Every output override
 * first calls the base class, which handles the shared event header, and then adds only the speech
 * fields.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Node;

public class EventSpeech extends BaseEvent {
    private IndexedString actor;
    private IndexedString actorTo;
    private String text;
    private String mp3; // may be null
    private boolean continued = false;
    private boolean fontBold = false;
    private int font = 0;

    /**
     * Fields are read in exactly the order writeCon writes them. Swapping any two would misread
     * every later value in the stream.
     */
    public EventSpeech() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_Speech);
        actor = ReadCON.readActor();
        actorTo = ReadCON.readActor();
        text = ReadCON.readString();
        mp3 = ReadCON.readString();
        continued = ReadCON.readBoolean();
        fontBold = ReadCON.readBoolean();
        font = ReadCON.readInt();
    }

    public EventSpeech(Node item) throws IOException, MainClass.XMLStructureException {
        super(item);

        actor = ReadXML.readIndexedStringXML("actor", item);
        actorTo = ReadXML.readIndexedStringXML("actorTo", item);
        text = ReadXML.readStringXML("textLine", item);
        mp3 = ReadXML.readStringXML("mp3", item);
        continued = ReadXML.readBooleanXML("continued", item);
        fontBold = ReadXML.readBooleanXML("fontBold", item);
        font = ReadXML.readIntXML("font", item);
    }

    /**
     * continued, fontBold and font keep their defaults of false, false and 0.
     */
    public EventSpeech(String label, IndexedString actor, IndexedString actorTo, String text, String mp3) {
        super(Constants.ET_Speech, label);
        this.actor = actor;
        this.actorTo = actorTo;
        this.text = text;
        this.mp3 = mp3;
    }

    @Override
    public String toString() {
        return "\"" + text + "\"";
    }

    @Override
    public void print() {
        super.print();
        // The "->listener" part appears only when neither side is the one fixed actor name and
        // actor.equals(actorTo) is false. IndexedString does not override equals, so this compares
        // references: two separate objects with the same name still show the arrow, as in
        // "[SPEECH: A->A]".
        System.out.println("[SPEECH: " + actor.getValue() + (!actor.getValue().equals("JCDenton")
                && !actorTo.getValue().equals("JCDenton")
                && !actor.equals(actorTo) ? ("->" + actorTo.getValue()) : "") + (continued ? " (continued)" : "") + "]");
        System.out.println(text);
        if (mp3 != null && !mp3.isEmpty() && !MainClass.Options.noAudioPrint) {
            System.out.println("[Audio: " + mp3 + "]");
        }
        System.out.println("");
    }

    @Override
    public void printXML_() {
        super.printXML_();
        WriteXML.printXML("actor", actor);
        WriteXML.printXML("actorTo", actorTo);
        // The text is HTML-escaped before writing, so quotes, ampersands and angle brackets in
        // dialogue cannot break the surrounding markup.
        WriteXML.printXML("textLine", StringEscapeUtils.escapeHtml4(text));
        WriteXML.printXML("mp3", mp3);
        // These optional fields are written only when they differ from their defaults of false,
        // false and 0.
        if (continued) {
            WriteXML.printXML("continued", continued);
        }
        if (fontBold) {
            WriteXML.printXML("fontBold", fontBold);
        }
        if (font > 0) {
            WriteXML.printXML("font", font);
        }
        System.out.println("</Event>");
    }

    @Override
    public void writeCon() throws IOException {
        super.writeCon();
        WriteCON.writeCon(actor);
        WriteCON.writeCon(actorTo);
        WriteCON.writeCon(text);
        WriteCON.writeCon(mp3);
        WriteCON.writeCon(continued);
        WriteCON.writeCon(fontBold);
        WriteCON.writeCon(font);
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    public String getActor() {
        return actor.getValue();
    }

    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        json.addProperty("speaker", actor.getValue());
        json.addProperty("listener", actorTo.getValue());
        json.addProperty("text", text);
        // When mp3 is null, Gson stores a JSON null for "audio" rather than omitting the key.
        json.addProperty("audio", mp3);
        return json;
    }

    public String getMp3() {
        return mp3;
    }
}
