/*
 * Built from a received DOM node: after BaseMessage takes the scenario id,
 * FileArchiveTool.getContent renders the node and setContent stores the result.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;

/** The reply to a reset the BTS sends, kept as XML text. */
public class ResetResponseMessage extends BaseMessage {

	public ResetResponseMessage(int scenarioId, Node node) {
		super(scenarioId);
		setContent(FileArchiveTool.getContent(node));
	}
}
