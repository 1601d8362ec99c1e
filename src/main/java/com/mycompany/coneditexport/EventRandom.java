/*
 * Represents a jump to one of several labelled sequences, with three flags that control cycling
 * through them. The label array and the flags are read and written in the same order, labels
 * first, in both binary and XML form; JSON renames the flags and lists the labels in their stored
 * order.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.w3c.dom.Node;

public class EventRandom extends BaseEvent {

    private String[] gotoLabel;
    /**
     * cycleOnce and cycleRandom change the printed text only when cycle is true; JSON and the
     * stored forms carry all three as they are.
     */
    private boolean cycle, cycleOnce, cycleRandom;

    public EventRandom() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_Random);
        // All labels are read as one array; writeCon passes the whole array back to WriteCON in
        // the same position.
        gotoLabel = ReadCON.readNonindexedStringArray();
        cycle = ReadCON.readBoolean();
        cycleOnce = ReadCON.readBoolean();
        cycleRandom = ReadCON.readBoolean();
    }

    public EventRandom(Node node) throws IOException, MainClass.XMLStructureException {
        super(node);
        gotoLabel = ReadXML.readStringArrayXML("gotoLabel", node);
        cycle = ReadXML.readBooleanXML("cycle", node);
        cycleOnce = ReadXML.readBooleanXML("cycleOnce", node);
        cycleRandom = ReadXML.readBooleanXML("cycleRandom", node);
    }

    @Override
    public void print() {
        super.print();
        if (!MainClass.Options.noDetailedPrint) {
            // With cycle true, cycleOnce false and cycleRandom true the header reads "[JUMP TO
            // RANDOM, Cycle Random]"; with cycle false it is "[JUMP TO RANDOM]" whatever the other
            // flags are.
            System.out.println("[JUMP TO RANDOM"
                    + (cycle ? (", Cycle"
                    + (cycleOnce ? " Once" : "")
                    + (cycleRandom ? " Random" : "")) : "")
                    + "]");
            for (int i = 0; i < gotoLabel.length; i++) {
                System.out.println(gotoLabel[i]);
            }
            System.out.println("");
        }
    }

    @Override
    public void printXML_() {
        super.printXML_();
        WriteXML.printXML("gotoLabel", gotoLabel);
        WriteXML.printXML("cycle", cycle);
        WriteXML.printXML("cycleOnce", cycleOnce);
        WriteXML.printXML("cycleRandom", cycleRandom);
        System.out.println("</Event>");
    }

    @Override
    public void writeCon() throws IOException {
        super.writeCon();
        WriteCON.writeCon(gotoLabel);
        WriteCON.writeCon(cycle);
        WriteCON.writeCon(cycleOnce);
        WriteCON.writeCon(cycleRandom);
    }

    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        json.addProperty("isCycled", cycle);
        json.addProperty("isCycledOnce", cycleOnce);
        json.addProperty("isRandomAfterCycle", cycleRandom);
        JsonArray randomJSON = new JsonArray();
        for (int i = 0; i < gotoLabel.length; i++) {
            randomJSON.add(gotoLabel[i]);
        }
        json.add("goToSequences", randomJSON);
        return json;
    }

    /**
     * Keeps the given array itself, so later changes to it show in all output.
     */
    public EventRandom(String label, String[] gotoLabel, boolean cycle, boolean cycleOnce, boolean cycleRandom) {
        super(Constants.ET_Random, label);
        this.gotoLabel = gotoLabel;
        this.cycle = cycle;
        this.cycleOnce = cycleOnce;
        this.cycleRandom = cycleRandom;
    }

    @Override
    public String toString() {
        return "Random";
    }

}
