/*
 * Runs one hardware activation exchange with the BTS on a background task and reports each stage
 * to a ScenarioHandler. start marks the scenario active and launches execute, which creates a
 * scenario id on the connection, sends the request, waits up to 60 seconds for a ResultMessage
 * and, on success, hands over to handleResponse for a second reply. stop may be called from
 * another thread while execute waits; it flags the interruption and asks the connection to
 * interrupt the scenario id. At the end of execute the active flag is cleared and the scenario id
 * deleted, so start can be called again.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.message.HwActivationRequest;
import com.nokia.em.bts.coreasset.message.AcknowledgeMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import org.apache.log4j.Logger;

/**
 * This class is responsible of sending the scenario request to the BTS
 * and of reporting the replies of the BTS to the callback.
 */
public class HwActivationScenario implements Scenario {

	private BtsConnection connection;
	private ScenarioHandler callback;
	private int scenarioId;
	private boolean active;
	private boolean interrupted;
	private Logger logger = Logger.getLogger(getClass());
	/**
	 * Log and exception texts, indexed by the branch that uses them and filled once by the static
	 * block below.
	 */
	private static final String[] TEXTS;

	// the texts are stored XOR-masked and unmasked once when the class is loaded
	static {
		String[] encoded = { "", "", "", "", "", "" };
		TEXTS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				// The mask cycles over five values by character position, so position 7 uses the
				// same mask as position 2, which is 95.
				switch (pos % 5) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 72;
					break;
				default:
					mask = 93;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			TEXTS[index] = new String(chars).intern();
		}
	}

	public HwActivationScenario(BtsConnection connection, ScenarioHandler callback) {
		this.connection = connection;
		this.callback = callback;
	}

	@Override
	public void start() {
		// A second start while execute is still running is rejected, so one instance has at most
		// one request in flight.
		if (isRunning()) {
			logger.debug(TEXTS[4]);
			throw new IllegalStateException(TEXTS[5]);
		}
		
		this.setRunning(true);
		// Reset so that a stop from an earlier run cannot suppress this run's timeout callback.
		this.interrupted = false;
		
		new AsyncTask() {
			
			@Override
			protected Object doInBackground() {
				execute();
				return null;
			}
		}.start();
	}

	@Override
	public boolean stop() {
		// Only an active run has a scenario id to interrupt; on an idle instance stop does nothing
		// and still returns true.
		if (this.active) {
			this.interrupted = true;
			connection.interruptScenario(this.scenarioId);
		}
	
		return true;
	}
	
	/**
	 * Be aware this is called asynchron.
	 */
	final boolean execute() {
		// The request and both receives use this id, and stop reads it from another thread to
		// interrupt the wait.
		this.scenarioId = connection.createScenario();
		HwActivationRequest message = new HwActivationRequest(this.scenarioId);
		connection.sendToBTS(message);
		this.callback.onRequestSent();
		
		// wait for result message
		BtsMessage result = this.connection.receiveFromBTS(this.scenarioId, 60*1000L);
		// A null result gets its own branch: after stop it raises no callback, otherwise it is
		// reported as TIMEOUT.
		if (result instanceof ResultMessage) {
			ResultMessage resultMessage = (ResultMessage) result;
			if (resultMessage.isSuccess()) {
				this.handleResponse();
				
			} else {
				callback.onRejected();
			}
		
		} else if (result instanceof ErrorMessage) {
			// An ErrorMessage is reported with the TIMEOUT outcome as well.
			callback.onFailure(ScenarioHandler.Outcome.TIMEOUT);
		
		} else if (result == null) {
			this.logger.error(TEXTS[1]);
			if (!this.interrupted) {
				callback.onFailure(ScenarioHandler.Outcome.TIMEOUT);
			}
		
		} else {
			this.logger.error(TEXTS[0]);
			callback.onFailure(ScenarioHandler.Outcome.UNKNOWN);
		}	
		
		// This cleanup follows every branch, so the connection releases the scenario id and start
		// may be called again.
		this.setRunning(false);
		this.connection.deleteScenario(this.scenarioId);
		return false;
	}

	
	private void handleResponse() {
		// onAccepted is called before the second wait, so the handler learns of acceptance even if
		// no final reply arrives.
		this.callback.onAccepted();
		// This second receive passes no timeout, unlike the first one in execute.
		BtsMessage btsMessage = this.connection.receiveFromBTS(this.scenarioId);
		if (btsMessage instanceof AcknowledgeMessage) {
			this.callback.onCompleted();
		
		} else if (btsMessage instanceof ErrorMessage) {
			this.callback.onFailure(ScenarioHandler.Outcome.TIMEOUT);
		
		} else if (btsMessage == null) {
			this.logger.error(TEXTS[3]);
		
		} else {
			this.logger.error(TEXTS[2]);
			this.callback.onFailure(ScenarioHandler.Outcome.UNKNOWN);
		}
	}

	private void setRunning(boolean running) {
		this.active = running;
	}
	
	protected boolean isRunning() {
		return this.active;
	}
}
