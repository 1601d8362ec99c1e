/*
 * Represents an event that fires a named trigger tag. It is read from the binary stream or from
 * XML, or built from a label and a tag. Each output format writes the base event header through
 * the superclass before adding the single tag field.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.w3c.dom.Node;

public class EventTrigger extends BaseEvent {
    private String triggerTag;

    public EventTrigger() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_Trigger);
        triggerTag = ReadCON.readString();
    }

    public EventTrigger(Node item) throws IOException, MainClass.XMLStructureException {
        super(item);
        triggerTag = ReadXML.readStringXML("triggerTag", item);
    }

    public EventTrigger(String label, String triggerTag) {
        super(Constants.ET_Trigger, label);
        this.triggerTag = triggerTag;
    }

    @Override
    public String toString() {
        return "Trigger: " + triggerTag;
    }

    @Override
    public void print() {
        super.print();
        // The trigger line and its blank separator line are skipped entirely when detailed output
        // is disabled.
        if (!MainClass.Options.noDetailedPrint) {
            System.out.println("[TRIGGER " + triggerTag + "]");
            System.out.println("");
        }
    }

    @Override
    public void printXML_() {
        super.printXML_();
        WriteXML.printXML("triggerTag", triggerTag);
        // The closing tag is printed after the tag field, so the tag ends up inside the event
        // element.
        System.out.println("</Event>");
    }

    @Override
    public void writeCon() throws IOException {
        super.writeCon();
        WriteCON.writeCon(triggerTag);
    }

    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        json.addProperty("triggerTag", triggerTag);
        return json;
    }
}
