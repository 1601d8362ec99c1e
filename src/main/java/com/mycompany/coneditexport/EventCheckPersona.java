/*
 * Represents a conversation step that compares one of three player stats with a number, using one
 * of five comparison operators, and names a label to go to. It can be built from the binary
 * stream, from an XML node or directly, and writes itself back out as text, XML, binary or JSON.
 * The binary reader and writeCon handle the four fields in the same order (object, relation,
 * value, gotoLabel), which keeps a read-then-write cycle byte-compatible.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.w3c.dom.Node;

public class EventCheckPersona extends BaseEvent {

    /**
     * object indexes objects and relation indexes relations; text and JSON output turn them into
     * names, while XML and binary keep the raw numbers.
     */
    private int object, relation, value;
    private String gotoLabel;
    private static String[] objects = {"Credits", "Health", "SkillPoints"};
    private static String[] relations = {"<", "<=", "=", "=>", ">"};

    @Override
    public String toString() {
        return "Check " + objects[object];
    }

    public EventCheckPersona() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException  {
        super(Constants.ET_CheckPersona);
        object = ReadCON.readInt();
        relation = ReadCON.readInt();
        // The bounds match the array lengths, three stats and five operators. Outside safe mode
        // the values are kept and only an error message is recorded, so reading continues.
        if (object < 0 || object > 2 || relation < 0 || relation > 4) {
            setErrorMessage("Unrecognized CheckPersona object");
            if (MainClass.Options.safeMode) {
                throw new MainClass.FileStructureException(getErrorMessage());
            }
        }
        value = ReadCON.readInt();
        gotoLabel = ReadCON.readString();
    }

    public EventCheckPersona(Node node) throws IOException, MainClass.XMLStructureException {
        super(node);
        this.object = ReadXML.readIntXML("object", node);
        this.relation = ReadXML.readIntXML("relation", node);
        this.gotoLabel = ReadXML.readStringXML("gotoLabel", node);
        this.value = ReadXML.readIntXML("value", node);
    }

    public EventCheckPersona(String label, int object, int relation, String gotoLabel, int value) {
        super(Constants.ET_CheckPersona, label);
        this.object = object;
        this.relation = relation;
        this.gotoLabel = gotoLabel;
        this.value = value;
    }

    @Override
    public void print() {
        super.print();
        // For example object 1, relation 4 and value 50 print as "[CHECK PERSONA: if Health>50
        // GOTO " followed by the label.
        System.out.println("[CHECK PERSONA: if " + objects[object]
                + relations[relation] + value + " GOTO " + gotoLabel + "]");
        System.out.println("");
    }

    @Override
    public void printXML_() {
        super.printXML_();
        WriteXML.printXML("object", object);
        WriteXML.printXML("relation", relation);
        WriteXML.printXML("value", value);
        WriteXML.printXML("gotoLabel", gotoLabel);
        System.out.println("</Event>");
    }

    @Override
    public void writeCon() throws IOException {
        super.writeCon();
        WriteCON.writeCon(object);
        WriteCON.writeCon(relation);
        WriteCON.writeCon(value);
        WriteCON.writeCon(gotoLabel);
    }

    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        json.addProperty("attribute", objects[object]);
        json.addProperty("operator", relations[relation]);
        json.addProperty("value", value);
        json.addProperty("goToSequence", gotoLabel);
        return json;
    }
}
