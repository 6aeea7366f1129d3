/*
 * Builds an antenna description from the child elements of an XML node and classifies it. The
 * constructor walks the node's children, stores the text of each child named strings[3] as the
 * antenna kind and the value FileArchiveTool.read returns for each child named strings[2] as its
 * name, all in one AntennaInfo. getKind maps the kind text to 36, 37 or -1, and isConfigured
 * builds on that result and the stored name.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.AntennaInfo;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AntennaMessage extends BaseMessage
{
    public AntennaMessage(int message_id, Node node) throws Exception
    {
        super(message_id);
        // Read once, so a change to the flag while the loop runs does not affect this message.
        boolean extendedChecks = MessageFlags.extendedChecks;

        NodeList nodeList = node.getChildNodes ();
        int i = 0;
        // With extended checks the first child is processed before the bound is tested.
        boolean checkBound = !extendedChecks;

        while (true)
        {
            if (checkBound && i >= nodeList.getLength ())
                return;
            checkBound = true;

            Node node_i = nodeList.item (i);
            processNode:
            {
                // When the bound test was skipped on the first pass and the node has no children,
                // item(0) returns null and this check skips it.
                if (node_i != null)
                {
                    // Node names must match exactly, case included. Without extended checks a
                    // child that matches here skips the name test below; with them it is tested
                    // for both names.
                    if (node_i.getNodeName ().equals ( strings[3] ))
                    {
                        antenna.setKind (node_i.getTextContent ());

                        if (!extendedChecks)
                            break processNode;
                    }

                    if (node_i.getNodeName ().equals ( strings[2] ))
                    {
                        // A later matching child overwrites an earlier one, so the last name child
                        // in document order wins.
                        antenna.setName (FileArchiveTool.read (node_i));
                    }
                }
            }

            i++;
        }
    }

    public AntennaInfo getAntenna ()
    {
        return this.antenna;
    }

    public boolean isConfigured ()
    {
        // Example: kind text equal to strings[1] in any case gives 37, so a non-null name that
        // differs from strings[4] yields true; kind 36 or -1 always yields false.
        if ((getKind () == 37) && (antenna.getName () != null) && (!strings[4].equals ( antenna.getName () )))
        {
            return true;
        }

        return false;
    }

    public int getKind ()
    {
        int actual_type = -1;
        // Both comparisons always run, so if the kind matched both entries the later assignment of
        // 37 would win; a kind that matches neither leaves -1.
        if (strings[0].equalsIgnoreCase (antenna.getKind ()))
            actual_type = 36;
        if (strings[1].equalsIgnoreCase (antenna.getKind ()))
            actual_type = 37;
        return actual_type;
    }

    public String getName ()
    {
        return antenna.getName ();
    }

    /**
     * One instance per message, filled by the constructor; getAntenna returns this same object, so
     * a caller's changes to it show up in getKind, getName and isConfigured.
     */
    private AntennaInfo antenna = new AntennaInfo ();

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode (String text)
    {
        char[] chars = text.toCharArray ();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 37;
                    break;
            }
            // The key repeats every five characters, e.g. index 7 gives 7 % 5 = 2 and uses key 84.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String (chars).intern ();
    }

    private static final String keyConstantA;
    private static final String keyConstantB;
    static final String keyConstantC;
    static final String keyConstantD;
    private static final String[] strings;

    static {
        keyConstantB = decode ("");
        keyConstantC = decode ("");
        keyConstantD = decode ("");
        keyConstantA = decode ("");

        // Entries are read by position in the constructor, getKind and isConfigured, so their
        // order must not change.
        strings = new String[]{
                decode (""),
                decode (""),
                decode (""),
                decode (""),
                decode ("")
        };
    }

}
