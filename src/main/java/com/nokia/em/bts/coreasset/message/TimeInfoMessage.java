/*
 * Wraps one DOM node from a BTS reply as a message. The constructor stores the result of
 * FileArchiveTool.getContent on the node as its content, under the given scenario id.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;

/** The time information the BTS sends, kept as XML text. */
public class TimeInfoMessage extends BaseMessage {

	public TimeInfoMessage(int scenarioId, Node node) {
		super(scenarioId);
		setContent(FileArchiveTool.getContent(node));
	}
}
