/*
 * Settings request built on AppSettings from a scenario id, scenario name and node type, with the
 * cell id held in a final field.
 */
package com.nokia.em.bts.coreasset.message;

/**
 * The settings request that ends a test scenario and releases the cell (or test index) it ran on.
 */
public class ReleaseCellMessage extends AppSettings {

	private final int cellId;

	/**
	 * Defaults the node type to NodeType.BTS and delegates to the full constructor.
	 */
	public ReleaseCellMessage(int scenarioId, String scenarioName, int cellId) {
		this(scenarioId, scenarioName, NodeType.BTS, cellId);
	}

	public ReleaseCellMessage(int scenarioId, String scenarioName, NodeType nodeType, int cellId) {
		super(scenarioId, scenarioName, nodeType);
		this.cellId = cellId;
	}
}
