/*
 * Holds an operation type code, a list of file names and the target node, all final.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.List;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node to apply an operation, given by its type, to the files named.
 */
public class FileOperationMessage extends BtsMessage {

	private final int operationType;
	private final List<String> fileNames;
	private final NodeType nodeType;

	/**
	 * The list reference is stored without copying, so later edits the caller makes to it stay
	 * visible here.
	 */
	public FileOperationMessage(int scenarioId, int operationType, List<String> fileNames, NodeType nodeType) {
		super(scenarioId);
		this.operationType = operationType;
		this.fileNames = fileNames;
		this.nodeType = nodeType;
	}
}
