/*
 * Goal event whose complete flag decides whether the goal text and primary flag exist at all.
 * Every reader and writer checks the flag before handling those two fields, so the CON and XML
 * layouts are shorter for completed goals. toString, print and JSON show "COMPLETE" or the text
 * depending on the same flag.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Node;

public class EventAddGoal extends BaseEvent {
    // Event name ID 12
    
    private String name;
    private boolean complete;
    private String text;
    private boolean primary; 
    



    public EventAddGoal() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_AddGoal);
        name = ReadCON.readString();
        complete = ReadCON.readBoolean();
        // A completed goal carries no text or primary flag, so text stays null and primary false.
        if (!complete){
            text = ReadCON.readString();
            primary = ReadCON.readBoolean();
        }
    }
    
    public EventAddGoal(Node node) throws IOException, MainClass.XMLStructureException {
	super(node);
        name = ReadXML.readStringXML("name", node);
        complete = ReadXML.readBooleanXML("complete", node);
        if (!complete){
            text = ReadXML.readStringXML("textLine", node);
            primary = ReadXML.readBooleanXML("primary", node);
        }
    }
    
    /**
     * Text and primary are stored even when complete is true, but writeCon and printXML_ drop them
     * in that case.
     */
    public EventAddGoal(String label, String name, boolean complete, String text, boolean primary) {
        super(Constants.ET_AddGoal,label);
        this.name=name;
        this.complete=complete;
        this.text=text;
        this.primary=primary;
    }
    
    @Override
    public String toString() {
        return "Goal " + name + ": " + (complete ? "COMPLETE" : text);
    }
    
    @Override
    public void print () {
        super.print();
        if (complete)
            System.out.println("[GOAL COMPLETE: "+name+"]");
        else {
            System.out.println("[GOAL: "+name + (primary ? " (Primary)" : "") +"]");
            System.out.println(text);
        }
        System.out.println("");
    }
    
    @Override
    public void printXML_ () {
        super.printXML_();
        WriteXML.printXML("name", name);
        WriteXML.printXML("complete", complete);
        if (!complete) {
            // The text is HTML-escaped for XML output.
            WriteXML.printXML("textLine", StringEscapeUtils.escapeHtml4(text));
            WriteXML.printXML("primary", primary);
        }
	System.out.println("</Event>");
    }
    
    @Override
    public void writeCon() throws IOException {
	super.writeCon();
        WriteCON.writeCon(name);
        WriteCON.writeCon(complete);
        if (!complete){
            WriteCON.writeCon(text);
            WriteCON.writeCon(primary);
        }
    }
    
    @Override
    public String getText() {
        return (text);
    }
    
    @Override
    public void setText(String text) {
        this.text=text;
    }
    
    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        json.addProperty("name", name);
        json.addProperty("isCompleted", complete);
        // For a completed goal this is always false unless set through the value constructor.
        json.addProperty("isPrimary", primary);
        // Null text, as on a completed goal read from a file, becomes an empty string.
        json.addProperty("text", text == null ? "" : text);
        return json;
    }

}
