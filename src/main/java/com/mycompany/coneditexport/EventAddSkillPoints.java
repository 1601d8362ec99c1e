/*
 * Event holding a skill-point amount and a text line, read from CON or XML and written back to
 * text, XML, CON and JSON.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Node;

public class EventAddSkillPoints extends BaseEvent {
    // Event name ID 14
    
    private int points;
    private String text;


    
    
    public EventAddSkillPoints() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_AddSkillPoints);
        points = ReadCON.readInt();
        // Unlike the goal event, the text is always present, and writeCon always writes it after
        // the points.
        text = ReadCON.readString(); 
    }
    
    public EventAddSkillPoints(Node node) throws IOException, MainClass.XMLStructureException {
	super(node);
        points = ReadXML.readIntXML("points", node);
        text = ReadXML.readStringXML("textLine", node);
    }
    
    @Override
    public String toString() {
            return "Skill Points: " + points;
    }
    
    
    @Override
    public void print () {
        super.print();
        // The base listing still prints; the amount and text lines are suppressed.
        if (!MainClass.Options.noDetailedPrint){
            System.out.println("[ADD SKILL POINTS: "+points+"]");
            // An empty text line is not printed.
            if (!text.isEmpty()) System.out.println(text);
            System.out.println("");
        }
    }
    
    @Override
    public void printXML_ () {
	super.printXML_();
	WriteXML.printXML("points", points);
        // The text is HTML-escaped for XML output, so "<" becomes "&lt;".
        WriteXML.printXML("textLine", StringEscapeUtils.escapeHtml4(text));
	System.out.println("</Event>");
    }
    
    @Override
    public void writeCon() throws IOException {
	super.writeCon();
        WriteCON.writeCon(points);
        WriteCON.writeCon(text);
    }
    
    @Override
    public String getText() {
        return(text);
    }
    
    @Override
    public void setText(String text) {
        this.text=text;
    }
       
    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        json.addProperty("amount", points);
        // Only the amount goes into JSON; the text line is left out.
        return json;
    }

}
