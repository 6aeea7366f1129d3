/*
 * Holds a list of neighbour entries, built either from a given list or by parsing a DOM node. The
 * node constructor first builds a one-entry code map. Then parseChildren maps a code element
 * through it and hands each entry element to parseEntry. parseEntry fills a NeighbourEntry from
 * its children, calls parseEntryDetails for the nested detail element, and adds the entry. At
 * every level, text nodes and already matched elements are skipped unless AppSettings.legacyFlag
 * is set, in which case control falls through to the remaining name checks.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

public class NeighbourListMessage extends BaseMessage
{

    /**
     * Fixed by the constructor: xmlTags[0] for the scenario-only and list paths, xmlTags[2] for
     * the parsed path.
     */
    private final String type;

    /**
     * Only the node constructor builds this map; in the other constructors it stays null.
     */
    private Map<String, Integer> codeMap;

    private List<NeighbourEntry> entries;

    /**
     * Stays null unless a code element is parsed and its trimmed text is a key in codeMap.
     */
    private Integer code;

    // tag names are stored XOR-encoded and decoded when the class is loaded
    private static final String[] xmlTags = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    public NeighbourListMessage(final int scenarioId) {
        super(scenarioId);
        this.type = NeighbourListMessage.xmlTags[0];
        // Capacity 10 is only a sizing hint; the list grows as entries are added.
        this.entries = new ArrayList<NeighbourEntry>(10);
    }

    /** A list of the given neighbours. */
    public NeighbourListMessage(final int scenarioId, final List<NeighbourEntry> entries) {
        this(scenarioId);
        this.entries.addAll(entries);
    }

    public NeighbourListMessage(final int scenarioId, final Node itemNode) {
        super(scenarioId);
        this.type = NeighbourListMessage.xmlTags[2];
        // The map must exist before parseChildren runs, because a code element is looked up in it.
        this.codeMap = this.buildCodeMap();
        this.entries = new ArrayList<NeighbourEntry>(10);
        this.parseChildren(itemNode);
    }

    private Map<String, Integer> buildCodeMap() {
        // Only one key is present, mapped to 34; any other code name makes get return null.
        final Map<String, Integer> myCodeMap = new HashMap<String, Integer>(3);
        myCodeMap.put(NeighbourListMessage.xmlTags[1], 34);
        return myCodeMap;
    }

    private void parseChildren(final Node node) {
        final NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); ++i) {
            final Node currentNode = nodeList.item(i);
            // Node type 3 is the DOM text node type, such as whitespace between elements; it is
            // skipped only when legacyFlag is false.
            if (currentNode.getNodeType() == 3) {
                if (!AppSettings.legacyFlag) {
                    continue;
                }
            }
            if (NeighbourListMessage.xmlTags[14].equals(currentNode.getNodeName())) {
                final String codeName = currentNode.getTextContent().trim();
                // A repeated code element overwrites the earlier result, and an unknown name
                // replaces it with null.
                this.code = this.codeMap.get(codeName);
                if (!AppSettings.legacyFlag) {
                    continue;
                }
            }
            // With legacyFlag false, only elements named xmlTags[15] reach parseEntry; with it
            // true, a matched code element and text nodes are also tested here.
            if (!NeighbourListMessage.xmlTags[15].equals(currentNode.getNodeName())) {
                continue;
            }
            this.parseEntry(currentNode);
        }
    }

    private void parseEntry(final Node nodeEntry) {
        // One entry is created and added for each entry element, even if none of its children
        // match.
        final NeighbourEntry entry = new NeighbourEntry();
        final NodeList nodeList = nodeEntry.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); ++i) {
            final Node node = nodeList.item(i);
            if (node.getNodeType() == 3) {
                if (!AppSettings.legacyFlag) {
                    continue;
                }
            }
            // getTextContent joins all descendant text, so for the detail element this value
            // includes its nested fields; it is computed for every child but used only by the
            // three direct fields.
            final String nodeValue = node.getTextContent().trim();
            if (NeighbourListMessage.xmlTags[5].equals(node.getNodeName())) {
                entry.setId(nodeValue);
                if (!AppSettings.legacyFlag) {
                    continue;
                }
            }
            if (NeighbourListMessage.xmlTags[4].equals(node.getNodeName())) {
                entry.setName(nodeValue);
                if (!AppSettings.legacyFlag) {
                    continue;
                }
            }
            if (NeighbourListMessage.xmlTags[3].equals(node.getNodeName())) {
                entry.setDescription(nodeValue);
                if (!AppSettings.legacyFlag) {
                    continue;
                }
            }
            if (!NeighbourListMessage.xmlTags[6].equals(node.getNodeName())) {
                continue;
            }
            // Detail fields are written into the same entry object before it is added to the list.
            this.parseEntryDetails(entry, node);
        }
        this.entries.add(entry);
    }

    private void parseEntryDetails(final NeighbourEntry entry, final Node node) {
        // Children are matched by name; repeated names overwrite earlier values and unknown names
        // are ignored.
        final NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); ++i) {
            final Node neighbourNode = nodeList.item(i);
            if (neighbourNode.getNodeType() == 3) {
                if (!AppSettings.legacyFlag) {
                    continue;
                }
            }
            final String nodeValue = neighbourNode.getTextContent().trim();
            if (NeighbourListMessage.xmlTags[13].equals(neighbourNode.getNodeName())) {
                entry.setCode(nodeValue);
                if (!AppSettings.legacyFlag) {
                    continue;
                }
            }
            if (NeighbourListMessage.xmlTags[12].equals(neighbourNode.getNodeName())) {
                entry.setChannel(nodeValue);
                if (!AppSettings.legacyFlag) {
                    continue;
                }
            }
            if (NeighbourListMessage.xmlTags[7].equals(neighbourNode.getNodeName())) {
                entry.setSecondaryChannel(nodeValue);
                if (!AppSettings.legacyFlag) {
                    continue;
                }
            }
            if (NeighbourListMessage.xmlTags[8].equals(neighbourNode.getNodeName())) {
                entry.setIdentity(nodeValue);
                if (!AppSettings.legacyFlag) {
                    continue;
                }
            }
            if (NeighbourListMessage.xmlTags[11].equals(neighbourNode.getNodeName())) {
                entry.setGroupId(nodeValue);
                if (!AppSettings.legacyFlag) {
                    continue;
                }
            }
            if (NeighbourListMessage.xmlTags[9].equals(neighbourNode.getNodeName())) {
                entry.setLabel(nodeValue);
                if (!AppSettings.legacyFlag) {
                    continue;
                }
            }
            if (!NeighbourListMessage.xmlTags[10].equals(neighbourNode.getNodeName())) {
                continue;
            }
            // This is the last check; with legacyFlag true, earlier matches also reach this test
            // before the loop moves on.
            entry.setExtraInfo(nodeValue);
        }
    }

    /**
     * Returns a read-only view of the backing list. Callers cannot modify it, but it reflects
     * later additions.
     */
    public List getEntries() {
        return Collections.unmodifiableList(this.entries);
    }

    public Integer getCode() {
        return this.code;
    }

    /**
     * Uses the same index-modulo-5 XOR scheme as FileTransferMessage.decode with its own five
     * keys; for example, index 7 takes the case 2 key.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
