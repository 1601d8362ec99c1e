/*
 * Holds one conversation: its header settings and an ordered list of events. It can be filled from
 * the binary CON stream through ReadCON, from an XML node through ReadXML, or directly from
 * values. It can then be written out as a text listing, XML, CON binary or JSON. The CON
 * constructor and writeCon handle the header fields in the same fixed order, so a field added to
 * one must be added at the same place in the other. Events are read with this conversation passed
 * in, and their index and index2 numbering is set either from the file or by position.
 */
package com.mycompany.coneditexport;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Conversation {
    /* Export conversation data
     */
    
    private Integer naturalIndex;   // Sort order of conversation; may differ from original order 
    /**
     * Set only by the CON constructor, and printed as HexOffset in verbose XML output.
     */
    private String filePosition;
    /**
     * Starts empty so printXML_ writes a WARNING element only after the CON reader has recorded an
     * event-order violation.
     */
    private String errorMessage="";
    /**
     * Header event count; the CON constructor keeps the stored value while reading events by a
     * separate count, and reindexEvents loops over this value, so it must not exceed
     * events.size().
     */
    private int eventNum;
    private int id; 
    private String name; 
    private String description; 
    private Author createdBy, modifiedBy;
    private IndexedString owner;
    private boolean infolink=false;
    private String notes;
    private boolean onlyOnce = false;
    private boolean firstPerson = false;
    private boolean nonInteract = false;
    private boolean randomCamera = false;
    private boolean canInterrupt = false;
    private boolean canNOTInterrupt = false;
    private boolean pcBumps = false;
    private boolean pcFrobs = false;
    private boolean npsSees = false;
    private boolean npcEnters = false;
    /**
     * Trigger distance; print shows it only alongside npcEnters, and printXML_ omits it unless it
     * is above zero.
     */
    private int distance = 0;
    private Flag[] flags;
    private ArrayList<BaseEvent> events;
    
    /**
     * Builds a conversation from ready values, with an empty description, no file position, every
     * boolean option false and distance 0.
     */
    public Conversation(Integer naturalIndex, int eventNum, int id, String name, Author createdBy, Author modifiedBy, IndexedString owner, Flag[] flags, ArrayList<BaseEvent> events, String notes){
        this.naturalIndex = naturalIndex;
        this.eventNum=eventNum; this.id = id; this.name=name; this.createdBy=createdBy; this.modifiedBy=modifiedBy; 
        this.owner=owner; this.notes=notes; this.flags=flags; 
        this.events=events;
        this.description="";
    }

    /**
     * Reads one conversation from the CON stream: the header fields in fixed order, then a count,
     * then that many events, each prefixed by two index integers.
     */
    public Conversation() throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        int len=0;
        
        // Only header reading is wrapped, so a header failure logs which conversation was being
        // read before the exception is rethrown.
        try {
        filePosition = ReadCON.getFilePosition(0); 
        eventNum = ReadCON.readInt();
        id = ReadCON.readInt();
        name = ReadCON.readString();
        description = ReadCON.readString();
        createdBy = new Author("createdBy");
        modifiedBy = new Author("modifiedBy");
        owner = ReadCON.readActor();
        infolink = ReadCON.readBoolean();
        notes = ReadCON.readString();
        onlyOnce = ReadCON.readBoolean();
        firstPerson = ReadCON.readBoolean();
        nonInteract = ReadCON.readBoolean();
        randomCamera = ReadCON.readBoolean();
        canInterrupt = ReadCON.readBoolean();
        canNOTInterrupt = ReadCON.readBoolean();
        pcBumps = ReadCON.readBoolean();
        pcFrobs = ReadCON.readBoolean();
        npsSees = ReadCON.readBoolean();
        npcEnters = ReadCON.readBoolean();
        distance = ReadCON.readInt();
        flags = ReadCON.readFlags();
        len = ReadCON.readInt();
        } catch (MainClass.FileStructureException e){
            // Name is still null when the failure happens before the name string is read.
            if (name != null && !name.isEmpty()) {
                System.err.println("Attempting to read conversation " + name + " header");
            } else {
                System.err.println("Crash occurred prior to reading conversation name");
            }
            
            throw e;
        } 
        
        events = new ArrayList<>();
        for (int i=0;i<len;i++){
            // This local shadows the field and only locates the event in error messages.
            String filePosition = ReadCON.getFilePosition(0); 
            int index = ReadCON.readInt();
            int index2 = ReadCON.readInt();
            // Rejects an index outside 0..len-1 or one already used by an earlier event; for
            // example, with len 3 an index of 3, or a second 1, is flagged. Outside safe mode
            // reading goes on and only the last violation stays in errorMessage.
            if (index<0 || index>=len || events.stream().anyMatch(t -> (t.getIndex()==index))) {
                errorMessage="Array order violation - conversation name " + name + "; event #" + i + " at " + filePosition;
                if (MainClass.Options.safeMode) throw new MainClass.FileStructureException(errorMessage);   
            }
            BaseEvent event  = null;
            try {
                // The event receives this conversation and both indices read from the stream.
                event = MainClass.readEvent(this, index, index2);
            } catch (Exception e){
                System.err.println("Attempting to read conversation " + name + ", event #" + i + " at " + filePosition);
                throw e;
            }     
            
            events.add(event);
        }
   }
    
    /**
     * Sets only the name; events, owner, flags and the other strings stay null.
     */
    public Conversation(String name) {
        this.name=name;
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    public void setInfolink (boolean infolink) {
        this.infolink=infolink;
    }
    
    /**
     * Renumbers the first eventNum events by position, giving index i and index2 i+1, so three
     * events become (0,1), (1,2), (2,3). This is the same scheme the XML constructor uses.
     */
    public void reindexEvents() {
        for (int i=0; i<eventNum; i++) {
            events.get(i).setIndex(i);
            events.get(i).setIndex2(i+1);
        }
    }
        
    /**
     * Reads the header by element name, then reads the events from the Event elements under the
     * first Events element, numbering them by position.
     */
    public Conversation (Node conversationNode) throws MainClass.XMLStructureException, IOException, MainClass.IllegalReadException, MainClass.FileStructureException {
        try {
        id = ReadXML.readIntXML("id", conversationNode);
        name = ReadXML.readStringXML("name", conversationNode);
        description = ReadXML.readStringXML("description", conversationNode);
        createdBy = new Author("createdBy", conversationNode);
        modifiedBy = new Author("modifiedBy", conversationNode);
        owner = ReadXML.readIndexedStringXML("owner", conversationNode);
        infolink = ReadXML.readBooleanXML("infolink", conversationNode);
        notes = ReadXML.readStringXML("notes", conversationNode);
        onlyOnce = ReadXML.readBooleanXML("onlyOnce", conversationNode);
        firstPerson = ReadXML.readBooleanXML("firstPerson", conversationNode);
        nonInteract = ReadXML.readBooleanXML("nonInteract", conversationNode);
        randomCamera = ReadXML.readBooleanXML("randomCamera", conversationNode);
        canInterrupt = ReadXML.readBooleanXML("canInterrupt", conversationNode);
        canNOTInterrupt = ReadXML.readBooleanXML("canNOTInterrupt", conversationNode);
        pcBumps = ReadXML.readBooleanXML("pcBumps", conversationNode);
        pcFrobs = ReadXML.readBooleanXML("pcFrobs", conversationNode);
        npsSees = ReadXML.readBooleanXML("npsSees", conversationNode);
        npcEnters = ReadXML.readBooleanXML("npcEnters", conversationNode);
        distance = ReadXML.readIntXML("distance", conversationNode);
        flags = ReadXML.readFlagsXML("flags", conversationNode);
        } catch (MainClass.XMLStructureException e){
            if (name != null && !name.isEmpty()) {
                System.err.println("Attempting to read conversation " + name + " header");
            } else {
                System.err.println("Crash occurred prior to reading conversation name");
            }
            
            throw e;
        } 
        
        Element eElement = (Element)conversationNode;  
        // getElementsByTagName searches all descendants, so the first Events element anywhere
        // below the node is used.
        Node arrayStr = eElement.getElementsByTagName("Events").item(0);
        Element eArray = (Element)arrayStr;
        NodeList arrayStrItems = eArray.getElementsByTagName("Event");
        int len = arrayStrItems.getLength();
        events = new ArrayList<>();
        for (int i=0;i<len;i++){
    
            Node eEvent = arrayStrItems.item(i);
            BaseEvent event  = null;
            try {
                event = MainClass.readEventXML(eEvent, this);
            } catch (MainClass.XMLStructureException e){
                System.err.println("Attempting to read conversation " + name + ", event #" + i);
                throw e;
            }          
            // Indices come from document order, not from the XML content, and index2 is always one
            // ahead of index.
            event.setIndex(i);
            event.setIndex2(i+1);
            events.add(event);
        }
        // The count is taken from the list, so it always agrees with the events read.
        eventNum = events.size();
    }
    
    /**
     * Prints a readable listing; each set option adds a ", ..." phrase, giving a line such as
     * "[ID: 5, Event lines: 3, Display only once, On bumping]".
     */
    public void print () {
            
            String options = "";
            if (onlyOnce) options += ", Display only once";
            if (firstPerson) options += ", First Person view";
            if (nonInteract) options += ", Non-interactive";
            if (randomCamera) options += ", Random camera";
            if (canInterrupt) options += ", Can be interrupted";
            if (canNOTInterrupt) options += ", Can NOT be interrupted";
            if (pcBumps) options += ", On bumping";
            if (pcFrobs) options += ", On frobbing";
            if (npsSees) options += ", On seeing";
            if (npcEnters) options += ", On distance<"+distance;
            
            System.out.println("-----------------------------------------------------------------");
            System.out.println("[ID: "+id+", Event lines: "+eventNum+options+"]");
            System.out.println("[Owner: "+owner.getValue()+"]");
            System.out.println("[Name:  "+name+"]");
            if (description != null && !description.isEmpty()) System.out.println("[Description: "+description+"]");
            if (notes != null && !notes.isEmpty()) System.out.println("[Notes: "+notes+"]");
            for (int i=0; i<flags.length; i++)
                flags[i].print();
            System.out.println("");
               
            // This sorts the event list in place, so later XML, CON or JSON output of this object
            // also sees the sorted order.
            if (!MainClass.Options.sortConvoId) {
                events.sort((c1, c2) -> (c1.getIndexSort().compareTo(c2.getIndexSort())));
            }
            
            for (int i=0; i<events.size(); i++)
                events.get(i).print();
    }
    
    /**
     * Writes the conversation as XML; false options, empty description or notes, and a distance of
     * zero or less are left out, while infolink is always written.
     */
    public void printXML_ () {
        
        System.out.println("");
        System.out.println("<Conversation name=\""+name+"\">");
        if (MainClass.Options.verboseMode)
            WriteXML.printXML("HexOffset", filePosition);
        if (!errorMessage.isEmpty())
            WriteXML.printXML("WARNING", errorMessage);
        
        WriteXML.printXML("id", id);
        if (!description.isEmpty()) WriteXML.printXML("description", description);
        createdBy.printXML_();
        modifiedBy.printXML_();
        WriteXML.printXML("owner", owner);
        WriteXML.printXML("infolink", infolink);
        if (!notes.isEmpty()) WriteXML.printXML("notes", notes);
        if (onlyOnce) WriteXML.printXML("onlyOnce", onlyOnce);
        if (firstPerson) WriteXML.printXML("firstPerson", firstPerson);
        if (nonInteract) WriteXML.printXML("nonInteract", nonInteract);
        if (randomCamera) WriteXML.printXML("randomCamera", randomCamera);
        if (canInterrupt) WriteXML.printXML("canInterrupt", canInterrupt);
        if (canNOTInterrupt) WriteXML.printXML("canNOTInterrupt", canNOTInterrupt);
        if (pcBumps) WriteXML.printXML("pcBumps", pcBumps);
        if (pcFrobs) WriteXML.printXML("pcFrobs", pcFrobs);
        if (npsSees) WriteXML.printXML("npsSees", npsSees);
        if (npcEnters) WriteXML.printXML("npcEnters", npcEnters);
        if (distance > 0) WriteXML.printXML("distance", distance);
        WriteXML.printXML("flags", flags);
        
        System.out.println("<Events>");
        for (int i=0; i<events.size(); i++)
                events.get(i).printXML_();
        System.out.println("</Events>");
        System.out.println("</Conversation>");
    }
    
    public int getId () {
        return id;
    }
    
    public void setId (int id) {
        this.id=id;
    }
    
    public String getName () {
        return name;
    }
    
    /**
     * Sort key joining owner value and name in upper case; owner "Bob" with name "Hello" gives
     * "BOBHELLO".
     */
    public String getSortHeader() {
        return (owner.getValue() +name).toUpperCase();
    }
    
    public String getSortId(){
         // Zero-pads to four digits, so 42 becomes "0042" and string order matches numeric order
         // for ids 0 to 9999.
         return String.format("%04d", id);
    }
  
    /**
     * Writes the header in the same order the CON constructor reads it, then the event count from
     * the list size, then each event.
     */
    public void writeCon() throws IOException {
        WriteCON.writeCon(eventNum);
	WriteCON.writeCon(id); 
	WriteCON.writeCon(name);
	WriteCON.writeCon(description);
	createdBy.writeCon();
	modifiedBy.writeCon();
	WriteCON.writeCon(owner);
	WriteCON.writeCon(infolink);
	WriteCON.writeCon(notes);
	WriteCON.writeCon(onlyOnce);
	WriteCON.writeCon(firstPerson);
	WriteCON.writeCon(nonInteract);
	WriteCON.writeCon(randomCamera);
	WriteCON.writeCon(canInterrupt);
	WriteCON.writeCon(canNOTInterrupt);
	WriteCON.writeCon(pcBumps);
	WriteCON.writeCon(pcFrobs);
	WriteCON.writeCon(npsSees);
	WriteCON.writeCon(npcEnters);
	WriteCON.writeCon(distance);
	WriteCON.writeCon(flags);
        WriteCON.writeCon(events.size());
      
        for (BaseEvent event : events){
            try {
                event.writeCon();
            } catch (Exception e){
                // Logs which conversation and event failed before the exception is rethrown.
                System.err.println("Error compiling .CON file - Conversation="+this.name + ", Event=" + event.getIndex() + " " + event.toString());
                throw e;
            }
        }
    }
    
    /**
     * Builds JSON with a sorted list of speaking actors, the main flags, the required flags keyed
     * by name, and the events grouped into sequences by label.
     */
    public JsonObject getJSON() {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        JsonArray participants = new JsonArray();
        // The TreeSet drops repeated actors and keeps the rest in natural sort order.
        TreeSet participantsArray = new TreeSet();
        for (BaseEvent event : events) {
            if (event.getType()==Constants.ET_Speech) {
                String actor = ((EventSpeech)event).getActor();
                participantsArray.add(actor);
            }
        }
        participantsArray.stream().forEach(c -> {
            participants.add(c.toString());
        });
            
        
        json.add("participants", participants);
        json.addProperty("id", id);
        json.addProperty("owner", owner.get());
        json.addProperty("isInfolink", infolink);
        json.addProperty("isFirstPerson", firstPerson);
        json.addProperty("isNonInteract", nonInteract);
        json.addProperty("isStartedWhenPlayerBumps", pcBumps);
        json.addProperty("isStartedWhenPlayerInteracts", pcFrobs);
        JsonObject flagsJson = new JsonObject();
        for (int i=0; i<flags.length; i++)
           flagsJson.addProperty(flags[i].getFlag(), flags[i].getValue());
        json.add("requiredFlags", flagsJson);
        
        // Now handle the sequences (events are nested between labels)
        JsonObject sequences = new JsonObject();
        JsonArray currentSeq = new JsonArray();
        // Events before the first labelled event go into a sequence named "init".
        String currentSeqName = "init";
        for (BaseEvent event : events) {
            // A labelled event closes the current sequence and starts a new one with itself as the
            // first entry; events [A, B labelled "x", C] give init [A] and x [B, C].
            if (!event.getLabel().isEmpty()) { 
                // An empty sequence is skipped here, so "init" is left out when the first event
                // carries a label.
                if (currentSeq.size()>0) sequences.add(currentSeqName, currentSeq); 
                currentSeq = new JsonArray();
                currentSeqName = event.getLabel();
            }
            currentSeq.add(event.getJSON());
        }
        // The last sequence is always added, so a conversation with no events gives "init" with an
        // empty array.
        sequences.add(currentSeqName, currentSeq);
        json.add("sequences", sequences);
        return json;
    }

    /**
     * @return the naturalIndex
     */
    public Integer getNaturalIndex() {
        return naturalIndex;
    }

    /**
     * @param naturalIndex the naturalIndex to set
     */
    public void setNaturalIndex(int naturalIndex) {
        this.naturalIndex = naturalIndex;
    }

    /**
     * @return the createdBy
     */
    public Author getCreatedBy() {
        return createdBy;
    }

    /**
     * @param createdBy the createdBy to set
     */
    public void setCreatedBy(Author createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * @return the modifiedBy
     */
    public Author getModifiedBy() {
        return modifiedBy;
    }

    /**
     * @param modifiedBy the modifiedBy to set
     */
    public void setModifiedBy(Author modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    /**
     * @return the events
     */
    public ArrayList<BaseEvent> getEvents() {
        // Returns the live list, so callers that change it change this conversation.
        return events;
    }
}
