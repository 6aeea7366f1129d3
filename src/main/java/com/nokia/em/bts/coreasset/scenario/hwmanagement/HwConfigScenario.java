/*
 * Sends a configuration request for one site and identifier to the BTS on a background task and
 * reports the outcome to an OperationHandler as accepted, completed, or failed with an int code.
 * start launches execute, which creates a scenario id, sends the ConfigRequest, waits up to 60
 * seconds for a ResultMessage and, on success, reads a ChildNodeStatusMessage in handleResponse.
 * stop may run on another thread during the wait and interrupts the scenario id. When execute
 * finishes, active is cleared and the scenario id is deleted, so start can run again.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.message.ConfigRequest;
import com.nokia.em.bts.coreasset.message.ChildNodeStatusMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import org.apache.log4j.Logger;

/**
 * This class is responsible of sending the CONFIG_REQUEST message to the BTS
 * and of reporting the status reply of the BTS to the callback.
 */
public class HwConfigScenario implements Scenario {

	private BtsConnection connection;
	private OperationHandler callback;
	private int scenarioId;
	private int siteId;
	private String identifier;
	private Logger logger = Logger.getLogger(getClass());
	private Parameters parameters;
	private boolean active;
	private boolean interrupted;
	/**
	 * Sender node type placed in the request; it stays BTS unless the six-argument constructor
	 * overrides it.
	 */
	private BtsMessage.NodeType origin = BtsMessage.NodeType.BTS;
	private static final String[] TEXTS;

	// the texts are stored XOR-masked and unmasked once when the class is loaded
	static {
		String[] encoded = { "", "", "", "", "" };
		TEXTS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				// Same five-position mask cycle as the activation scenario, with other values:
				// position 7 uses the mask of position 2, which is 31.
				switch (pos % 5) {
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 31;
					break;
				case 3:
					mask = 49;
					break;
				default:
					mask = 22;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			TEXTS[index] = new String(chars).intern();
		}
	}

	public HwConfigScenario(BtsConnection connection, OperationHandler callback, int siteId, String identifier, Parameters parameters) {
		this.connection = connection;
		this.callback = callback;
		this.siteId = siteId;
		this.identifier = identifier;
		this.parameters = parameters;
	}

	public HwConfigScenario(BtsConnection connection, OperationHandler callback, int siteId, String identifier, Parameters parameters, BtsMessage.NodeType origin) {
		this(connection, callback, siteId, identifier, parameters);
		this.origin = origin;
	}

	
	@Override
	public void start() {
		// Rejects a second start while a request is still in flight.
		if (active) {
			throw new IllegalStateException(TEXTS[4]);
		}
		
		active = true;
		// Cleared so that a stop from an earlier run cannot silence this run's failure callback.
		interrupted = false;
		new AsyncTask() {
			@Override
			protected Object doInBackground() {
				execute();
				return null;
			}
		}.start();

	}


	final Object execute() {
		this.scenarioId = connection.createScenario();
		// siteId, identifier, parameters and origin are fixed at construction, so every run of an
		// instance sends the same request.
		ConfigRequest message = new ConfigRequest(this.scenarioId, this.siteId, this.identifier, this.parameters, this.origin);
		connection.sendToBTS(message);
		
		BtsMessage result = this.connection.receiveFromBTS(this.scenarioId, 60*1000L);
		if (result instanceof ResultMessage) {
			ResultMessage resultMessage = (ResultMessage) result;
			if (resultMessage.isSuccess()) {
				this.handleResponse();
				
			} else {
				// A rejected result passes the BTS result code to the handler unchanged.
				callback.onFailure(siteId, identifier, resultMessage.getResultCode());
			}
		
		} else if (result instanceof ErrorMessage) {
			// Failures without a code from the BTS use fixed codes: 68 for an ErrorMessage, 87 for
			// a null wait, 28 for any other message type.
			callback.onFailure(siteId, identifier, 68);
		
		} else if (result == null) {
			this.logger.error(TEXTS[3]);
			// A null result after stop is not reported as a failure.
			if (!interrupted) {
				callback.onFailure(siteId, identifier, 87);
			}
		
		} else {
			this.logger.error(TEXTS[2]);
			callback.onFailure(siteId, identifier, 28);
		}	
		
		// Cleared only after the callbacks above have been made, so start cannot begin a new run
		// before the handler is told the outcome.
		this.active = false;
		this.connection.deleteScenario(this.scenarioId);
		return false;
	}

	private void handleResponse() {
		this.callback.onAccepted(siteId, identifier);
		
		BtsMessage btsMessage = this.connection.receiveFromBTS(this.scenarioId);
		
		if (btsMessage instanceof ChildNodeStatusMessage) {
			ChildNodeStatusMessage status = (ChildNodeStatusMessage) btsMessage;
			// The status code doubles as the failure code, so status 5 would reach
			// onFailure(siteId, identifier, 5).
			int resultCode = status.getStatusCode();
			
			// status 36 is reported as completion, any other status as a failure code
			if (resultCode == 36) {
				this.callback.onCompleted(siteId, identifier);
			
			} else {
				this.callback.onFailure(siteId, identifier, resultCode);
			}
		
		} else if (btsMessage instanceof ErrorMessage) {
			this.callback.onFailure(siteId, identifier, 68);
		
		} else if (btsMessage == null) {
			this.logger.error(TEXTS[1]);
		
		} else {
			this.logger.error(TEXTS[0]);
			this.callback.onFailure(siteId, identifier, 28);
		}
	}

	@Override
	public boolean stop() {
		// An idle instance has no live scenario id, so stop then only returns true.
		if (active) {
			interrupted = true;
			connection.interruptScenario(this.scenarioId);
		}
	
		return true;
	}

}
