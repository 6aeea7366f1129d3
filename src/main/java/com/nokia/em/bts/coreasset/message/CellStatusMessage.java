/*
 * Builds a scenario-tagged message that carries an integer status code, either passed in directly
 * or derived from XML. The XML constructor finds the first element with a fixed tag name anywhere
 * in the node's owning document. It maps that element's trimmed text onto one of four codes, using
 * its own key set and table order. The table is filled once at class load through decode.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CellStatusMessage extends BaseMessage {

	private int statusCode;

    private static final String secondDecodedText, firstDecodedText, fourthDecodedText, fifthDecodedText, thirdDecodedText;
    /**
     * Filled by the static block: index 4 is the element name searched for, and indices 0 to 3 are
     * the texts compared with its content.
     */
    private static final String[] tagNames;
    static
    {
        firstDecodedText = decode("");
        secondDecodedText = decode("");
        thirdDecodedText = decode("");
        fourthDecodedText = decode("");
        fifthDecodedText = decode("");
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
        // Each character is XORed with one of five keys chosen by its index mod 5, so index 9
        // falls to the default key 38. Applying the same keys again restores the input.
        char[] stringChars = obfuscatorString.toCharArray();
        for(int nCharSum = 0; nCharSum < stringChars.length; nCharSum++)
        {
            int nKey;
            switch(nCharSum%5)
            {
            case 0:
            	nKey = 126;
            	break;
            case 1:
            	nKey = 119;
            	break;
            case 2:
            	nKey = 122;
            	break;
            case 3:
            	nKey = 56;
            	break;
            default:
            	nKey = 38;
            }
            stringChars[nCharSum] = (char)(stringChars[nCharSum] ^ nKey);
        }
        return new String(stringChars).intern();
    }

    public CellStatusMessage(int scenarioId, int nStatus) {
    	super(scenarioId);
		this.statusCode = nStatus;
	}

    public CellStatusMessage(int scenarioId, Node dataNode) throws Exception {
    	super(scenarioId);
		// The code stays -1 when the element has no child, or when its text equals none of the
		// four table entries.
		this.statusCode = -1;
		// The search covers the whole owning document, not only dataNode, and only item(0) is
		// examined below.
		NodeList params = dataNode.getOwnerDocument().getElementsByTagName(tagNames[4]);
		if(params.getLength() == 0)
        {
            // A missing element gives 34, which is distinct from the -1 left for an unrecognised
            // value.
            statusCode = 34;
            return;
        }
		if(params.item(0).getFirstChild() == null)
			return;
		// Checks run in table order 3, 1, 0, 2, and the first equal text wins, giving 29, 30, 31
		// or 50 respectively.
		if(params.item(0).getFirstChild().getNodeValue().trim().compareTo(tagNames[3]) == 0)
		{
			this.statusCode = 29;
			return;
		}
		if(params.item(0).getFirstChild().getNodeValue().trim().compareTo(tagNames[1]) == 0)
		{
			this.statusCode = 30;
			return;
		}
		if(params.item(0).getFirstChild().getNodeValue().trim().compareTo(tagNames[0]) == 0)
		{
			this.statusCode = 31;
			return;
		}
		if(params.item(0).getFirstChild().getNodeValue().trim().compareTo(tagNames[2]) == 0)
		{
			this.statusCode = 50;
			return;
		}
	}

	/**
	 * Returns the value given to the int constructor, or the code derived from XML.
	 */
	public int getStatusCode() {
		return statusCode;
	}
}
