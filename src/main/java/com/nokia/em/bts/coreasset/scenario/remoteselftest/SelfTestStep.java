/*
 * Keeps only the node list. toXml concatenates FileArchiveTool.toXmlString of each child in list
 * order, with no separator or wrapping element, so an empty list gives an empty string.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.tool.FileArchiveTool;

/**
 * One step of a self-test case: the nodes it holds, written back as XML as they came (its type, an attribute
 * whose name is a hidden string, is not written).
 */
class SelfTestStep {

	private final NodeList children;

	SelfTestStep(String type, NodeList children) {
		this.children = children;
	}

	String toXml() {
		StringBuilder xml = new StringBuilder();
		for (int i = 0; i < children.getLength(); i++) {
			xml.append(FileArchiveTool.toXmlString(children.item(i)));
		}
		return xml.toString();
	}
}
