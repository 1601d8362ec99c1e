/*
 * Base record for a conversation event, holding an integer type that indexes
 * Constants.EVENT_TYPES, a label, two indexes and accumulated warning text. It is built from the
 * binary reader, from XML or directly, and is emitted as text, XML, binary or JSON. Here getText
 * returns an empty string and setText does nothing.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.w3c.dom.Node;

public class BaseEvent {

	private String errorMessage = "";
	private String filePosition;
	private int type;
	private int index;
	private int index2;
	private String label;

	public BaseEvent(int type, String label) {
		this.type = type;
		this.label = label;
	}

	public BaseEvent(int t) throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
		type = t;
		// The file position is captured before the label is read, so it refers to the reader's
		// position with the -12 offset applied.
		filePosition = ReadCON.getFilePosition(-12);
		label = ReadCON.readString();
	}

	public BaseEvent(Node node) throws IOException, MainClass.XMLStructureException {
		
		type = ReadXML.readIntXML("EventType", node);
		label =  ReadXML.readStringXML("Label", node);
	}
	
	public void print() {		
		if (label != null && !label.isEmpty()) {
			System.out.println("[LABEL " + label + "]");
			System.out.println("");
		}
	}

	public void printXML_() {
		System.out.println("");		
		// The type indexes EVENT_TYPES directly, so only values 0 to 18 have a name; any other
		// value throws ArrayIndexOutOfBoundsException.
		System.out.println("<Event EventType=\"" + this.getType() + "\" EventTypeName=\"" + Constants.EVENT_TYPES[this.getType()] + "\">");
		// Offset and both indexes appear only in verbose mode.
		if (MainClass.Options.verboseMode) {
			WriteXML.printXML("HexOffset", filePosition);
			WriteXML.printXML("index", index);
			WriteXML.printXML("index2", index2);
		}
		if (!errorMessage.isEmpty()) {
			WriteXML.printXML("WARNING", errorMessage);
		}
		
		if (!label.isEmpty()) {
			WriteXML.printXML("Label", this.getLabel());
		}
	}
	
	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex2() {
		return this.index2;
	}

	public void setIndex2(int index2) {
		this.index2 = index2;
	}

	public int getType() {
		return this.type;
	}

	public String getLabel() {
		return this.label;
	}

	public Integer getIndexSort() {
		return this.index;
	}

	/**
	 * Writes index, index2, type and then label, the order a reader of this output has to consume.
	 */
	public void writeCon() throws IOException {
		WriteCON.writeCon(index);
		WriteCON.writeCon(index2);
		WriteCON.writeCon(type);
		WriteCON.writeCon(label);
	}
	
	public String getText() {
		return "";
	}

	public void setText(String text) {
		
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		// Each message is appended to earlier ones, with a newline only when text is already
		// stored; "a" then "b" gives "a\nb".
		this.errorMessage += ((this.errorMessage.isEmpty())? "" : "\n") + errorMessage;
	}
	
	public JsonObject getJSON() {
		JsonObject json = new JsonObject();
		json.addProperty("type", Constants.EVENT_TYPES[type]);	
		return json;
	}
}
