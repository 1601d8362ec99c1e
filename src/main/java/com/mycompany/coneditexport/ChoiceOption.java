/*
 * One selectable reply in a choice, carrying text, a target label, an audio file, required flags
 * and optional skill data. The binary and XML constructors read fields in the same order that
 * writeCon and printXML_ emit them, so both formats round-trip. print gives a readable script
 * form, and getJSON gives a summary object.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Node;

public class ChoiceOption {

	private int index;
	private String text;
	private String gotoLabel;
	private Boolean displayAsSpeech;
	private String mp3;
	private boolean skillNeeded;
	private String skill;
	private int skillLevel;
	private Flag[] flags;

	public ChoiceOption() throws IOException, MainClass.IllegalReadException,  MainClass.FileStructureException {
		// The order here is index, text, two booleans, conditional skill data, goto label, audio
		// and flags, which matches writeCon.
		index = ReadCON.readInt();
		text = ReadCON.readString();

		displayAsSpeech = ReadCON.readBoolean();
		skillNeeded = ReadCON.readBoolean();
		// Skill name and level exist in the stream only when skillNeeded is false; the XML reader
		// and both writers branch the same way.
		if (!skillNeeded) {
			skill = ReadCON.readString();
			skillLevel = ReadCON.readInt();
		}

		gotoLabel = ReadCON.readString();
		mp3 = ReadCON.readString();
		flags = ReadCON.readFlags();
	}
	
	public ChoiceOption(int index, String text, String gotoLabel, String mp3, Flag[] flags) {
		this.index = index;
		this.text = text;
		this.gotoLabel = gotoLabel;
		this.mp3 = mp3;
		this.flags = flags;

		// Choices built this way default to not displaying as speech and to skillNeeded true, so
		// they store and write no skill fields.
		displayAsSpeech = false;
		skillNeeded = true;
	}

	@Override
	public String toString() {
		return ("\"" + this.text + "\"");
	}

	public ChoiceOption(Node node) throws IOException, MainClass.XMLStructureException {
		index = ReadXML.readIntXML("index", node);
		text = ReadXML.readStringXML("textLine", node);
		displayAsSpeech = ReadXML.readBooleanXML("displayAsSpeech", node);
		skillNeeded = ReadXML.readBooleanXML("skillNeeded",  node);

		if (!skillNeeded) {
			skill = ReadXML.readStringXML("skill", node);
			skillLevel = ReadXML.readIntXML("skillLevel", node);
		}

		gotoLabel = ReadXML.readStringXML("gotoLabel", node);
			
		mp3 = ReadXML.readStringXML("mp3", node);
		flags = ReadXML.readFlagsXML("flags", node);
	}

	public void print() {
		System.out.println("[CHOICE]");

		for (int i = 0; i < this.flags.length; i++) {
			this.flags[i].print();
		}

		if (this.skill != null && !this.skill.isEmpty()) {
			// skillLevel indexes Constants.skillLevel and must be 0 to 3; for example, 2 prints
			// "Skilled".
			System.out.println("[Requires " + this.skill + " at " + Constants.skillLevel[this.skillLevel] + "]");
		}

		if (!this.displayAsSpeech) {
			System.out.println("[Do not display as speech]");
		}

		System.out.println(this.text);

		// The audio line is suppressed when the noAudioPrint option is set.
		if (this.mp3 != null && !this.mp3.isEmpty() && !MainClass.Options.noAudioPrint) {
			System.out.println("[Audio: " + this.mp3 + "]");
		}

		if (this.gotoLabel != null && !this.gotoLabel.isEmpty()) {
			System.out.println("[GO TO " + this.gotoLabel + "]");
		}
		System.out.println("");
	}

	public void printXML_() {
		System.out.println("<Choice>");
		WriteXML.printXML("index", index);
		// Only the text is HTML-escaped for XML; the skill, label and mp3 strings are passed as
		// they are.
		WriteXML.printXML("textLine", StringEscapeUtils.escapeHtml4(text));
		WriteXML.printXML("displayAsSpeech", displayAsSpeech.booleanValue());
		WriteXML.printXML("skillNeeded", skillNeeded);
		if (!skillNeeded) {
			WriteXML.printXML("skill", skill);
			WriteXML.printXML("skillLevel", skillLevel);
		}

		WriteXML.printXML("gotoLabel", gotoLabel);
		WriteXML.printXML("mp3", mp3);
		WriteXML.printXML("flags", flags);
		System.out.println("</Choice>");
	}

	public int getIndex() {
		return this.index;
	}

	public Integer getIndexSort() {
		return this.index;
	}

	public void writeCon() throws IOException {
		WriteCON.writeCon(index);
		WriteCON.writeCon(text);

		// displayAsSpeech is a Boolean object and is unboxed for the primitive writer.
		WriteCON.writeCon(displayAsSpeech.booleanValue());
		WriteCON.writeCon(skillNeeded);
		if (!skillNeeded) {
			WriteCON.writeCon(skill);
			WriteCON.writeCon(skillLevel);
		}

		WriteCON.writeCon(gotoLabel);
		WriteCON.writeCon(mp3);
		WriteCON.writeCon(flags);

	}

	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public JsonObject getJSON() {
		JsonObject json = new JsonObject();
		json.addProperty("text", text);
		json.addProperty("isDisplayedAsSpeech", displayAsSpeech);
		json.addProperty("isSkillNeeded", skillNeeded);
		json.addProperty("audio", mp3);
		
		// Each flag becomes a property keyed by its flag name; because addProperty replaces an
		// existing key, a repeated name keeps the last value.
		JsonObject flagsJson = new JsonObject();
		for (int i = 0; i < flags.length; i++) {
			flagsJson.addProperty(flags[i].getFlag(), flags[i].getValue());
		}
		json.add("requiredFlags", flagsJson);
		json.addProperty("goToSequence", gotoLabel);
		return json;
	}
}
