/*
 * Pairs an integer index with a string value for the mission tables. Both parts can be read from
 * the binary stream, or only the string when the caller already knows the index. They can also be
 * taken from an XML element's Index and Value attributes, or passed in directly. It prints as
 * "value=index" in text and as an Item element in XML.
 */
package com.mycompany.coneditexport;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IndexedString {
    public IndexedString() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        index = ReadCON.readInt();
        value = ReadCON.readString();
    }

    public IndexedString(int index, String value) {
        this.index = index;
        this.value = value;
    }
    
    @Override
    public String toString() {
        return value;
    }
    
    /**
     * The caller supplies the index, and only the string is read from the stream.
     */
    public IndexedString(int index) throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        this.index = index;
        value = ReadCON.readString();
    }
    private int index; // actor or flag or skill or object index
    private String value;

    public IndexedString(Node item) {
        Element eElement = (Element) item;
        // getAttribute returns an empty string when Index is absent, so a missing or non-numeric
        // index makes parseInt throw NumberFormatException.
        index = Integer.parseInt(eElement.getAttribute("Index"));
        value = eElement.getAttribute("Value");
    }

    public void print() {
        System.out.println(value + "=" + index);
    }

    public String get() {
        return value;
    }

    public void printXML_() {
        System.out.println("<Item Index=\"" + index + "\" Value=\"" + value + "\"/>");
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getValue() {
        return value;
    }
}
