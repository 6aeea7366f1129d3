/*
 * Builds a failure message from an XML DOM node by scanning its direct children once. One child's
 * trimmed text selects an error type code and another's selects a detail code. A third child's
 * content is stored as text through FileArchiveTool.readText. Element names and accepted values
 * are compared against the keys array, which the static initializer fills before any constructor
 * runs.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FailureMessage
extends BaseMessage
{
	public FailureMessage(final int scenarioId, Node node) 
		throws Exception
	{
		super(scenarioId);
		NodeList childNodes = node.getChildNodes();
		for(int index=0;index<childNodes.getLength();index++) {
			Node child = childNodes.item(index);
			// Only children whose first child carries a non-null node value, such as text content,
			// can set either code.
			if(child.hasChildNodes() && child.getFirstChild()!=null && child.getFirstChild().getNodeValue()!=null) {
				// map the textual failure type to its numeric code, anything unmatched becomes 28
				if(child.getNodeName().equals(keys[9])) {
					String value = child.getFirstChild().getNodeValue().trim();
					if(value.equals(keys[13])) typeCode = 36;
					else if(value.equals(keys[11])) typeCode = 37;
					else if(value.equals(keys[0])) typeCode = 66;
					else if(value.equals(keys[2])) typeCode = 88;
					else if(value.equals(keys[10])) typeCode = 89;
					else if(value.equals(keys[12])) typeCode = 27;
					else typeCode = 28;
				}
				else if(child.getNodeName().equals(keys[8])) {
					String value = child.getFirstChild().getNodeValue().trim();
					// Unlike the type code, an unmatched detail value has no fallback, so
					// valueCode keeps -1 or whatever an earlier matching child set.
					if(value.equals(keys[6])) valueCode = 90;
					else if(value.equals(keys[5])) valueCode = 91;
					else if(value.equals(keys[4])) valueCode = 92;
					else if(value.equals(keys[7])) valueCode = 93;
					else if(value.equals(keys[1])) valueCode = 94;
				}
			}
			// This check sits outside the node-value guard, so the text child is read even when
			// its first child is an element.
			if(child.getNodeName().equals(keys[3])) {
				text = FileArchiveTool.readText(child);
			}
		}
	}
	
	public int getErrorCode()
	{
		return typeCode;
	}
	
	public int getDetail()
	{
		return valueCode;
	}
	
	public String getText()
	{
		return text;
	}
	
	/**
	 * -1 means the matching child never appeared; an unmatched type value still yields 28.
	 */
	private int typeCode = -1;
	private int valueCode = -1;
	private String text = "";
	
	private static final String constant13;
	private static final String constant14;
	private static final String constant15;
	private static final String constant16;
	private static final String constant17;
	private static final String constant18;
	private static final String constant19;
	private static final String constant20;
	private static final String constant21;
	private static final String constant22;
	private static final String constant23;
	private static final String constant24;
	private static final String constant25;   
	private static final String constant26;
	
	private static final String[]     keys;

	// Reverses the XOR masking applied to the embedded string constants.
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i=0;i<chars.length;i++) {
			int mask;
			// The mask repeats every five characters, so index 7 uses the case-2 mask of 35.
			switch(i % 5) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 62;
					break;
				default:
					mask = 44;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	static {
		constant13 = decode("");
		constant14 = decode("");
		constant15 = decode("");
		constant16 = decode("");
		constant17 = decode("");
		constant18 = decode("");
		constant19 = decode("");
		constant20 = decode("");
		constant21 = decode("");
		constant22 = decode("");
		constant23 = decode("");
		constant24 = decode("");
		constant25 = decode("");
		constant26 = decode("");
		// The constructor reads indices 3, 8 and 9 as element names and the rest as accepted
		// values, so the order here fixes each mapping.
		keys = new String[]
		{
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("")
		};
	}
}
