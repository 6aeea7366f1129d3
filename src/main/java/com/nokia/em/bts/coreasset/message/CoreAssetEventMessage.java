/*
 * Keeps the event only as text. The super call takes the scenario id, then setContent stores what
 * FileArchiveTool.getContent returns for the node.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;

/** A core asset event the BTS sends, kept as XML text. */
public class CoreAssetEventMessage extends BaseMessage {

	public CoreAssetEventMessage(int scenarioId, Node node) {
		super(scenarioId);
		setContent(FileArchiveTool.getContent(node));
	}
}
