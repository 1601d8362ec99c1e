/*
 * Represents a menu of options in a conversation, each held as a ChoiceOption that reads and
 * writes its own data. The binary and XML constructors both check that each option's index lies
 * between zero and the option count and is not repeated, recording an error or, in safe mode,
 * throwing. print may reorder the stored list in place, so export calls that follow it see the
 * sorted order.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Definiuje wybór jakichś opcji.
 */
public class EventChoice extends BaseEvent {

    /**
     * Read and written as stored without interpretation; print shows it only when non-zero, and
     * the JSON export leaves it out.
     */
    private int unrecognized1;
    private boolean clearScreen;
    private ArrayList<ChoiceOption> choices;

    public EventChoice() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_Choice);
        unrecognized1 = ReadCON.readInt();
        clearScreen = ReadCON.readBoolean();
        // The count comes from the file and drives the loop; each new ChoiceOption pulls its own
        // fields from the same stream, so options are read strictly one after another.
        int len = ReadCON.readInt();
        choices = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            ChoiceOption choice = new ChoiceOption();
            int index = choice.getIndex();
            // With len 3, indices 2, 0, 1 pass; a later option reusing index 0 matches an earlier
            // one and is flagged, as is index 3. Only options already added are compared, so the
            // first of a duplicate pair goes unflagged.
            if (index < 0 || index >= len || choices.stream().anyMatch(t -> t.getIndex() == index)) {
                setErrorMessage("Array order violation - choice option #" + i);
                if (MainClass.Options.safeMode) {
                    throw new MainClass.FileStructureException(getErrorMessage());
                }
            }
            choices.add(choice);
        }
    }

    /**
     * Leaves unrecognized1 at zero and clearScreen false, and keeps the given list itself rather
     * than a copy.
     */
    public EventChoice(String label, ArrayList<ChoiceOption> choices) {
        super(Constants.ET_Choice, label);
        this.choices = choices;
    }

    public EventChoice(Node node) throws IOException, MainClass.XMLStructureException, MainClass.FileStructureException {
        super(node);
        unrecognized1 = ReadXML.readIntXML("unrecognized1", node);
        clearScreen = ReadXML.readBooleanXML("clearScreen", node);
        Element eElement = (Element) node;
        // Only the first Choices element is used, and getElementsByTagName matches Choice elements
        // at any depth below it.
        Node arrayStr = eElement.getElementsByTagName("Choices").item(0);
        Element eArray = (Element) arrayStr;
        NodeList arrayStrItems = eArray.getElementsByTagName("Choice");
        int len = arrayStrItems.getLength();
        choices = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            Node eChoice = arrayStrItems.item(i);
            ChoiceOption choice = null;
            try {
                choice = new ChoiceOption(eChoice);
            } catch (MainClass.XMLStructureException e) {
                System.err.println("Attempting to read choice " + getLabel() + ", option #" + i);
                throw e;
            }
            int index = choice.getIndex();
            if (index < 0 || index >= len || choices.stream().anyMatch(t -> t.getIndex() == index)) {
                setErrorMessage("Array order violation - choice option #" + i);
                if (MainClass.Options.safeMode) {
                    throw new MainClass.FileStructureException(getErrorMessage());
                }
            }
            choices.add(choice);
        }
    }

    @Override
    public void print() {
        super.print();
        System.out.println("[CHOICES: " + choices.size() + "]");
        if (unrecognized1 != 0) {
            System.out.println("[Unrecognized field=" + unrecognized1 + "]");
        }
        if (clearScreen) {
            System.out.println("[Clear screen]");
        }
        System.out.println("");
        // Sorting changes the stored list, so a later printXML_, writeCon or getJSON emits options
        // in getIndexSort order.
        if (!MainClass.Options.sortConvoId) {
            choices.sort((c1, c2) -> c1.getIndexSort().compareTo(c2.getIndexSort()));
        }
        for (ChoiceOption choice : choices) {
            choice.print();
        }
    }

    @Override
    public void printXML_() {
        super.printXML_();
        WriteXML.printXML("unrecognized1", unrecognized1);
        WriteXML.printXML("clearScreen", clearScreen);
        System.out.println("<Choices>");
        for (ChoiceOption choice : choices) {
            choice.printXML_();
        }
        System.out.println("</Choices>");
        System.out.println("</Event>");
    }

    @Override
    public void writeCon() throws IOException {
        super.writeCon();
        WriteCON.writeCon(unrecognized1);
        WriteCON.writeCon(clearScreen);
        // The count is written before the options so the binary reader knows how many to read
        // back.
        WriteCON.writeCon(choices.size());
        for (ChoiceOption choice : choices) {
            choice.writeCon();
        }
    }

    public ArrayList<ChoiceOption> getChoices() {
        return choices;
    }

    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        JsonArray choicesJSON = new JsonArray();
        for (ChoiceOption choice : choices) {
            choicesJSON.add(choice.getJSON());
        }
        json.add("choices", choicesJSON);
        json.addProperty("isScreenCleared", clearScreen);
        return json;
    }
}
