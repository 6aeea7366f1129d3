/*
 * Wraps a VswrMonitorTask behind the Scenario interface. start() runs the task only while it is
 * not already active, and stop() asks it to cancel. The constructor also increments
 * ProgressTracker.flowCounter whenever CoreAssetFactory.usageCount is nonzero.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.node.NodeType;

import java.util.List;

/**
 * Scenario facade for VSWR monitoring. Hides the implementation from the caller
 * and delegates the work to a {@link VswrMonitorTask}.
 */
public class VswrMonitorScenario implements Scenario {

	private VswrMonitorTask engine;

	private static final String stateErrorMessage = "";

	public VswrMonitorScenario(BtsConnection connection,
			List<Integer> antennaIds, MonitorCallback callback,
			NodeType nodeConfig) {
		// Passing -1 makes the task send a start request carrying only the antenna list and no
		// single antenna ID.
		this(connection, antennaIds, -1, callback, nodeConfig);
	}

	/** Constructor with an explicit antenna ID */
	public VswrMonitorScenario(BtsConnection connection,
			List<Integer> antennaIds, int antennaId, MonitorCallback callback,
			NodeType nodeConfig) {
		int flowFlag = ProgressTracker.flowCounter;

		engine = new VswrMonitorTask(connection, antennaIds, antennaId,
				callback, nodeConfig);

		if (CoreAssetFactory.usageCount != 0) {
			flowFlag++;
			ProgressTracker.flowCounter = flowFlag;
		}
	}

	@Override
	public void start() {
		if (engine.isActive()) {
			throw new IllegalStateException(stateErrorMessage);
		}
		engine.start();
	}

	@Override
	public boolean stop() {
		engine.cancel();
		// Cancelling only sends the stop request, so true means the request was issued; the
		// outcome arrives later through the callback.
		return true;
	}

}
