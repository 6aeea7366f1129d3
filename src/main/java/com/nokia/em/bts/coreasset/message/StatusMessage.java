/*
 * Reads one numeric value from an XML node by inspecting only its first child. The value is parsed
 * when that child's name equals nodeName, which the static initializer sets; any failed check
 * leaves it at 0.0.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;

public class StatusMessage 
extends BaseMessage
{
	private static final String unusedName;
	public StatusMessage(final int id, Node node)
	{
		super(id);
		Node child = node.getFirstChild();
		if(child==null) return;
		// A leading whitespace text node also fails this name check, so the value stays 0.0.
		if(!nodeName.equals(child.getNodeName())) return;
		if(child.getFirstChild()==null) return;
		// Double.parseDouble throws NumberFormatException on non-numeric text and
		// NullPointerException when the node value is null.
		value = Double.parseDouble(child.getFirstChild().getNodeValue());
	}
	
	public double getValue()
	{
		return value;
	}
	
	private double value;
	private static final String nodeName;

	// Reverses the XOR masking applied to the embedded string constants.
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i=0;i<chars.length;i++) {
			int mask;
			switch(i % 5) {
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 46;
					break;
				default:
					mask = 15;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	static {
		nodeName = decode("");
		unusedName = decode("");
	}
}
