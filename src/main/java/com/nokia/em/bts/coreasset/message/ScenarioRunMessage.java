/*
 * Holds a working directory, a retry count and a node type in final fields; the count is an int
 * stored unchecked, and the directory is kept as given.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node to run the test scenario it has created, writing its output to the working
 * directory, retrying the given number of times.
 */
public class ScenarioRunMessage extends BtsMessage {

	private final String workDir;
	private final int retryCount;
	private final NodeType nodeType;

	public ScenarioRunMessage(int scenarioId, String workDir, int retryCount, NodeType nodeType) {
		super(scenarioId);
		this.workDir = workDir;
		this.retryCount = retryCount;
		this.nodeType = nodeType;
	}
}
