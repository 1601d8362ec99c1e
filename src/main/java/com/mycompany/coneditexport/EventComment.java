/*
 * Holds a free-text comment attached to a conversation; when read from the binary stream its text
 * may be cut at the first byte outside printable ASCII, under a flag shared by all instances.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Node;

public class EventComment extends BaseEvent {

    private String text;
    /**
     * Static, so setTruncateComments affects every later binary read; the XML constructor never
     * truncates.
     */
    private static boolean truncateComments = true;

    public EventComment() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_Comment);
        text = ReadCON.readString();
        if (truncateComments) {
            byte[] checkArray = text.getBytes();
            int i;
            // Bytes 0x80 and above are negative as Java bytes, so they also stop the scan; for
            // "Hi" followed by a newline and more text, i stops at 2 and the text becomes "Hi".
            for (i = 0; i < checkArray.length && checkArray[i] >= 0x20 && checkArray[i] <= 0x7F; i++);
            if (i < checkArray.length) {
                text = text.substring(0, i);
            }
        }
    }

    public EventComment(Node node) throws IOException, MainClass.XMLStructureException {
        super(node);
        text = ReadXML.readStringXML("textLine", node);
    }
    
    public static void setTruncateComments(boolean truncateComments) {
        EventComment.truncateComments = truncateComments;
    }

    @Override
    public void print() {
        super.print();
        System.out.println("[COMMENT]");
        System.out.println(text);
        System.out.println("");
    }

    @Override
    public void printXML_() {
        super.printXML_();
        // The text is HTML-escaped so characters such as < and & do not break the XML output.
        WriteXML.printXML("textLine", StringEscapeUtils.escapeHtml4(text));
        System.out.println("</Event>");
    }

    @Override
    public void writeCon() throws IOException {
        super.writeCon();
        WriteCON.writeCon(text);
    }

    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        json.addProperty("text", text);
        return json;
    }

    public EventComment(String text, String label) {
        super(Constants.ET_Comment, label);
        this.text = text;
    }

    @Override
    public String toString() {
        return "// " + text;
    }

}
