/*
 * Reads no single element of the node; FileArchiveTool.getContent converts the whole node to text,
 * which setContent stores on the BaseMessage.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;

/** The alarm list the BTS sends, kept as XML text. */
public class AlarmListMessage extends BaseMessage {

	public AlarmListMessage(int scenarioId, Node node) {
		super(scenarioId);
		setContent(FileArchiveTool.getContent(node));
	}
}
