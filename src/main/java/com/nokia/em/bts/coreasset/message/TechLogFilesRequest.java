/*
 * Holds a remote host and path, a delete flag, a list of file names and a node type, all final and
 * set in one constructor. Only host and path have getters, and the list reference is stored as
 * given, so a caller changing it afterwards changes the request.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.List;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to collect its tech log files (all, or those named) to the remote host and path given,
 * deleting the old ones there first or not, on the node named.
 */
public class TechLogFilesRequest extends BtsMessage {

	private final String remoteHost;
	private final String remotePath;
	private final boolean deleteOnStart;
	private final List<String> fileNames;
	private final NodeType nodeType;

	public TechLogFilesRequest(int scenarioId, String remoteHost, String remotePath, boolean deleteOnStart,
			List<String> fileNames, NodeType nodeType) {
		super(scenarioId);
		this.remoteHost = remoteHost;
		this.remotePath = remotePath;
		this.deleteOnStart = deleteOnStart;
		this.fileNames = fileNames;
		this.nodeType = nodeType;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public String getRemotePath() {
		return remotePath;
	}
}
