/*
 * Builds a list of tech log file entries from a received DOM node. The constructor first stores
 * what FileArchiveTool.read returns for the node as the payload, then scans the node's direct
 * children named literals[3] and, inside each, children named literals[4]. Each such entry's child
 * elements give a file path (literals[5]) and a merge priority (literals[6]). Entries without a
 * path are dropped, and a priority never given stays 0.0. The names matched come from a static
 * array filled once by the static initializer, which the JVM runs before any constructor.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFile;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;

public class TechLogFileUpdateMessage
    extends BaseMessage
{
    public TechLogFileUpdateMessage(final int scenarioId, final Node node)
        throws Exception
    {
        super(scenarioId);
        // The field initializers for techLogFiles and logger run after super returns and before
        // this call, so both are ready when readFromXml adds entries and logs.
        readFromXml(node);
    }

    private void readFromXml(final Node node)
        throws Exception
    {
        // The payload is set before the scan; if FileArchiveTool.read throws, the exception leaves
        // the constructor and no entries are parsed.
        setPayload(FileArchiveTool.read(node));
        final NodeList items = node.getChildNodes();
        for (int i = 0; i < items.getLength(); i++)
        {
            final Node item = items.item(i);
            // Only direct children with this name are examined; other children, text nodes
            // included, are passed over.
            if (item.getNodeName().equals(literals[3]))
            {
                // Covers a whole group: an exception in one entry, such as a non-numeric priority,
                // is logged and ends that group, while entries already added stay and the next
                // group is still scanned.
                try
                {
                    final NodeList files = item.getChildNodes();
                    for (int j = 0; j < files.getLength(); j++)
                    {
                        final Node f = files.item(j);
                        if (f.getNodeName().equals(literals[4]))
                        {
                            // Reset for every entry so no value carries over from the previous
                            // one; 0.0 is the priority used when none is given.
                            String filePath = null;
                            double mergePriority = 0.0;
                            final NodeList fileData = f.getChildNodes();
                            for (int k = 0; k < fileData.getLength(); k++)
                            {
                                final Node param = fileData.item(k);
                                // elements without content are skipped
                                if (!param.hasChildNodes())
                                {
                                    continue;
                                }

                                // The hasChildNodes check above keeps getFirstChild non-null here;
                                // if the path element repeats, the later value overwrites the
                                // earlier one, so the last wins.
                                if (param.getNodeName().equals(literals[5]))
                                {
                                    filePath = param.getFirstChild().getNodeValue().trim();
                                }
                                else if (param.getNodeName().equals(literals[6]))
                                {
                                    // " 2.5 " trims and parses to 2.5; non-numeric text makes
                                    // Double.valueOf throw NumberFormatException, which the outer
                                    // handler catches.
                                    mergePriority = Double.valueOf(param.getFirstChild().getNodeValue().trim());
                                }
                                else
                                {
                                    // Unknown child names are only logged, and the entry is still
                                    // parsed.
                                    logger.error(literals[7] + param.getNodeName());
                                }
                            }

                            // entries without a file path are not added
                            if (filePath == null)
                            {
                                continue;
                            }

                            // The trace line joins literals[2], the path, literals[1] and the
                            // priority.
                            logger.trace(literals[2] + filePath + literals[1] + mergePriority);
                            // Entries are appended in document order, so the list keeps the order
                            // of the XML.
                            techLogFiles.add(new TechLogFile(filePath, mergePriority));
                        }
                    }
                }
                catch (final Exception e)
                {
                    // The exception is logged with its stack trace; the constructor still
                    // completes with whatever was collected.
                    logger.error(literals[0], e);
                }
            }
        }
    }

    public List<TechLogFile> getTechLogFiles()
    {
        // Returns the internal list itself, so a caller's changes alter this message's entries.
        return techLogFiles;
    }

    /**
     * Initialised at declaration, so an update with no matching entries yields an empty list, not
     * null.
     */
    private List<TechLogFile> techLogFiles = new ArrayList<>();

    private static final String reservedText;
    private static final String reservedLabel;
    private static final String reservedMessage;
    private static final String reservedName;

    /**
     * A per-instance log4j logger named after the runtime class, so a subclass logs under its own
     * name.
     */
    private Logger logger = Logger.getLogger(getClass());

    /**
     * Element names and log texts used by readFromXml, indices 0 to 7; each index is fixed by the
     * order of assignments in the static block.
     */
    private static final String[] literals;

    /**
     * Runs once when the class loads, before any instance exists; every entry passes through
     * decode.
     */
    static
    {
        reservedText = decode("");
        reservedMessage = decode("");
        reservedLabel = decode("");
        reservedName = decode("");

        final String[] decoded = new String[8];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        // Built in a local array and published to the static field only when complete.
        literals = decoded;
    }

    // XOR-decodes an obfuscated string constant with a five-value repeating key
    private static String decode(final String encoded)
    {
        // toCharArray returns a new array, so chars can be changed in place without touching the
        // argument.
        final char[] chars = encoded.toCharArray();
        int pos = 0;
        while (pos < chars.length)
        {
            final int key;
            // The key cycles with the position: positions 0, 5 and 10 use the case 0 key, 1 and 6
            // the case 1 key, and 4 and 9 fall to default.
            switch (pos % 5)
            {
            case 0:
                key = 77;
                break;
            case 1:
                key = 20;
                break;
            case 2:
                key = 70;
                break;
            case 3:
                key = 35;
                break;
            default:
                key = 38;
                break;
            }
            // XOR with the same key reverses itself, so applying decode twice restores the input;
            // both operands fit in a char, so the cast loses nothing.
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        // intern returns the pooled instance, so equal results share one String.
        return new String(chars).intern();
    }
}
