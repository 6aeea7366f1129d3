/*
 * Builds a message from an XML element by walking its children in three levels: the constructor
 * checks the root element's name, parseCells dispatches on each child's name, parseSetGroups picks
 * out set elements, parseSet collects one set's entries under its numeric index, and parseCell
 * fills each entry's three text fields. The result is a map from set index to entries, plus
 * parsedValue and archive taken from other children.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeEntry;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;

public class CellSetMessage extends XmlContentMessage {
    /**
     * Entries of the set currently being parsed.
     */
    private Set<RaeEntry> cellEntries;

    /**
     * Key is the set index, value holds the entries under that index.
     */
    private Map<Integer, Set<RaeEntry>> entriesByIndex;

    private static final String label0;
    private static final String label1;
    private static final String label2;
    private static final String label3;
    private static final String label4;
    private static final String label5;
    private static final String label6;
    private static final String label7;
    private static final String label8;
    private static final String label9;
    private static final String[] tagNames;

    // The strings are stored encoded and decoded once when the class is loaded.
    static {
        // The labels and the tagNames array are filled in this static initializer, so their values
        // exist before any constructor runs.
        label8 = decode("");
        label6 = decode("");
        label4 = decode("");
        label9 = decode("");
        label1 = decode("");
        label2 = decode("");
        label0 = decode("");
        label7 = decode("");
        label3 = decode("");
        label5 = decode("");

        String[] decoded = new String[10];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        tagNames = decoded;
    }

    /**
     * XORs each character with a five-value repeating key.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // The key depends only on the character's position modulo 5, so index 7 uses the case
            // 2 value and index 10 wraps back to case 0.
            switch (index % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 45;
                    break;
            }
            // XOR with the same key undoes itself, so applying this method twice returns the
            // input.
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interning makes equal results share one String instance, but the comparisons below still
        // use equals or compareTo.
        return new String(chars).intern();
    }

    public CellSetMessage(int src, Node node) {
        super(src);

        // When the root element's name does not match, the constructor returns early and
        // entriesByIndex stays null, so getEntriesByIndex returns null for such messages.
        if (!tagNames[9].equals(node.getNodeName())) {
            return;
        }

        entriesByIndex = new HashMap<Integer, Set<RaeEntry>>();

        parseCells(node);
    }

    /**
     * Parses the child elements of the message content.
     *
     * @param node
     */
    private void parseCells(Node node) {
        // The setting is read once into a local, so every child of this message is handled under
        // the same value.
        boolean flag = AppSettings.enabled;
        NodeList messageTree = node.getChildNodes();

        for (int i = 0; i < messageTree.getLength(); i++) {
            Node childNode = messageTree.item(i);

            String tagName = childNode.getNodeName();

            // With the setting on, a set-group child also supplies parsedValue and archive; with
            // it off, parsedValue comes only from the tagNames[8] child and archive only from the
            // tagNames[7] child. When several matching children appear, the last one processed
            // wins.
            if (tagName.compareTo(tagNames[6]) == 0) {
                parseSetGroups(childNode);
                if (flag) {
                    parsedValue = parseValue(childNode.getTextContent());
                    archive = FileArchiveTool.parse(childNode);
                }
            } else if (tagName.compareTo(tagNames[8]) == 0) {
                String source = childNode.getTextContent();
                parsedValue = parseValue(source);
                if (flag) {
                    archive = FileArchiveTool.parse(childNode);
                }
            } else if (tagName.compareTo(tagNames[7]) == 0) {
                archive = FileArchiveTool.parse(childNode);
            }
        }
    }

    /**
     * @param node element holding the set groups
     */
    private void parseSetGroups(Node node) {
        NodeList messageTree = node.getChildNodes();

        for (int i = 0; i < messageTree.getLength(); i++) {
            Node childNode = messageTree.item(i);

            if (tagNames[5].equals(childNode.getNodeName()))
                parseSet(childNode);
        }
    }


    /**
     * Parses one set: its index and its entries.
     *
     * @param node set element
     */
    private void parseSet(Node node) {
        // Defaults to 0 when the set has no index child, so such sets share key 0 and a later one
        // replaces an earlier one in the map.
        int index = 0;

        NodeList messageTree = node.getChildNodes();

        cellEntries = new HashSet<RaeEntry>();

        for (int i = 0; i < messageTree.getLength(); i++) {
            Node childNode = messageTree.item(i);

            String tagName = childNode.getNodeName();
            RaeEntry cellEntry = new RaeEntry();

            if (tagNames[0].equals(tagName)) {
                // Integer.valueOf throws NumberFormatException for text that is not a plain
                // integer, e.g. " 3" with a leading space, and the exception leaves the
                // constructor. The index child may come before or after the entries because the
                // map is filled only after the loop.
                index = Integer.valueOf(childNode.getTextContent());
                continue;
            }
            if (tagNames[1].equals(tagName)) {
                parseCell(childNode, cellEntry);
                // Entries go into a HashSet, so two entries that RaeEntry's equals treats as equal
                // are kept once.
                cellEntries.add(cellEntry);
            }
        }

        // A duplicate index replaces the earlier set, and cellEntries still points at the last set
        // parsed.
        entriesByIndex.put(index, cellEntries);
    }

    /**
     * @param node entry element whose values are copied into the given entry
     */
    private void parseCell(Node node, RaeEntry cellEntry) {
        NodeList messageTree = node.getChildNodes();

        for (int i = 0; i < messageTree.getLength(); i++) {
            Node childNode = messageTree.item(i);
            String tagName = childNode.getNodeName();
            // getTextContent returns the text of the whole subtree, and a repeated tag overwrites
            // the value set by an earlier one.
            String text = childNode.getTextContent();

            if (tagNames[4].equals(tagName)) {
                cellEntry.setPrimaryText(text);
                continue;
            }
            if (tagNames[2].equals(tagName)) {
                cellEntry.setSecondaryText(text);
                continue;
            }
            if (tagNames[3].equals(tagName)) {
                cellEntry.setTertiaryText(text);
            }
        }
    }

    /**
     * @return Map<Integer, Set<RaeEntry>> key is the set index, values are the entries.
     */
    public Map<Integer, Set<RaeEntry>> getEntriesByIndex() {
        // Returns the live map rather than a copy, so changes made by callers are seen by this
        // message.
        return entriesByIndex;
    }
}
