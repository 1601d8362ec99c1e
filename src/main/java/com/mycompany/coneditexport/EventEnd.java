/*
 * Marks the end of an event sequence; it carries no data of its own, so its constructors and
 * writeCon defer entirely to BaseEvent, while print and printXML_ add only the "[END]" line, the
 * closing tag and spacing.
 */
package com.mycompany.coneditexport;

import java.io.IOException;

import org.w3c.dom.Node;

/**
 * Definiuje koniec jakiejś stromu zdarzeń.
 *
 */
public class EventEnd extends BaseEvent {

    public EventEnd() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_End);
    }

    public EventEnd(Node node) throws IOException, MainClass.XMLStructureException {
        super(node);
    }

    public EventEnd(String label) {
        super(Constants.ET_End, label);
    }

    @Override
    public String toString() {
        return "End";
    }

    @Override
    public void print() {
        super.print();
        System.out.println("[END]");
        System.out.println("");
    }

    @Override
    public void printXML_() {
        super.printXML_();
        System.out.println("</Event>");
    }

    @Override
    public void writeCon() throws IOException {
        super.writeCon();
    }

}
