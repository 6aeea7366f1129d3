package com.nokia.em.bts.coreasset.message;

import java.util.List;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Starts (or stops) the VSWR monitoring of the antennas named, optionally of one antenna among them.
 */
public class ScenarioStartMessage extends BtsMessage {

	/**
	 * The list reference is stored as given, so later changes by the caller show through.
	 */
	private final List<Integer> antennaIds;
	private final boolean start;
	private final int antennaId;
	/**
	 * This NodeType comes from com.nokia.em.bts.rp.master.message.node and is written in full
	 * because the plain name NodeType here resolves to the one other files use unqualified.
	 */
	private final com.nokia.em.bts.rp.master.message.node.NodeType nodeType;

	public ScenarioStartMessage(int scenarioId, List<Integer> antennaIds, boolean start,
			com.nokia.em.bts.rp.master.message.node.NodeType nodeType) {
		// The short form passes -1 as the antenna id.
		this(scenarioId, antennaIds, start, -1, nodeType);
	}

	public ScenarioStartMessage(int scenarioId, List<Integer> antennaIds, boolean start, int antennaId,
			com.nokia.em.bts.rp.master.message.node.NodeType nodeType) {
		super(scenarioId);
		this.antennaIds = antennaIds;
		this.start = start;
		this.antennaId = antennaId;
		this.nodeType = nodeType;
	}
}
