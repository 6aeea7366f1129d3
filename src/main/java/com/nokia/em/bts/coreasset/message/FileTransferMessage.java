/*
 * Builds a file-transfer message either directly from a FileEntry and flag or by reading a DOM
 * node, then exposes both through getters. The node constructor walks the node's children once and
 * matches element names against xmlTags by index. That array is filled by decode when the class
 * loads. Text values are trimmed before being stored in a FileEntry the constructor creates
 * itself.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.message.BaseMessage;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileTransferMessage extends BaseMessage
{

    /**
     * Starts false when parsed; only an exact match on one of two tag strings changes it.
     */
    private boolean enabled;

    private FileEntry transferData;

    // tag names are stored XOR-encoded and decoded when the class is loaded
    private static final String[] xmlTags = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * Keeps the given entry reference, which getTransferData later returns unchanged.
     */
    public FileTransferMessage(final int scenarioId, final FileEntry transferData, final boolean enabled) {
        super(scenarioId);
        this.transferData = transferData;
        this.enabled = enabled;
    }

    public FileTransferMessage(final int scenarioId, final Node fileTransferNode) throws Exception {
        super(scenarioId);
        // The fresh entry is filled field by field; fields with no matching child keep whatever
        // the FileEntry constructor set.
        this.transferData = new FileEntry();
        this.enabled = false;
        final NodeList messageParams = fileTransferNode.getChildNodes();
        for (int i = 0; i < messageParams.getLength(); ++i) {
            // A child named xmlTags[5] carries the flag: text equal to xmlTags[3] sets it true,
            // text equal to xmlTags[7] sets it false, and anything else leaves it as it was; if
            // the child repeats, the last matching one wins.
            if (messageParams.item(i).getNodeName().compareTo(FileTransferMessage.xmlTags[5]) == 0) {
                if (messageParams.item(i).getFirstChild().getNodeValue().trim().compareTo(FileTransferMessage.xmlTags[3]) == 0) {
                    this.enabled = true;
                    continue;
                }
                if (messageParams.item(i).getFirstChild().getNodeValue().trim().compareTo(FileTransferMessage.xmlTags[7]) != 0) {
                    continue;
                }
                this.enabled = false;
                continue;
            }
            // A child named xmlTags[2] groups the entry fields; inner elements are matched by
            // name, unknown ones are skipped, and a repeated field overwrites the earlier value.
            if (messageParams.item(i).getNodeName().compareTo(FileTransferMessage.xmlTags[2]) == 0) {
                final NodeList childNodes = messageParams.item(i).getChildNodes();
                for (int j = 0; j < childNodes.getLength(); ++j) {
                    final Node node = childNodes.item(j);
                    if (node.getNodeName().compareTo(FileTransferMessage.xmlTags[1]) == 0) {
                        this.transferData.setName(node.getFirstChild().getNodeValue().trim());
                        continue;
                    }
                    if (node.getNodeName().compareTo(FileTransferMessage.xmlTags[0]) == 0) {
                        this.transferData.setPath(node.getFirstChild().getNodeValue().trim());
                        continue;
                    }
                    if (node.getNodeName().compareTo(FileTransferMessage.xmlTags[4]) == 0) {
                        this.transferData.setAddress(node.getFirstChild().getNodeValue().trim());
                        continue;
                    }
                    if (node.getNodeName().compareTo(FileTransferMessage.xmlTags[6]) == 0) {
                        // The password is passed on as a char array rather than a String.
                        this.transferData.setPassword(node.getFirstChild().getNodeValue().trim().toCharArray());
                    }
                }
            }
        }
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final FileEntry getTransferData() {
        return this.transferData;
    }

    /**
     * XORs each character with one of five keys chosen by its index modulo 5, so index 6 uses the
     * same key as index 1; applying it twice restores the input, and interning makes equal tags
     * share one instance.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
