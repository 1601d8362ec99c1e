package com.mycompany.coneditexport;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the values of the XML form that WriteXML prints. A name is looked up as an attribute of
 * the node first, then as the first element of that name below it. A value left out reads as "",
 * false or 0.
 */
public class ReadXML {

    private static MissionFile currentMission;

    private static String find(String name, Node node) {
        Element element = (Element) node;
        if (element.hasAttribute(name)) {
            return element.getAttribute(name);
        }
        Node child = element.getElementsByTagName(name).item(0);
        return child == null ? null : child.getTextContent();
    }

    /**
     * The tag elements inside the first element of the given name, none when it is left out.
     */
    private static ArrayList<Node> items(String name, Node node, String tag) {
        ArrayList<Node> list = new ArrayList<>();
        Node array = ((Element) node).getElementsByTagName(name).item(0);
        if (array != null) {
            NodeList nodes = ((Element) array).getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++) {
                list.add(nodes.item(i));
            }
        }
        return list;
    }

    public static int readIntXML(String name, Node node) {
        String value = find(name, node);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    public static boolean readBooleanXML(String name, Node node) {
        String value = find(name, node);
        return value != null && Boolean.parseBoolean(value.trim());
    }

    /**
     * Undoes the StringEscapeUtils.escapeHtml4 that the text lines pass through before printing.
     */
    public static String readStringXML(String name, Node node) {
        String value = find(name, node);
        return value == null ? "" : StringEscapeUtils.unescapeHtml4(value);
    }

    /**
     * Reads the form of Date.toGMTString, which Author.printXML_ prints.
     */
    public static Date readDateXML(String name, Node node) throws MainClass.XMLStructureException {
        String value = find(name, node);
        SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value);
        } catch (ParseException e) {
            throw new MainClass.XMLStructureException(value, node);
        }
    }

    public static int[] readIntArrayXML(String name, Node node) {
        return items(name, node, "Item").stream().mapToInt(n -> Integer.parseInt(n.getTextContent().trim())).toArray();
    }

    public static String[] readStringArrayXML(String name, Node node) {
        return items(name, node, "Item").stream().map(n -> StringEscapeUtils.unescapeHtml4(n.getTextContent())).toArray(String[]::new);
    }

    /**
     * Like ReadCON.readActor and readObject, gives the table entry with the same index and name
     * where there is one.
     */
    public static IndexedString readIndexedStringXML(String name, Node node) {
        IndexedString read = new IndexedString(items(name, node, "Item").get(0));
        return ReadCON.find(name.equals("object") ? currentMission.getObjects() : currentMission.getActors(), read);
    }

    public static IndexedString[] readIndexedStringArrayXML(String name, Node node) {
        return items(name, node, "Item").stream().map(IndexedString::new).toArray(IndexedString[]::new);
    }

    public static Flag[] readFlagsXML(String name, Node node) throws MainClass.XMLStructureException, IOException {
        ArrayList<Node> nodes = items(name, node, "Flag");
        Flag[] flags = new Flag[nodes.size()];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = new Flag(nodes.get(i));
        }
        return flags;
    }

    public static void setCurrentMission(MissionFile mission) {
        currentMission = mission;
    }

    public static MissionFile getCurrentMission() {
        return currentMission;
    }
}
