/*
 * Holds a flag reference, a boolean value and the mission number at which the flag stops applying,
 * where 0 means it never does. When a flag is loaded from binary or XML, its stored index and name
 * must both match an entry in the current mission's flag table. That mission must therefore be
 * registered with ReadCON or ReadXML before any flag is read. Text and XML output show the
 * obsolete mission only when it is set, and writeCon writes the fields back in the order the
 * binary constructor reads them.
 */
package com.mycompany.coneditexport;

import java.io.IOException;

import org.w3c.dom.Node;

public class Flag {
    private IndexedString flag;
    private boolean value;
    private int obsolete = 0; // 0 - forever

    /**
     * Resolves the flag by matching both index and name in the current mission's flag table. As in
     * XML, no match aborts loading and reports the flag.
     */
    public Flag() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        int index = ReadCON.readInt();
        String value = ReadCON.readString();
        flag = null;
        // The loop never breaks, so if several table entries match both index and name, the last
        // one wins.
        for (IndexedString i: ReadCON.getCurrentMission().getFlagss()) {
            if (i.getIndex() == index && i.getValue().equals(value)) {
                flag = i;
            }
        }
        if (flag == null) {
            throw new MainClass.FileStructureException("Unrecognized flag " + index + " " + value);
        }
        this.value = ReadCON.readBoolean();
        obsolete = ReadCON.readInt();
    }

    public Flag(IndexedString flag, boolean value) {
        this.flag = flag;
        this.value = value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return flag.getValue() + "=" + value;
    }

    public Flag(Node item) throws MainClass.XMLStructureException, IOException {
        int index = ReadXML.readIntXML("index", item);
        String value = ReadXML.readStringXML("Name", item);
        for (IndexedString i: ReadXML.getCurrentMission().getFlagss()) {
            if (i.getIndex() == index && i.getValue().equals(value)) {
                flag = i;
            }
        }
        if (flag == null) {
            throw new MainClass.XMLStructureException(value, item);
        }
        this.value = ReadXML.readBooleanXML("Value", item);
        obsolete = ReadXML.readIntXML("Obsolete", item);
    }

    public void print() {
        // An obsolete value of 0 prints only "name=value", while 5 prints "name=value, obsoletes
        // at mission#5".
        System.out.println(flag.getValue() + "=" + value + (obsolete > 0 ? (", obsoletes at mission#" + obsolete) : ""));
    }

    public String getFlag() {
        return flag.getValue();
    }

    public boolean getValue() {
        return value;
    }

    public int getIndex() {
        return flag.getIndex();
    }


    public void printXML_() {
        // The Obsolete attribute is omitted when the value is 0.
        System.out.println("<Flag index=\"" + flag.getIndex() + "\" Name=\"" + flag.getValue() + "\" Value=\"" + value + "\"" + (obsolete > 0 ? " Obsolete=\"" + obsolete + "\"" : "") + "/>");
    }

    public void writeCon() throws IOException {
        // The order of index, name, value and obsolete matches what the binary constructor reads.
        WriteCON.writeCon(flag.getIndex());
        WriteCON.writeCon(flag.getValue());
        WriteCON.writeCon(value);
        WriteCON.writeCon(obsolete);
    }
}
