/*
 * Carries a single sequence number, either given directly or read from the text of a named child
 * element of an XML message, where -1 marks that no such child was found.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

public class SequenceNumberMessage extends BaseMessage {
    private long sequenceNumber;

    private static final String label0;
    private static final String[] tagNames;


    // The strings are stored encoded and decoded once when the class is loaded.
    static {
        label0 = decode("");

        String[] decoded = new String[4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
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
            // Same position-modulo-5 XOR scheme as the other message decoders, with this class's
            // own five key values.
            switch (index % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Constructor
     *
     * @param src            Source
     * @param sequenceNumber Sequence Number
     */
    public SequenceNumberMessage(int src, long sequenceNumber) {
        super(src);
        this.sequenceNumber = sequenceNumber;
    }


    /**
     * Constructor
     *
     * @param src     Source
     * @param message Message in XML format
     * @throws Exception
     */
    public SequenceNumberMessage(int src, Node message) throws Exception {
        super(src);
        // value starts as a fixed tag string so the error message still has text when the node
        // value cannot be read, e.g. when getNodeValue returns null and trim throws.
        String value = tagNames[3];
        sequenceNumber = -1;

        NodeList testCaseList = message.getChildNodes();

        for (int i = 0; i < testCaseList.getLength(); i++) {
            // Children with no first child, such as empty elements, are skipped before their name
            // is checked.
            if (testCaseList.item(i).getFirstChild() == null) {
                continue;
            }
            if (testCaseList.item(i).getNodeName().equals(tagNames[1])) {
                try {
                    value = testCaseList.item(i).getFirstChild().getNodeValue().trim();
                    // Surrounding whitespace is trimmed first, so " 42 " gives 42. When several
                    // children match, the last one's number is kept.
                    sequenceNumber = Long.parseLong(value);
                } catch (Exception E) {
                    // Any failure, including NumberFormatException for text past Long.MAX_VALUE,
                    // is rethrown as a plain Exception whose message embeds the offending text and
                    // drops the original cause.
                    throw new Exception(tagNames[2] + value + tagNames[0]);
                }
            }
        }
    }


    /**
     * Get the message's Sequence Number
     *
     * @return Sequence Number
     */
    public final long getSequenceNumber() {
        return this.sequenceNumber;
    }
}
