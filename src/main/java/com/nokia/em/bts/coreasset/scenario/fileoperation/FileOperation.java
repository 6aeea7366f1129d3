/*
 * Holds what a file operation scenario needs, the connection, callback, BTS id, node type and
 * reply timeout, in package-visible fields. start passes this object to a new CreateScenarioTask
 * and returns as soon as that task is started.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

/**
 * Runs the file operation scenario of a BTS on the node named, and reports to its callback. The node's
 * keep-alive and status messages restart the wait for its reply, which ends after the reply timeout (ms).
 */
public class FileOperation implements Scenario {

	final Logger logger = Logger.getLogger(getClass());
	final FileOperationCallback callback;
	final BtsConnection connection;
	final int btsId;
	final NodeType nodeType;
	final long replyTimeout;

	public FileOperation(BtsConnection connection, FileOperationCallback callback, int btsId, long replyTimeout,
			NodeType nodeType) {
		this.connection = connection;
		this.callback = callback;
		this.btsId = btsId;
		this.replyTimeout = replyTimeout;
		this.nodeType = nodeType;
	}

	@Override
	public void start() {
		new CreateScenarioTask(this).start();
	}

	@Override
	public boolean stop() {
		// Always returns false and changes nothing, whatever state the scenario is in.
		return false;
	}
}
