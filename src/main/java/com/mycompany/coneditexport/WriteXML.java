package com.mycompany.coneditexport;

/**
 * Prints the values of the XML form to System.out, which MissionFile points at the output file.
 * Strings go inside CDATA; arrays are an element of the given name holding one element an item.
 */
public class WriteXML {

    public static void printXML(String name, int value) {
        System.out.println("<" + name + ">" + value + "</" + name + ">");
    }

    public static void printXML(String name, boolean value) {
        System.out.println("<" + name + ">" + value + "</" + name + ">");
    }

    /**
     * A null string is printed as an empty one.
     */
    public static void printXML(String name, String value) {
        System.out.println("<" + name + "><![CDATA[" + (value == null ? "" : value) + "]]></" + name + ">");
    }

    public static void printXML(String name, int[] values) {
        System.out.println("<" + name + ">");
        for (int value : values) {
            printXML("Item", value);
        }
        System.out.println("</" + name + ">");
    }

    public static void printXML(String name, String[] values) {
        System.out.println("<" + name + ">");
        for (String value : values) {
            printXML("Item", value);
        }
        System.out.println("</" + name + ">");
    }

    public static void printXML(String name, IndexedString value) {
        printXML(name, new IndexedString[] {value});
    }

    public static void printXML(String name, IndexedString[] values) {
        System.out.println("<" + name + ">");
        for (IndexedString value : values) {
            value.printXML_();
        }
        System.out.println("</" + name + ">");
    }

    /**
     * The element is printed even for no flags, so that a reader never takes a later element of
     * the same name for it.
     */
    public static void printXML(String name, Flag[] flags) {
        System.out.println("<" + name + ">");
        for (Flag flag : flags) {
            flag.printXML_();
        }
        System.out.println("</" + name + ">");
    }

    /**
     * One table of the text dump: its title, then a line an entry.
     */
    public static void printList(IndexedString[] list, String title) {
        System.out.println(title + " list:");
        for (IndexedString item : list) {
            item.print();
        }
        System.out.println("");
    }
}
