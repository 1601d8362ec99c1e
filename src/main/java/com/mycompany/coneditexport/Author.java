/*
 * Holds an author entry of a given type, with a name and a date, built from the binary reader,
 * from a name plus the current time, or from an XML child element. It prints as text or XML and
 * writes its date and then its name back.
 */
package com.mycompany.coneditexport;

import java.io.IOException;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Author {

	private String type;
	private String name;
	private Date date;

	/**
	 * Reads the date before the name, the same order writeCon emits, so the two methods must
	 * change together.
	 */
	public Author(String t) throws IOException, MainClass.IllegalReadException,  MainClass.FileStructureException {
		type = t;
		date = ReadCON.readDate();
		name = ReadCON.readString();
	}
	
	public Author(String t, String n) {
		type = t;
		date = new Date();
		name = n;
	}
	
	public Author(String t, Node node) throws MainClass.XMLStructureException, IOException {	
		Element eElement = (Element) node;
		// Takes the first descendant element whose tag equals the type string as the author node.
		Node authorNode = eElement.getElementsByTagName(t).item(0);
		
		type = t;		
		date = ReadXML.readDateXML("date", authorNode);
		name = ReadXML.readStringXML("name", authorNode);
	}

	public void print() {
		System.out.println(type + " " + name);		
	}

	public void printXML_() {
		System.out.println("<" + type + ">");
		WriteXML.printXML("name", name);
		WriteXML.printXML("date", date.toGMTString());
		System.out.println("</" + type + ">");
	}

	public String getAuthor() {
		return this.name;
	}

	public void writeCon() throws IOException {
		WriteCON.writeCon(date);
		WriteCON.writeCon(name);
	}
	
}
