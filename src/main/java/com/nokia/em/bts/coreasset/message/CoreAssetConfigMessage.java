/*
 * Converts the given node once, in the constructor: the scenario id goes to BaseMessage, and the
 * text from FileArchiveTool.getContent becomes the content.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;

/** The core asset configuration the BTS sends, kept as XML text. */
public class CoreAssetConfigMessage extends BaseMessage {

	public CoreAssetConfigMessage(int scenarioId, Node node) {
		super(scenarioId);
		setContent(FileArchiveTool.getContent(node));
	}
}
