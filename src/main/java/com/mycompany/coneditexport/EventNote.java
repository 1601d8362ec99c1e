/*
 * Holds a note text added during a conversation; it reads and writes one string in each format and
 * overrides getText and setText from BaseEvent so callers can read or replace the text.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Node;

public class EventNote extends BaseEvent {

    private String text;

    public EventNote() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_AddNote);
        text = ReadCON.readString();
    }

    public EventNote(Node node) throws IOException, MainClass.XMLStructureException {
        super(node);
        text = ReadXML.readStringXML("textLine", node);
    }

    public EventNote(String label, String text) {
        super(Constants.ET_AddNote, label);
        this.text = text;
    }

    @Override
    public String toString() {
        return "Note: " + text;
    }

    @Override
    public void print() {
        super.print();
        System.out.println("[NOTE]");
        System.out.println(text);
        System.out.println("");
    }

    @Override
    public void printXML_() {
        super.printXML_();
        // HTML-escaping keeps characters such as < and & from breaking the XML; the XML
        // constructor reads the same textLine tag.
        WriteXML.printXML("textLine", StringEscapeUtils.escapeHtml4(text));
        System.out.println("</Event>");
    }

    @Override
    public void writeCon() throws IOException {
        super.writeCon();
        WriteCON.writeCon(text);
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * A replaced text is what all later print, XML, binary and JSON output use, since each reads
     * the field directly.
     */
    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        json.addProperty("text", text);
        return json;
    }
}
