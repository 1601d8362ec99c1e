/*
 * Represents a camera move that is either one of the predefined positions or random, together with
 * a transition style. Both the binary and XML constructors reject any other type outright. For a
 * predefined move, angle indexes Constants.cameraPosition to get the position name used in text
 * and JSON output.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.w3c.dom.Node;

public class EventMoveCamera extends BaseEvent {

    /**
     * XML and binary keep all three numbers as read; JSON has no transition and gives the angle
     * only as the preset name of a predefined move.
     */
    private int type, angle, transition;

    public EventMoveCamera() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_MoveCamera);
        type = ReadCON.readInt();
        // Unlike the range checks in other events, this throws whether or not safe mode is on, so
        // no later method meets an unknown type.
        if (type != Constants.CT_Predefined && type != Constants.CT_Random) {
            throw new MainClass.FileStructureException("Non-predefined camera moves are not yet recognized by this decoder; nudge the author to update it");
        }
        angle = ReadCON.readInt();
        transition = ReadCON.readInt();
    }

    public EventMoveCamera(Node node) throws IOException, MainClass.XMLStructureException, MainClass.FileStructureException {
        super(node);
        type = ReadXML.readIntXML("type", node);
        if (type != Constants.CT_Predefined && type != Constants.CT_Random) {
            throw new MainClass.FileStructureException("Non-predefined camera moves are not yet recognized by this decoder; nudge the author to update it");
        }
        angle = ReadXML.readIntXML("angle", node);
        transition = ReadXML.readIntXML("transition", node);
    }

    @Override
    public String toString() {
        if (type == Constants.CT_Predefined) {
            return "Move Camera: " + Constants.cameraPosition[angle];
        } else {
            return "Move Camera: Random";
        }
    }

    @Override
    public void print() {
        super.print();
        // With noDetailedPrint set, only the base output from super.print() appears.
        if (!MainClass.Options.noDetailedPrint) {
            String trans = "";
            // Any transition other than Spline or Jump adds no suffix, so such a predefined move
            // prints just the position name.
            if (transition == Constants.TR_Spline) {
                trans = ", Spline";
            }
            if (transition == Constants.TR_Jump) {
                trans = ", Jump";
            }
            if (type == Constants.CT_Predefined) {
                System.out.println("[MOVE CAMERA " + Constants.cameraPosition[angle] + trans + "]");
            } else {
                System.out.println("[MOVE CAMERA Random" + trans + "]");
            }
            System.out.println("");
        }
    }

    @Override
    public void printXML_() {
        super.printXML_();
        WriteXML.printXML("type", type);
        WriteXML.printXML("angle", angle);
        WriteXML.printXML("transition", transition);
        System.out.println("</Event>");
    }

    @Override
    public void writeCon() throws IOException {
        super.writeCon();
        WriteCON.writeCon(type);
        WriteCON.writeCon(angle);
        WriteCON.writeCon(transition);
    }

    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        if (type == Constants.CT_Predefined) {
            json.addProperty("type", "predefined");
            json.addProperty("preset", Constants.cameraPosition[angle]);
        }
        // A random move gets only the type property; no preset is written.
        if (type == Constants.CT_Random) {
            json.addProperty("type", "random");
        }
        return json;
    }

}
