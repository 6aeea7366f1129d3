/*
 * Sends one GPS request with the given operation code and reports its outcome once to the
 * listener. start marks the scenario started and hands it to a StartThread, which runs execute in
 * the background and then deletes the scenario id and clears started. stop interrupts the waiting
 * receive only while started. execute maps the reply: success, or the BTS's error code, from a
 * ResultMessage; 87 when no reply arrives within 60 seconds unless stop caused it; 28 for any
 * other message; and 85 at once in snapshot mode, before any scenario is created.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.GpsRequestMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;

import org.apache.log4j.Logger;

/**
 * Scenario to perform GPS management.
 * 
 */
public class GpsOperationScenario implements Scenario {

	public GpsOperationScenario(BtsConnection connection, GpsListener listener, int operation) { 
		if (CoreAssetFactory.usageCount != 0) {
			instanceCount++;
		}
		this.connection = connection;
		this.listener = listener;
		this.requestParam = operation;
		this.started = false;
		logger = Logger.getLogger(getClass());
	}

	BtsConnection connection;
	/**
	 * Tells execute whether a null reply came from stop rather than from the timeout; in the stop
	 * case no failure is reported.
	 */
	private boolean interrupted;
	private GpsListener listener;
	private Logger logger;
	boolean started;
	private int requestParam;
	/**
	 * Written only by execute; stop and StartThread's cleanup read it.
	 */
	int scenarioId;
	public static int instanceCount=0;


	protected Object execute() {
		if (CoreAssetFactory.isSnapshotMode()) {
			logger.debug(strings[2]);
			listener.onFailure(85);
			return null;
		}
		scenarioId = connection.createScenario();
		GpsRequestMessage request = new GpsRequestMessage(this.scenarioId, requestParam);
		connection.sendToBTS(request);
		// Blocks for up to 60000 ms; a null result is then treated as a stop when interrupted is
		// set, and as a timeout otherwise.
		BtsMessage response = connection.receiveFromBTS(scenarioId, 60000);
		if (response instanceof ResultMessage) {
			ResultMessage result = (ResultMessage)response;
			if (result.isSuccess()) {
				logger.debug(strings[0]);
				listener.onSuccess();
				return null;
			}
			int errorCode = result.getErrorCode();
			logger.debug(strings[5] + errorCode);
			listener.onFailure(errorCode);
			return null;
		}
		if (response == null) {
			if (interrupted) {
				logger.debug(strings[4]);
				return null;
			}
			logger.debug(strings[1]);
			listener.onFailure(87);
			return null;
		}
		// Any non-null reply that is not a ResultMessage, an error message among them, is reported
		// as 28.
		logger.error(strings[3]);
		listener.onFailure(28);
		return null;
	}

	@Override
	public boolean stop() {
		if (started) {
			interrupted = true;
			connection.interruptScenario(scenarioId);
		}
		return true;
	}

	@Override
	public void start() {
		if (started) {
			// A second start while started is set is refused; StartThread's cleanup clears started
			// so the scenario can run again.
			throw new IllegalStateException(strings[6]);
		}
		started = true;
		// Reset before the worker begins, so a stop from an earlier run cannot silence this run's
		// timeout report.
		interrupted = false;
		new StartThread(this).start();
	}

	private static final String[] strings;
	static {
		// each message string is XOR-decoded with a repeating five-value key
		String[] encoded = { "", "", "", "", "", "", "" };
		// Each character is XORed with a key chosen by its position modulo 5; position 7, for
		// example, gives 7 % 5 = 2 and key 100. Applying the same step twice returns the input.
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0: key = 70; break;
					case 1: key = 43; break;
					case 2: key = 100; break;
					case 3: key = 28; break;
					default: key = 85; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
