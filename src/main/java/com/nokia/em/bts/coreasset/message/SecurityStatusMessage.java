/*
 * The given node goes through FileArchiveTool.getContent and the text is stored with setContent
 * after BaseMessage takes the scenario id.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;

/** The security status the BTS sends, kept as XML text. */
public class SecurityStatusMessage extends BaseMessage {

	public SecurityStatusMessage(int scenarioId, Node node) {
		super(scenarioId);
		setContent(FileArchiveTool.getContent(node));
	}
}
