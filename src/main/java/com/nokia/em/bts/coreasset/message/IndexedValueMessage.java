/*
 * Carries one integer value, given directly or parsed from the children of an XML node. The node
 * constructor looks for a child named strings[1], trims the value of that child's first child, and
 * parses it when the text matches the regular expression strings[0]. Any child that reaches the
 * node-type test without being a text node throws InstantiationException with message strings[2].
 * isValueSet tells apart a parsed or given value from the -1 left when nothing was parsed.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IndexedValueMessage extends BaseMessage
{
    public IndexedValueMessage(int message_id, int value)
    {
        super(message_id);

        // Any value given here counts as set, -1 included.
        valueSet = true;
        this.value = value;
    }

    public IndexedValueMessage (int message_id, Node node) throws Exception
    {
        super(message_id);

        boolean extendedChecks = MessageFlags.extendedChecks;
        // Starts at -1 with valueSet false; both change only when a child's text is parsed.
        value = -1;

        NodeList nodeList = node.getChildNodes();
        int i = 0;
        // With extended checks the first child is processed before the bound is tested.
        boolean checkBound = !extendedChecks;

        while (true)
        {
            if (checkBound && i >= nodeList.getLength())
                return;
            checkBound = true;

            processNode:
            {
                // compareTo returning 0 means the names are exactly equal.
                if (nodeList.item(i).getNodeName().compareTo(strings[1]) == 0)
                {
                    Node firstChild = nodeList.item(i).getFirstChild();
                    if (nodeList.item(i).getFirstChild() == null)
                        break processNode;

                    String text = firstChild.getNodeValue().trim();
                    // Text that does not match leaves value and valueSet unchanged and skips the
                    // node-type test, so it does not throw.
                    if (!text.matches(strings[0]))
                        break processNode;

                    // If the pattern accepts text outside the int range, parseInt throws
                    // NumberFormatException and the constructor fails with it.
                    value = Integer.parseInt(text);
                    valueSet = true;

                    // Without extended checks a parsed child skips the node-type test below.
                    if (!extendedChecks)
                        break processNode;
                }

                // Whitespace text between elements passes this test; any other element or a
                // comment throws.
                if (nodeList.item(i).getNodeType() != Node.TEXT_NODE)
                {
                    throw new InstantiationException(strings[2]);
                }
            }

            i++;
        }
    }

    public final int getValue()
    {
        return value;
    }

    public final boolean isValueSet()
    {
        return valueSet;
    }

    private int value;
    /**
     * Kept apart from value so a real -1 can be told from "not parsed".
     */
    private boolean valueSet;

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 36;
                    break;
            }
            // E.g. index 6 gives 6 % 5 = 1, so key 13 is applied.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String keyConstant;
    private static final String[] strings;

    static {
        keyConstant = decode("");

        strings = new String[]{
                decode(""),
                decode(""),
                decode("")
        };
    }

}
