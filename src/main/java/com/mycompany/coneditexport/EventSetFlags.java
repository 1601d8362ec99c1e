/*
 * Represents a step that sets a list of named flags to values; each Flag prints itself, and the
 * array is read and written as one unit in binary and XML.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.w3c.dom.Node;

public class EventSetFlags extends BaseEvent {

    private Flag[] flags;

    public EventSetFlags() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_SetFlag);
        flags = ReadCON.readFlags();
    }

    public EventSetFlags(Node node) throws IOException, MainClass.XMLStructureException {
        super(node);
        flags = ReadXML.readFlagsXML("flags", node);
    }

    public EventSetFlags(String label, Flag[] flags) {
        super(Constants.ET_SetFlag, label);
        this.flags = flags;
    }

    @Override
    public String toString() {
        // Shows only the first flag's name, followed by "..." when there are more; indexing
        // flags[0] requires at least one flag.
        return "Set Flags: " + flags[0].getFlag() + ((flags.length > 1) ? "..." : "");
    }

    @Override
    public void print() {
        super.print();
        if (!MainClass.Options.noDetailedPrint) {
            System.out.println("[SET FLAGS]");
            for (int i = 0; i < flags.length; i++) {
                flags[i].print();
            }
            System.out.println("");
        }
    }

    @Override
    public void printXML_() {
        super.printXML_();
        WriteXML.printXML("flags", flags);
        System.out.println("</Event>");
    }

    @Override
    public void writeCon() throws IOException {
        super.writeCon();
        WriteCON.writeCon(flags);
    }

    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        JsonObject flagsJson = new JsonObject();
        for (int i = 0; i < flags.length; i++) {
            // Flags become properties keyed by name, so if two flags share a name the later value
            // replaces the earlier one in the JSON object.
            flagsJson.addProperty(flags[i].getFlag(), flags[i].getValue());
        }
        json.add("flags", flagsJson);
        return json;
    }

}
