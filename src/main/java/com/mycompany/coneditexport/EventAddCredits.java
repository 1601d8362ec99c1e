/*
 * Event holding a single integer amount of credits, read from CON or XML, or given directly, and
 * written back to text, XML, CON and JSON.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.w3c.dom.Node;

public class EventAddCredits extends BaseEvent {
    // Event name ID 15
    
    private int points;


    public EventAddCredits() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_AddCredits);
        // Read after the base constructor's work; writeCon writes it after super.writeCon, so both
        // keep the same order.
        points = ReadCON.readInt();
    }
    
    public EventAddCredits(Node node) throws IOException, MainClass.XMLStructureException {
	super(node);
        points = ReadXML.readIntXML("points", node);
    }
    
    public EventAddCredits(String label, int points) {
        super(Constants.ET_AddCredits,label);
        this.points = points;
    }
    
    @Override
    public void print () {
        super.print();
        // The base listing still prints; only the credit line and the blank line after it are
        // suppressed.
        if (!MainClass.Options.noDetailedPrint){
            System.out.println("[ADD CREDITS: "+points+"]");
        
            System.out.println("");
        }
    }
    
    @Override
    public void printXML_ () {
	super.printXML_();
	WriteXML.printXML("points", points);
	// The subclass closes the Event element because its fields follow the base output.
	System.out.println("</Event>");
    }
    
    @Override
    public void writeCon() throws IOException {
	super.writeCon();
	WriteCON.writeCon(points);
    }
    
    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        // JSON names the value "amount" rather than "points".
        json.addProperty("amount", points);
        return json;
    }
    
    @Override
    public String toString() {
            return "Credits: " + points;
    }
    
    

}
