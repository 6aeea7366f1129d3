/*
 * Sends one antenna tilt and azimuth request for a sector to a target node and records the result
 * through the SectorStateHandler. start rejects a second call while started is set and hands this
 * object to an AntennaScenarioRunner, whose background step calls execute. execute stores the
 * scenario id and the runner's cleanup reads it to delete the scenario and clear started, so the
 * two classes share those package-private fields.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.AntennaTiltRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.node.NodeType;

import org.apache.log4j.Logger;

public class AntennaScenario implements Scenario {

	private int sectorId;
	private float tilt;
	private float azimuth;
	BtsConnection connection;
	private SectorStateHandler stateHandler;

	public AntennaScenario(BtsConnection connection, SectorStateHandler stateHandler, int sectorId, float tilt, float azimuth) {
		// The logger field has no initializer, so this assignment is the only one it gets.
		logger = Logger.getLogger(getClass());
		this.connection = connection;
		this.stateHandler = stateHandler;
		this.sectorId = sectorId;
		this.tilt = tilt;
		this.azimuth = azimuth;
	}
	
	public AntennaScenario(BtsConnection connection, SectorStateHandler stateHandler, int sectorId, float tilt, float azimuth, NodeType target) {
		this(connection, stateHandler, sectorId, tilt, azimuth);
		this.target = target;
	}

	boolean started = false;
	Logger logger;
	int scenarioId;
	private NodeType target = NodeType.BTS;
	/**
	 * Index 0 is the start error; indices 1 to 6 are execute's log texts.
	 */
	private static final String[] TEXTS = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// Removes the XOR mask from a stored string.
	private static String decode(String masked) {
		// The key repeats every five characters, so position 6 uses the case for 6 % 5 = 1.
		char[] chars = masked.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 5) {
			case 0:
				mask = 96;
				break;
			case 1:
				mask = 122;
				break;
			case 2:
				mask = 20;
				break;
			case 3:
				mask = 24;
				break;
			default:
				mask = 43;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void start() {
		if (started) {
			throw new IllegalStateException(TEXTS[0]);
		}
		started = true;
		new AntennaScenarioRunner(this).start();
	}
	
	@Override
	public boolean stop() {
		// always ready
		return true;
	}

	protected Object execute() {
		// In snapshot mode, report the state without any BTS communication.
		if (CoreAssetFactory.isSnapshotMode()) {
		    logger.debug(TEXTS[4]);
		    // Snapshot mode reports code 85 and skips scenario creation and all BTS messaging.
		    stateHandler.setTuneState(85, sectorId);
		    return true;
		}
		
		// Kept in a field so the runner's cleanup can delete it.
		scenarioId = connection.createScenario();
		
		AntennaTiltRequest hwTilt = new AntennaTiltRequest(scenarioId, sectorId, tilt, azimuth, target);
		connection.sendToBTS(hwTilt);
		BtsMessage resp = connection.receiveFromBTS(scenarioId);
		if (resp instanceof ResultMessage) {
			ResultMessage rm = (ResultMessage) resp;
			// A failed result passes the BTS's own error code to setTuneState; a successful one
			// calls tuneCompleted.
			if (!rm.isSuccessful()) {
				logger.debug(TEXTS[6]);
				stateHandler.setTuneState(rm.getErrorCode(), sectorId);
				
			} else {
				logger.debug(TEXTS[5]);
				stateHandler.tuneCompleted(sectorId);				
			}
		} else {
			// A reply of another type and a null reply differ only in the log text; both record
			// code 28.
			if (resp != null) {
				logger.debug(TEXTS[1] + resp.getClass() + TEXTS[2]);
			} else {
				logger.debug(TEXTS[3]);
			}
			stateHandler.setTuneState(28, sectorId);
		}

		// Returns true on every path; the outcome is visible only through the state handler.
		return true;
	}

    public NodeType getTarget() {
        return target;
    }

    public void setTarget(NodeType target) {
        this.target = target;
    }

}
