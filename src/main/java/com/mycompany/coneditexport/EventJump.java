/*
 * Represents a jump to a labelled sequence, possibly in another conversation. The binary form
 * stores only the target label and target conversation id; the id of the conversation holding the
 * jump comes from the caller at read time. The XML form stores both ids, but printXML_ takes them
 * from Conversation objects that must be set with setConversation and setCurrentConversation
 * before it is called.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.w3c.dom.Node;

public class EventJump extends BaseEvent {

    private int conversationId, currentConversationId;
    private String gotoLabel;
    
    /**
     * Null until the setters are called; only printXML_ reads these references, while print,
     * writeCon and getJSON use the integer ids.
     */
    private Conversation conversation = null;
    private Conversation currentConversation = null;

    /**
     * The label is read before the id, matching the order writeCon writes them.
     */
    public EventJump(Conversation currentConversation) throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        super(Constants.ET_Jump);
        gotoLabel = ReadCON.readString();
        conversationId = ReadCON.readInt();
        this.currentConversationId = currentConversation.getId();
    }

    public EventJump(Node node) throws IOException, MainClass.XMLStructureException {
        super(node);
        conversationId = ReadXML.readIntXML("conversationId", node);
        currentConversationId = ReadXML.readIntXML("currentConversationId", node);
        gotoLabel = ReadXML.readStringXML("gotoLabel", node);
    }

    public EventJump(String label, int conversationId, int currentConversationId, String gotoLabel) {
        super(Constants.ET_Jump, label);
        this.conversationId = conversationId;
        this.currentConversationId = currentConversationId;
        this.gotoLabel = gotoLabel;
    }

    @Override
    public String toString() {
        return "Jump " + gotoLabel;
    }

    @Override
    public void print() {
        super.print();
        // The " IN" part with the target conversation's name is added only when the target id
        // differs from the current one, so a jump within the same conversation prints just its
        // label.
        System.out.println("[JUMP TO " + gotoLabel
                + (conversationId != currentConversationId ? " IN "
                        + MissionFile.getConversationName(conversationId) : "")
                + "]");
        System.out.println("");
    }

    @Override
    public void printXML_() {
        super.printXML_();
        WriteXML.printXML("gotoLabel", gotoLabel);
        WriteXML.printXML("conversationId", conversation.getId());
        WriteXML.printXML("currentConversationId", currentConversation.getId());
        System.out.println("</Event>");
    }

    @Override
    public void writeCon() throws IOException {
        super.writeCon();
        WriteCON.writeCon(gotoLabel);
        WriteCON.writeCon(conversationId);
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public void setCurrentConversationId(int currentConversationId) {
        this.currentConversationId = currentConversationId;
    }

    public int getConversationId() {
        return conversationId;
    }

    public int getCurrentConversationId() {
        return currentConversationId;
    }

    @Override
    public JsonObject getJSON() {
        JsonObject json = super.getJSON();
        // The target id is turned into a conversation name through MissionFile, so JSON consumers
        // see a name rather than an id.
        json.addProperty("goToConversation", MissionFile.getConversationName(conversationId));
        json.addProperty("goToSequence", gotoLabel);
        return json;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getCurrentConversation() {
        return currentConversation;
    }

    public void setCurrentConversation(Conversation currentConversation) {
        this.currentConversation = currentConversation;
    }

}
