/*
 * Event that tests for an object and names a label to jump to, read from CON or XML and written
 * back as text, XML, CON and JSON, always with the object before the label.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.w3c.dom.Node;

public class EventCheckObject extends BaseEvent {
    // Event name ID 4
    
        private IndexedString object;
        private String gotoLabel; 

     

    public EventCheckObject() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_CheckObject);
        // The object comes from ReadCON.readObject, while the conversation owner comes from
        // ReadCON.readActor.
        object = ReadCON.readObject();
        gotoLabel = ReadCON.readString();
    }
    
    public EventCheckObject(Node node) throws IOException, MainClass.XMLStructureException {
	super(node);
        object = ReadXML.readIndexedStringXML("object", node);
        gotoLabel = ReadXML.readStringXML("gotoLabel", node);
    }
    
    @Override
    public String toString() {
            return "Check Object: " + object.getValue();
    }
       
    @Override
    public void print () {
        super.print();
        // The listing labels the target as the jump taken on failure.
        System.out.println("[CHECK FOR OBJECT "+object.getValue()+" ON FAIL GOTO "+gotoLabel+"]");
        System.out.println("");
    }
    
    @Override
    public void printXML_ () {
	super.printXML_();
	WriteXML.printXML("object", object);
        WriteXML.printXML("gotoLabel", gotoLabel);
	System.out.println("</Event>");
    }
    
    @Override
    public void writeCon() throws IOException {
	super.writeCon();
	WriteCON.writeCon(object);
	WriteCON.writeCon(gotoLabel);
    }
        
        
    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        // JSON uses get(), while the text listing and toString use getValue().
        json.addProperty("object", object.get());
        json.addProperty("goToSequence", gotoLabel);
        return json;
    }    
            
}
