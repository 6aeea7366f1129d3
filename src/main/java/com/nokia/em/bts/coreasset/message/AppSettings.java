/*
 * Carries a scenario name and a node type; the two-argument constructor passes NodeType.BTS on to
 * the three-argument one. The public static booleans belong to the class rather than to a message,
 * so setting one changes what every reader sees from then on.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * The settings request that names a scenario to the node (BTS unless another is named). The class
 * also holds switches read by the message parsers; they are off by default.
 */
public class AppSettings extends BtsMessage {

	public static boolean enabled;

	public static boolean debugFlag;

	public static boolean legacyFlag;

	public static boolean flag;

	private final String scenarioName;
	private final NodeType nodeType;

	public AppSettings(int scenarioId, String scenarioName) {
		this(scenarioId, scenarioName, NodeType.BTS);
	}

	public AppSettings(int scenarioId, String scenarioName, NodeType nodeType) {
		super(scenarioId);
		this.scenarioName = scenarioName;
		this.nodeType = nodeType;
	}
}
