/*
 * Conditional jump event holding a set of flag conditions and a target label, read from CON or
 * XML, or built from values. It is written back as text, XML, CON and JSON, with flags before the
 * label in both readers and in writeCon.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.w3c.dom.Node;

public class EventCheckFlags  extends BaseEvent {
    // Event name ID 3
    
            private Flag[] flags;
            private String gotoLabel;

            

    public EventCheckFlags()  throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_CheckFlag);
        flags = ReadCON.readFlags();
        gotoLabel = ReadCON.readString();
    }
    
    public EventCheckFlags(String label, Flag[] flags, String gotoLabel) {
        super(Constants.ET_CheckFlag, label);
        this.flags = flags;
        this.gotoLabel = gotoLabel;
    }
       
    
    @Override
    public String toString() {
            // Shows only the first flag, adding "..." when there are more; two flags named a and b
            // give "Check Flags: a...". This needs at least one flag.
            return "Check Flags: " + flags[0].getFlag() + (flags.length > 1 ? "..." : "");
    }
    
    public EventCheckFlags(Node node) throws IOException, MainClass.XMLStructureException {
	super(node);
        flags = ReadXML.readFlagsXML("flags", node);
        gotoLabel = ReadXML.readStringXML("gotoLabel", node);
    }
    
    @Override
    public void print () {
        super.print();
        // The label is printed first, then one line per flag from Flag.print.
        System.out.println("[CHECK FLAGS, JUMP TO "+gotoLabel+"]");
        for (int i=0; i<flags.length; i++)
            flags[i].print();
        System.out.println("");
    }
    
    @Override
    public void printXML_ () {
	super.printXML_();
	WriteXML.printXML("flags", flags);
	WriteXML.printXML("gotoLabel", gotoLabel);
	System.out.println("</Event>");
    }
    
    @Override
    public void writeCon() throws IOException {
	super.writeCon();
        WriteCON.writeCon(flags);
        WriteCON.writeCon(gotoLabel);
    }
                
      @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        JsonObject flagsJson = new JsonObject();
        // Flag names become JSON keys, so two flags with the same name leave only the later value.
        for (int i=0; i<flags.length; i++)
           flagsJson.addProperty(flags[i].getFlag(), flags[i].getValue());
        json.add("flags", flagsJson);
        json.addProperty("goToSequence", gotoLabel);
        return json;
    }
            
}
