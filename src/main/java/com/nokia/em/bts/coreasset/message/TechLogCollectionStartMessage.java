/*
 * Holds a description, a list of messages, a list of file names and a node type, all final; the
 * lists are stored as the references given, so later changes by the caller show through.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.Collections;
import java.util.List;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Starts a tech log collection on the node named: its description (the BTS it is for), the messages to
 * collect and the names of the files to send.
 */
public class TechLogCollectionStartMessage extends BtsMessage {

	private final String description;
	private final List<String> messages;
	private final List<String> fileNames;
	private final NodeType nodeType;

	public TechLogCollectionStartMessage(int scenarioId, String description, List<String> fileNames, NodeType nodeType) {
		// Passes an immutable empty list for messages, so this path never leaves that field null,
		// and an add on it throws UnsupportedOperationException.
		this(scenarioId, description, Collections.<String>emptyList(), fileNames, nodeType);
	}

	public TechLogCollectionStartMessage(int scenarioId, String description, List<String> messages, List<String> fileNames,
			NodeType nodeType) {
		super(scenarioId);
		this.description = description;
		this.messages = messages;
		this.fileNames = fileNames;
		this.nodeType = nodeType;
	}
}
