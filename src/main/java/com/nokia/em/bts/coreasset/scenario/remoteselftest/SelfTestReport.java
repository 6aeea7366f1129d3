/*
 * Reads two strings from a DOM child list, skipping text, comment and other non-element nodes, and
 * trims each one. For example, the children [whitespace text, <a>x</a>, <b> y </b>, <c/>] give the
 * id "x" and the result "y"; the third element is ignored.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The report of a neighbour's self test: the texts of the first two elements among the root's children are
 * the id of the neighbour and the result (empty when missing).
 */
public class SelfTestReport {

	private final String[] values = { "", "" };

	public SelfTestReport(NodeList root) {
		int count = 0;
		for (int i = 0; i < root.getLength() && count < values.length; i++) {
			if (root.item(i).getNodeType() == Node.ELEMENT_NODE) {
				values[count++] = root.item(i).getTextContent().trim();
			}
		}
	}

	public String getId() {
		return values[0];
	}

	public String getResult() {
		return values[1];
	}
}
