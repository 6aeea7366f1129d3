/*
 * Holds the 802.1X parameter node of a BTS reply. The constructor sets the content to
 * FileArchiveTool.getContent(node), under the given scenario id.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;

/** The 802.1X parameters as the BTS sends them, kept as XML text. */
public class Ac8021XConfigParamsElement extends BaseMessage {

	public Ac8021XConfigParamsElement(int scenarioId, Node node) {
		super(scenarioId);
		setContent(FileArchiveTool.getContent(node));
	}
}
