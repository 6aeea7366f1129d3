/*
 * Holds a value string plus either a type and subtype pair or a current and total progress count,
 * built directly from arguments or parsed from a DOM element. The element constructor walks the
 * children once: it takes the trimmed text of a value tag and maps the text of a type tag and of a
 * subtype tag onto fixed numbers, and fields that nothing matches keep their defaults. The tag
 * names and the default value come from a static table that decode fills at class load.
 * BuildFlags.enabled, read per construction, decides whether a match moves to the next child or
 * falls through to the remaining tag checks. Fields a constructor does not set keep Java's zero
 * defaults.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.nokia.em.bts.rp.master.message.BaseMessage;

public class TypedNodeMessage
        extends
        BaseMessage
{
    private String value;
    private int type;
    private int subtype;
    private long current;
    private long total;
    private final static String firstSpareText;
    private final static String secondSpareText;
    private final static String thirdSpareText;
    private final static String fourthSpareText;
    private final static String fifthSpareText;
    private final static String sixthSpareText;
    private final static String seventhSpareText;
    private final static String eighthSpareText;
    private static final String[] tagNames;

    public TypedNodeMessage(int id,
            String value,
            int type,
            int subtype)
    {
        // The fields current and total are left at 0 here.
        super(id);
        this.value = value;
        this.type = type;
        this.subtype = subtype;
    }

    /** A file's progress: of its total, current have been done. */
    public TypedNodeMessage(int id,
            String value,
            long current,
            long total)
    {
        // The fields type and subtype are left at 0 here, unlike the element constructor, which
        // starts them at -1.
        super(id);
        this.value = value;
        this.current = current;
        this.total = total;
    }

    public TypedNodeMessage(int id,
            Node node)
            throws Exception
    {
        super(id);
        boolean buildFlag = BuildFlags.enabled;
        // The value defaults to tagNames[8], and -1 marks a type or subtype that no child matched;
        // current and total stay 0.
        value = tagNames[8];
        type = -1;
        subtype = -1;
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
            // A result of compareTo equal to 0 is the same test as equals for these strings.
            if (childNodes.item(i).getNodeName().compareTo(tagNames[5]) == 0)
            {
                // A matching child with no content is ignored, and the checks fall through to the
                // type and subtype tags.
                if (childNodes.item(i).getFirstChild() != null)
                {
                    value = childNodes.item(i).getFirstChild().getNodeValue().trim();
                    if (!buildFlag)
                    {
                        continue;
                    }
                }
            }
            if (childNodes.item(i).getNodeName().compareTo(tagNames[7]) == 0)
            {
                if (childNodes.item(i).getFirstChild() != null)
                {
                    String typeName = childNodes.item(i).getFirstChild().getNodeValue().trim();
                    // Type text maps tagNames[3] to 72, tagNames[1] to 73 and tagNames[2] to 74,
                    // and with the flag clear the first match moves to the next child. Text
                    // matching none of them skips the child, so the subtype check is never reached
                    // for it.
                    if (typeName.compareTo(tagNames[3]) == 0)
                    {
                        type = 72;
                        if (!buildFlag)
                        {
                            continue;
                        }
                    }
                    if (typeName.compareTo(tagNames[1]) == 0)
                    {
                        type = 73;
                        if (!buildFlag)
                        {
                            continue;
                        }
                    }
                    if (typeName.compareTo(tagNames[2]) != 0)
                    {
                        continue;
                    }
                    type = 74;
                    if (!buildFlag)
                    {
                        continue;
                    }
                }
            }
            // Subtype text maps tagNames[4] to 36 and tagNames[6] to 37, and any other text leaves
            // the subtype unchanged.
            if (childNodes.item(i).getNodeName().compareTo(tagNames[0]) == 0)
            {
                if (childNodes.item(i).getFirstChild() != null)
                {
                    String subtypeName = childNodes.item(i).getFirstChild().getNodeValue().trim();
                    if (subtypeName.compareTo(tagNames[4]) == 0)
                    {
                        subtype = 36;
                        if (!buildFlag)
                        {
                            continue;
                        }
                    }
                    if (subtypeName.compareTo(tagNames[6]) == 0)
                    {
                        subtype = 37;
                    }
                }
            }
        }
    }

    public final String getValue()
    {
        return value;
    }

    public final int getType()
    {
        return type;
    }

    public final int getSubtype()
    {
        return subtype;
    }

    public final long getCurrent()
    {
        return current;
    }

    public final long getTotal()
    {
        return total;
    }

    // reverses the per-position XOR applied to the stored strings
    private static String decode(String s)
    {
        char ac[] = s.toCharArray();
        for (int l = 0; l < ac.length; l++)
        {
            char c;

            // Each character at index l is XORed with the key chosen by l % 5, a five-position key
            // separate from the other message class.
            switch (l % 5)
            {
                case 0: // '\0'
                    c = '1';
                    break;

                case 1:
                    c = 'u';
                    break;

                case 2:
                    c = ' ';
                    break;

                case 3:
                    c = '\027';
                    break;

                default:
                    c = 'b';
                    break;
            }
            ac[l] = ((char) (c ^ ac[l]));
        }
        return (new String(ac)).intern();
    }

    static
    {
        // Class initialisation fills the nine-entry tagNames table used by the element
        // constructor, where index 8 is the default value.
        seventhSpareText = decode("");
        firstSpareText = decode("");
        fourthSpareText = decode("");
        fifthSpareText = decode("");
        sixthSpareText = decode("");
        secondSpareText = decode("");
        thirdSpareText = decode("");
        eighthSpareText = decode("");
        String[] strings = new String[9];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        tagNames = strings;
    }
}
