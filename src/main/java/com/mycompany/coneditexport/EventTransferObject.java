/*
 * Represents giving some amount of an object from one actor to another, with a label to go to if
 * the transfer fails. Like the other event types, it is loaded from the binary stream or from XML,
 * or built from values. Each output method lets the base class emit the common event header first.
 * It then appends the object, the amount, both actors and the label, always in that fixed order.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.w3c.dom.Node;

public class EventTransferObject extends BaseEvent {
    private IndexedString object;
    private int amount;
    private IndexedString actorFrom;
    private IndexedString actorTo;
    private String gotoLabel;

    /**
     * The read order here (object, amount, giver, receiver, label) must match writeCon, or the
     * rest of the stream is misread.
     */
    public EventTransferObject() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_TransferObject);

        object = ReadCON.readObject();
        amount = ReadCON.readInt();
        actorFrom = ReadCON.readActor();
        actorTo = ReadCON.readActor();
        gotoLabel = ReadCON.readString();
    }

    public EventTransferObject(String label, IndexedString object, int amount, IndexedString actorFrom, IndexedString actorTo, String gotoLabel) {
        super(Constants.ET_TransferObject, label);
        this.object = object;
        this.amount = amount;
        this.actorFrom = actorFrom;
        this.actorTo = actorTo;
        this.gotoLabel = gotoLabel;
    }

    @Override
    public String toString() {
        // The count is shown only when it is above one, so an amount of 1 gives "Transfer: X" and
        // 3 gives "Transfer: 3 X".
        return "Transfer: " + (amount > 1 ? (amount + " ") : "") + object.getValue();
    }

    public EventTransferObject(Node item) throws IOException, MainClass.XMLStructureException {
        super(item);

        object = ReadXML.readIndexedStringXML("object", item);
        amount = ReadXML.readIntXML("amount", item);
        actorFrom = ReadXML.readIndexedStringXML("actorFrom", item);
        actorTo = ReadXML.readIndexedStringXML("actorTo", item);
        gotoLabel = ReadXML.readStringXML("gotoLabel", item);
    }

    @Override
    public void print() {
        super.print();
        // When detailed output is off, nothing beyond the base header is printed for this event.
        if (!MainClass.Options.noDetailedPrint) {
            // gotoLabel must not be null here. An empty label drops the " ON FAIL GOTO" clause,
            // and an amount of 1 or less drops the "units of" prefix.
            System.out.println("[TRANSFER " + (amount > 1 ? (amount + " units of ") : "") + object.getValue() + " From " + actorFrom.getValue() + " To " + actorTo.getValue() + (!gotoLabel.isEmpty() ? (" ON FAIL GOTO " + gotoLabel) : "") + "]");
            System.out.println("");
        }
    }

    @Override
    public void printXML_() {
        super.printXML_();
        WriteXML.printXML("object", object);
        WriteXML.printXML("amount", amount);
        WriteXML.printXML("actorFrom", actorFrom);
        WriteXML.printXML("actorTo", actorTo);
        WriteXML.printXML("gotoLabel", gotoLabel);
        System.out.println("</Event>");
    }

    @Override
    public void writeCon() throws IOException {
        super.writeCon();

        WriteCON.writeCon(object);
        WriteCON.writeCon(amount);
        WriteCON.writeCon(actorFrom);
        WriteCON.writeCon(actorTo);
        WriteCON.writeCon(gotoLabel);
    }

    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        json.addProperty("object", object.getValue());
        json.addProperty("amount", amount);
        json.addProperty("giver", actorFrom.getValue());
        json.addProperty("receiver", actorTo.getValue());
        json.addProperty("goToSequence", gotoLabel);
        return json;
    }

}
