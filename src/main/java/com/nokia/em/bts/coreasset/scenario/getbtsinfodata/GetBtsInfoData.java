/*
 * Builds a message object for one scenario from an XML element. A static initializer first fills a
 * table of tag names. The constructor then walks the element's direct children and matches each
 * child's name against entries of that table. A matching transfer child yields a FileEntry filled
 * from its own children; a matching enabled child sets a flag when its text equals another table
 * entry; a matching description child supplies free text. The getters only return what the
 * constructor stored, so a tag that never appears leaves null or false behind.
 */
package com.nokia.em.bts.coreasset.scenario.getbtsinfodata;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.message.BaseMessage;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Scenario specific data, read from the XML configuration.
 */
public class GetBtsInfoData extends BaseMessage {

    /**
     * Constant strings, decoded when the class is loaded.
     */
    private static final String firstTagName;
    private static final String secondTagName;
    private static final String thirdTagName;
    private static final String fourthTagName;
    private static final String fifthTagName;
    private static final String sixthTagName;
    private static final String seventhTagName;
    private static final String eighthTagName;

    /**
     * XML tag names and values.
     */
    private static final String[] tagNames;
    static {
        // Sixteen decode passes run in an order set by step. Starting at 7, steps 7 to 14 fill the
        // named constants, and step 14 hands over to -1. The default case and cases 0 to 6 then
        // fill table slots 0 to 7 in turn, ending with the break at case 6.
        String[] table = new String[8];
        String[] target = table;
        int index = 0;
        String text = "";
        int step = 7;
        String first = null;
        String second = null;
        String third = null;
        String fourth = null;
        String fifth = null;
        String sixth = null;
        String seventh = null;
        String eighth = null;
        decode:
        while (true) {
            // current freezes the step for this pass, because the switch assigns step for the next
            // pass before continue decode restarts the outer loop.
            int current = step;
            char[] chars = text.toCharArray();
            int length = chars.length;
            int position = 0;
            char[] buffer = chars;
            // A one-character buffer starts directly in XOR mode, while any other length first
            // checks whether the end was reached; either way each character is XORed exactly once.
            int mode = length != 1 ? 1 : 0;
            while (true) {
                if (mode == 0) {
                    char[] work = buffer;
                    int at = position;
                    while (true) {
                        int key;
                        // The key depends on the character's index modulo 5, so the key sequence
                        // repeats every five characters; index 7, for example, gives 7 % 5 = 2 and
                        // key 14.
                        switch (position % 5) {
                            case 0:
                                key = 77;
                                break;
                            case 1:
                                key = 29;
                                break;
                            case 2:
                                key = 14;
                                break;
                            case 3:
                                key = 14;
                                break;
                            default:
                                key = 23;
                                break;
                        }
                        // XOR with the same key undoes itself, and the cast keeps the result
                        // within the 16-bit char range.
                        work[at] = (char) (work[at] ^ key);
                        position++;
                        // Only one character is handled per visit: the inner loop exits here and
                        // mode 1 decides whether another character remains.
                        if (length != 0) {
                            break;
                        }
                        work = buffer;
                        at = length;
                    }
                    mode = 1;
                    continue;
                }
                // Once position reaches length, every character has been transformed; the buffer
                // becomes a String and is interned, so equal decoded values share one instance.
                if (length <= position) {
                    String value = new String(buffer).intern();
                    // Each case stores value where the current step says, then sets text and step
                    // for the next pass; target is reset to table so later slots land in the same
                    // array.
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = table;
                            index = 2;
                            text = "";
                            step = 1;
                            continue decode;

                        case 1:
                            target[index] = value;
                            target = table;
                            index = 3;
                            text = "";
                            step = 2;
                            continue decode;

                        case 2:
                            target[index] = value;
                            target = table;
                            index = 4;
                            text = "";
                            step = 3;
                            continue decode;

                        case 3:
                            target[index] = value;
                            target = table;
                            index = 5;
                            text = "";
                            step = 4;
                            continue decode;

                        case 4:
                            target[index] = value;
                            target = table;
                            index = 6;
                            text = "";
                            step = 5;
                            continue decode;

                        case 5:
                            target[index] = value;
                            target = table;
                            index = 7;
                            text = "";
                            step = 6;
                            continue decode;

                        case 6:
                            target[index] = value;
                            // This is the final pass, so the assignments after the loop run only
                            // once slot 7 is filled.
                            break decode;

                        case 7:
                            // Steps 7 to 14 write local variables rather than table slots; those
                            // locals become the named constants after the loop.
                            fourth = value;
                            text = "";
                            step = 8;
                            continue decode;

                        case 8:
                            seventh = value;
                            text = "";
                            step = 9;
                            continue decode;

                        case 9:
                            first = value;
                            text = "";
                            step = 10;
                            continue decode;

                        case 10:
                            third = value;
                            text = "";
                            step = 11;
                            continue decode;

                        case 11:
                            fifth = value;
                            text = "";
                            step = 12;
                            continue decode;

                        case 12:
                            sixth = value;
                            text = "";
                            step = 13;
                            continue decode;

                        case 13:
                            eighth = value;
                            text = "";
                            step = 14;
                            continue decode;

                        case 14:
                            second = value;
                            text = "";
                            step = -1;
                            continue decode;

                        default:
                            target[index] = value;
                            target = table;
                            index = 1;
                            text = "";
                            step = 0;
                            continue decode;
                    }
                }
                mode = 0;
            }
        }
        // Static finals can be assigned only once, so the locals collected during decoding are
        // copied here after the loop ends.
        firstTagName = first;
        secondTagName = second;
        thirdTagName = third;
        fourthTagName = fourth;
        fifthTagName = fifth;
        sixthTagName = sixth;
        seventhTagName = seventh;
        eighthTagName = eighth;
        tagNames = table;
    }

    /**
     * Description text.
     */
    private String description;

    /**
     * File transfer details.
     */
    private FileEntry transfer;

    /**
     * Set when the enabled tag holds the expected value.
     */
    private boolean enabled;

    /**
     * Constructor for initializing settings from the XML storage.
     */
    public GetBtsInfoData(int scenarioId, Node n)
            throws Exception {
        // The superclass receives only the scenario id; every other setting comes from child nodes
        // of n.
        super(scenarioId);

        // For all children: branch fileentry from others
        NodeList nl = n.getChildNodes();
        // Only direct children are examined, and text nodes and unrecognized names fall through
        // every branch unused. Names are compared with compareTo == 0, which is an exact,
        // case-sensitive match.
        for (int i = 0; i < nl.getLength(); i++) {

            // Branch transfer tag from others
            if (nl.item(i).getNodeName().compareTo(tagNames[4]) == 0) {

                // Allocate file entry
                transfer = new FileEntry();

                // For all children: fill in file entry
                NodeList nnl = nl.item(i).getChildNodes();
                // A second transfer child replaces the earlier FileEntry with a new one, so only
                // the last transfer element's settings survive.
                for (int ii = 0; ii < nnl.getLength(); ii++) {

                    // Skip empty entries
                    Node nv = nnl.item(ii);
                    // Elements without children carry no value and are skipped, leaving that
                    // FileEntry setting untouched. For the others only the first child's node
                    // value is read and trimmed, so that child is expected to be a text node. The
                    // password is passed on as a char array, not a String.
                    if (!nv.hasChildNodes()) continue;

                    // Copy file transfer parameters
                    if (nv.getNodeName().compareTo(tagNames[0]) == 0) transfer.setHost(nv.getFirstChild().getNodeValue().trim());
                    else if (nv.getNodeName().compareTo(tagNames[3]) == 0) transfer.setUser(nv.getFirstChild().getNodeValue().trim());
                    else if (nv.getNodeName().compareTo(tagNames[6]) == 0) transfer.setPath(nv.getFirstChild().getNodeValue().trim());
                    else if (nv.getNodeName().compareTo(tagNames[5]) == 0) transfer.setPassword(nv.getFirstChild().getNodeValue().trim().toCharArray());
                }
            }

            // Branch enabled tag from others
            else if (nl.item(i).getNodeName().compareTo(tagNames[2]) == 0) {

                // Is enabled? An empty element is not
                if (!nl.item(i).hasChildNodes()) continue;
                // Trimming lets surrounding spaces or newlines in the element still match the
                // expected value.
                String enabledTag = nl.item(i).getFirstChild().getNodeValue().trim();
                // The flag is only ever set, never cleared: with several enabled children, any one
                // matching value enables, and a non-matching one leaves it as it was.
                if (enabledTag.compareTo(tagNames[1]) == 0) enabled = true;
            }

            // Branch description tag from others
            else if (nl.item(i).getNodeName().compareTo(tagNames[7]) == 0) {

                // Get description
                description = nl.item(i).getTextContent();
            }
        }
    }

    /**
     * Return the file transfer details.
     */
    public final FileEntry getTransfer() {
        // Null when the element had no transfer child.
        return transfer;
    }

    /**
     * Return the description.
     */
    public final String getDescription() {
        // Null when no description child was present; otherwise the untrimmed text content of the
        // last such child, which by DOM rules joins the text of all its descendants.
        return description;
    }

    /**
     * Return the enabled state.
     */
    public final boolean isEnabled() {
        // False unless some enabled child's trimmed text matched the expected value.
        return enabled;
    }
}
