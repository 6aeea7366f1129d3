/*
 * Derives a status code by scanning the direct children of one XML node. A child named by table
 * entry 0 that has content gets its trimmed text mapped to 36, 77 or 37. Any other child that is
 * not a text node aborts construction with an InstantiationException whose message is table entry
 * 1. The table is built once at class load through decode.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChildNodeStatusMessage extends BaseMessage {

	/**
	 * The code stays -1 when no named child carries a recognised text.
	 */
	private int statusCode = -1;

    private static final String firstDecodedText, fourthDecodedText, secondDecodedText, thirdDecodedText;
    private static final String[] tagNames;
    static
    {
        firstDecodedText = decode("");
        secondDecodedText = decode("");
        thirdDecodedText = decode("");
        fourthDecodedText = decode("");
        String[] stringTokens = new String[5];
        stringTokens[0] = decode("");
        stringTokens[1] = decode("");
        stringTokens[2] = decode("");
        stringTokens[3] = decode("");
        stringTokens[4] = decode("");
        tagNames = stringTokens;
    }

    // Reverses the five-key XOR applied to the string constants.
    private static String decode(String obfuscatorString)
    {
        // Each character is XORed with one of five keys chosen by its index mod 5, so index 3 uses
        // key 43.
        char[] stringChars = obfuscatorString.toCharArray();
        for(int nCharSum = 0; nCharSum < stringChars.length; nCharSum++)
        {
            int nKey;
            switch(nCharSum%5)
            {
            case 0:
            	nKey = 13;
            	break;
            case 1:
            	nKey = 19;
            	break;
            case 2:
            	nKey = 45;
            	break;
            case 3:
            	nKey = 43;
            	break;
            default:
            	nKey = 89;
            }
            stringChars[nCharSum] = (char)(stringChars[nCharSum] ^ nKey);
        }
        return new String(stringChars).intern();
    }

    public ChildNodeStatusMessage(int scenarioId, Node dataNode) throws Exception {
    	super(scenarioId);
        NodeList children;
		children = dataNode.getChildNodes();
		for(int i = 0; i < children.getLength(); i++)
		{
			// Children are visited in document order, so a later named child with a recognised
			// text overwrites an earlier code, while an unrecognised text leaves the earlier code
			// in place.
			if(children.item(i).getNodeName().compareTo(tagNames[0]) == 0)
			{
				if (children.item(i).getFirstChild() != null)
				{
					String temp = children.item(i).getFirstChild().getNodeValue().trim();
					if(temp.compareTo(tagNames[3]) == 0)
						this.statusCode = 36;
					else if(temp.compareTo(tagNames[4]) == 0)
						this.statusCode = 77;
					else if(temp.compareTo(tagNames[2]) == 0)
						this.statusCode = 37;
					// Skips the node-type check only for a named child with content. A named child
					// with no child falls through and, being an element, triggers the exception.
					continue;
				}
			}
			
			// Whitespace between elements arrives as text nodes and is tolerated, but comments and
			// elements with any other name are rejected.
			if(children.item(i).getNodeType() != Node.TEXT_NODE)
				throw new InstantiationException(tagNames[1]);
		}

	}
	/**
	 * Being final, this getter cannot be overridden, so every subclass reads the same field.
	 */
	public final int getStatusCode() {
		return statusCode;
	}
}
