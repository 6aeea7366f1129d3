/*
 * Builds a message from an XML DOM node for a given scenario. The constructor scans the node's
 * direct children and picks those whose name equals one entry of a shared name table. It then maps
 * each picked child's trimmed text to a numeric type code from 27 to 31. A static initializer
 * fills the name table once, through a character-by-character XOR routine, so the table is ready
 * before any instance is built. Callers read the outcome through the two getters after
 * construction.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Class for converting xml-message to object model and parsing. */
public class CoreAssetXmlMessage extends BaseMessage {

    /** Status flag, cleared when a matching child element carries a value. */
    private boolean valid = true;

    /** Parsed type */
    private int type = -1;

    public boolean isValid() {
        return valid;
    }

    /**
     * Returns -1 when no matching child's trimmed text equalled any of the five compared entries.
     */
    public int getType() {
        return type;
    }

    public CoreAssetXmlMessage(int scenarioId, Node node) throws Exception {
        super(scenarioId);
        // iterate over the child nodes; the last matching value wins
        NodeList nodeList = node.getChildNodes();
        // Only direct children are scanned, not deeper descendants. A child whose text matches no
        // entry leaves the type set by an earlier child untouched.
        for(int i = 0; i < nodeList.getLength(); i++) {
            // check node name
            if(nodeList.item(i).getNodeName().compareTo(elementNames[3]) == 0) {
                // if it has a value, check value
                if(nodeList.item(i).getFirstChild() != null) {
                    // The flag is cleared before the value comparison, so any matching child with
                    // a first child clears it whether or not its text maps to a type.
                    this.valid = false;
                    String nodeValue = nodeList.item(i).getFirstChild().getNodeValue();
                    // Trimming lets text with surrounding whitespace or indentation still compare
                    // equal.
                    nodeValue = nodeValue.trim();
                    if(nodeValue.compareTo(elementNames[2]) == 0) {
                        // Each continue skips the remaining comparisons once a code is assigned.
                        // The check order (entries 2, 5, 0, 1, 4) decides the code if two table
                        // entries are equal.
                        this.type = 27;
                        continue;
                    }
                    if(nodeValue.compareTo(elementNames[5]) == 0) {
                        this.type = 28;
                        continue;
                    }
                    if(nodeValue.compareTo(elementNames[0]) == 0) {
                        this.type = 29;
                        continue;
                    }
                    if(nodeValue.compareTo(elementNames[1]) == 0) {
                        this.type = 30;
                        continue;
                    }
                    if(nodeValue.compareTo(elementNames[4]) == 0) {
                        this.type = 31;
                    }

                }
            }

        }

    }


    // encoded string constants, decoded in the static initializer
    private static final String elementName4;

    private static final String elementName8;

    private static final String elementName9;



    private static final String elementName7;


    private static final String elementName5;


    private static final String elementName6;



    /**
     * The constructor uses entry 3 as the child element name and the other five entries as the
     * text values that map to codes.
     */
    private static final String[] elementNames;

    static {
        elementName8 = decode("");
        elementName5 = decode("");
        elementName6 = decode("");
        elementName7 = decode("");
        elementName9 = decode("");
        elementName4 = decode("");

        String[] names = new String[6];
        names[0] = decode("");
        names[1] = decode("");
        names[2] = decode("");
        names[3] = decode("");
        names[4] = decode("");
        names[5] = decode("");
        // The field is assigned only after all six entries are filled, so it never refers to a
        // partly built array.
        elementNames = names;
    }

    /** XORs each character with a repeating five-value key. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int pos = 0;
        while (pos < length) {
            int key;
            // The key cycles with position: a character at index 7 gives 7 % 5 = 2, which selects
            // 82.
            switch (pos % 5)
            {
                case 0: key = 70;
                    break;
                case 1: key = 65;
                    break;
                case 2: key = 82;
                    break;
                case 3: key = 91;
                    break;
                default: key = 112;
                    break;
            }
            // XOR is its own inverse, so applying the same key sequence twice restores the input,
            // and the length never changes.
            chars[pos] = (char)(chars[pos] ^ key);
            pos++;
        }
        // Interning returns the pooled instance for equal contents.
        return new String(chars).intern();
    }
}
