/*
 * Builds a message from a DOM element by scanning its children once: a child whose name matches
 * one tag chooses the numeric code from its trimmed text, and a child matching another tag
 * supplies the trimmed label. The tag names come from a static table that decode fills when the
 * class loads, so they are ready before any constructor runs. BuildFlags.enabled is read once per
 * construction and decides whether a match ends work on that child or falls through to the later
 * checks.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.nokia.em.bts.rp.master.message.BaseMessage;

public class CodedLabelMessage
        extends
        BaseMessage
{
    private int code;
    private String label;
    private final static String firstSpareText;
    private final static String secondSpareText;
    private final static String thirdSpareText;
    private final static String fourthSpareText;
    private static final String[] tagNames;
    
    public CodedLabelMessage(int id,
            Node node)
            throws Exception
    {
        super(id);
        // The default code 28 stays when no child picks 36 or 37, and the label stays null if no
        // label child is found.
        code = 28;
        boolean buildFlag = BuildFlags.enabled;
        NodeList childNodes = node.getChildNodes();
        // with the flag set, the first child is read before any bounds check
        boolean checkLength = !buildFlag;
        for (int i = 0;; i++)
        {
            if (checkLength && i >= childNodes.getLength())
            {
                return;
            }
            checkLength = true;

            Node child = childNodes.item(i);
            // A child without text (no child node, or a null node value) is skipped and changes
            // neither code nor label.
            if (child.hasChildNodes())
            {
                if (child.getFirstChild() != null)
                {
                    if (child.getFirstChild().getNodeValue() != null)
                    {
                        if (child.getNodeName().equals(tagNames[3]))
                        {
                            String s = child.getFirstChild().getNodeValue().trim();
                            // With the flag clear, text equal to tagNames[2] sets 36 and moves to
                            // the next child, and text equal to tagNames[1] sets 37. Any other
                            // text under this tag skips the child, so it is never read as a label.
                            if (s.equals(tagNames[2]))
                            {
                                code = 36;
                                if (!buildFlag)
                                {
                                    continue;
                                }
                            }
                            if (!s.equals(tagNames[1]))
                            {
                                continue;
                            }
                            code = 37;
                            if (!buildFlag)
                            {
                                continue;
                            }
                        }

                        // This is reached for children not named tagNames[3], or, with the flag
                        // set, after a 37 match.
                        if (child.getNodeName().equals(tagNames[0]))
                        {
                            label = child.getFirstChild().getNodeValue().trim();
                        }
                    }
                }
            }
        }
    }

    public int getCode()
    {
        return code;
    }

    public String getLabel()
    {
        return label;
    }

    // reverses the per-position XOR applied to the stored strings
    private static String decode(String s)
    {
        char ac[] = s.toCharArray();
        for (int l = 0; l < ac.length; l++)
        {
            char c;
            
            // The key character cycles with the position modulo 5, so index 7 uses the case 2 key.
            // Applying XOR with the same key again restores the original character.
            switch (l % 5)
            {
                case 0: // '\0'
                    c = 'e';
                    break;

                case 1:
                    c = 'E';
                    break;

                case 2:
                    c = 'q';
                    break;

                case 3:
                    c = 'X';
                    break;

                default:
                    c = '\007';
                    break;
            }
            ac[l] = ((char) (c ^ ac[l]));
        }
        return (new String(ac)).intern();
    }

    static
    {
        // This runs once at class initialisation and fills tagNames before any constructor indexes
        // it with 0 to 3.
        firstSpareText = decode("");
        fourthSpareText = decode("");
        secondSpareText = decode("");
        thirdSpareText = decode("");
        String[] strings = new String[4];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        tagNames = strings;
    }
}
