/*
 * Turns a status text found in an XML document into an integer result code. The constructor takes
 * the first element named strings[2] in the whole owning document, trims the value of its first
 * child and compares it with four table entries: strings[3] gives 36, strings[0] 86, strings[4] 68
 * and strings[1] 146. getCode returns -1 when the element is missing, has no children or its text
 * matches none of them.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResultCodeMessage extends BaseMessage
{
    public ResultCodeMessage(int message_id, Node node) throws Exception
    {
        super(message_id);

        boolean extendedChecks = MessageFlags.extendedChecks;
        // Searching the owner document covers the whole tree, so node itself only serves to reach
        // that document.
        NodeList nodeList = node.getOwnerDocument().getElementsByTagName(strings[2]);
        // With no such element, or one without children, the constructor returns and code keeps
        // -1.
        if (nodeList.getLength() > 0 && nodeList.item(0).hasChildNodes()){}
        else
            return;

        String statusMessage = nodeList.item(0).getFirstChild().getNodeValue().trim();

        // Comparisons are exact and case-sensitive. Without extended checks the first match
        // returns; with them every comparison runs, and only equal entries could match twice, in
        // which case the later one wins.
        if (statusMessage.equals(strings[3]))
        {
            code = 36;

            if (!extendedChecks)
                return;
        }

        if (statusMessage.equals(strings[0]))
        {
            code = 86;

            if (!extendedChecks)
                return;
        }

        if (statusMessage.equals(strings[4]))
        {
            code = 68;

            if (!extendedChecks)
                return;
        }

        // Last comparison, so it returns whether or not extended checks are on.
        if (statusMessage.equals(strings[1]))
        {
            code = 146;
            return;
        }
    }

    public int getCode()
    {
        return code;
    }

    /**
     * Stays -1 unless the constructor matched a status text.
     */
    private int code = -1;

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
                    key = 32;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 104;
                    break;
            }
            // E.g. index 9 gives 9 % 5 = 4 and uses key 104.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String keyConstantA;
    private static final String keyConstantB;
    private static final String keyConstantC;
    private static final String keyConstantD;
    private static final String keyConstantE;
    private static final String[] strings;

    static
    {
        keyConstantD = decode("");
        keyConstantE = decode("");
        keyConstantB = decode("");
        keyConstantA = decode("");
        keyConstantC = decode("");

        // Each position maps to a fixed code in the constructor, so the order of entries matters.
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("") };
    }
}
