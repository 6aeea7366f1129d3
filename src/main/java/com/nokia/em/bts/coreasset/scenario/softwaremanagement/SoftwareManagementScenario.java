/*
 * Runs one software-management exchange with a BTS connection on a background task and reports the
 * outcome to a ScenarioHandler. start launches execute off the caller's thread. execute gets a
 * scenario id, sends a SoftwareManagementRequest for the target node type, and waits up to 60 s
 * for an accept or reject result. If the request is accepted, it then waits up to 4 minutes for a
 * final coded-label reply. stop sets a cancel flag and interrupts the scenario by id, so a wait
 * that then returns null ends with no callback. Log texts and the scenario name come from a static
 * table filled when the class loads.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CodedLabelMessage;
import com.nokia.em.bts.coreasset.message.SoftwareManagementRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import org.apache.log4j.Logger;

public class SoftwareManagementScenario implements Scenario {
	private static final int LONG_TIMEOUT_MS = 240000; // 4 minutes

	public static final String SCENARIO_NAME;
	private static final String[] strings;
	
	
	/**
	 * Stays BTS when the two-argument constructor is used.
	 */
	private BtsMessage.NodeType target = BtsMessage.NodeType.BTS;
	
	BtsConnection connection;
	private ScenarioHandler handler;
	private Logger logger = Logger.getLogger(getClass());
	/**
	 * Never reset, so each instance can run only once; a second start() throws.
	 */
	boolean started;
	/**
	 * Set by stop() and read by the background thread only when a wait returns null.
	 */
	private boolean cancelled;
	/**
	 * Assigned in execute on the background thread and used by stop() to interrupt that exchange.
	 */
	int scenarioId;

	public SoftwareManagementScenario(BtsConnection connection, ScenarioHandler handler) {
		this.connection = connection;
		this.handler = handler;
		this.started = false;
	}
	
	public SoftwareManagementScenario(BtsConnection connection, ScenarioHandler handler, BtsMessage.NodeType targetNodeType) {
		this(connection, handler);
		this.target = targetNodeType;
	}

	@Override
	public void start() {
		// Guards against a second run, which would send a new request on the same instance.
		if (started) {
			throw new IllegalStateException(strings[13]);
		}
		
		this.started = true;
		
		this.cancelled = false;
		
		//Anonymous AsyncTask
		(new AsyncTask() {
			@Override
			protected Object doInBackground() {
				
				//Execute scenario procedure in a separate thread
				return execute();
			}
		}).start();
	}

	@Override
	public boolean stop() {
		boolean isOk = true;
		
		if (started) {
			this.cancelled = true;
			// Interrupting the scenario makes the pending receiveFromBTS return, and execute then
			// sees the cancelled flag.
			connection.interruptScenario(scenarioId);
		}
		
		return isOk;
	}

	
	/**
	 * Each path makes at most one handler callback; only the two cancelled null-reply paths make
	 * none.
	 */
	protected Object execute() {
		//For snapshot just send callback
		if (CoreAssetFactory.isSnapshotMode()) {
			logger.debug(strings[9]);
			handler.onFailure(85);
			return null;
		}
		//Create scenario number
		scenarioId = connection.createScenario();

		//Send start message
		SoftwareManagementRequest request = new SoftwareManagementRequest(scenarioId, target);
		connection.sendToBTS(request);
		
		//Wait for progress
		BtsMessage message = connection.receiveFromBTS(scenarioId, 60000L);
		
		if (message instanceof ResultMessage) {
			ResultMessage result = (ResultMessage) message;
			
			if (result.isAccepted()) {
				//Wait for final response
				message = connection.receiveFromBTS(scenarioId, LONG_TIMEOUT_MS);
				
				if (message instanceof CodedLabelMessage) {
					CodedLabelMessage labelMessage = (CodedLabelMessage) message;
					final int code = labelMessage.getCode();
					
					// Only code 36 counts as success; any other code is a failure, passed along
					// with its label when the message carries one.
					if (code == 36) {
						logger.debug(strings[2]);
						handler.onSuccess();
						return null;
					}

					logger.debug(strings[11]);
					String label = labelMessage.getLabel();
					
					if (label == null) {
						handler.onFailure(code);
					} else {
						handler.onFailureWithLabel(code, label);
					}
					
					return null;
				} else if (message instanceof ErrorMessage) {
					logger.error(strings[8]);
					handler.onFailureWithLabel(68, strings[7]);
					return null;
				} else if (message == null) {
					// A null reply means timeout or interruption; the cancelled flag separates a
					// stop() from a plain timeout, which reports code 87.
					if (cancelled) {
						//Cancelled, no callback
						logger.debug(strings[12]);
						return null;
					}
					//No response received
					logger.debug(strings[6]);
					handler.onFailure(87);
					return null;
				} else {
					logger.error(strings[3]);
					handler.onFailure(28);
					return null;
				}
			} else {
				//Start request rejected
				int code = result.getStatusCode();
				logger.debug(strings[4] + code);
				handler.onStartRejected(code);
			}
		} else if (message instanceof ErrorMessage) { //Error response to start request
			logger.error(strings[1]);
			handler.onFailure(68);
		} else if (message == null) {
			if (cancelled) {
				//Cancelled, no callback
				logger.debug(strings[5]);
				return null;
			}
			//No response received
			logger.debug(strings[10]);
			handler.onFailure(87);
		} else {
			logger.error(strings[0]);
			handler.onFailure(28);
		}
		
		return null;
	}
	
	static {
		// Indices 0 to 13 are used by the log calls and by the exception in start(), so the array
		// needs 14 entries.
		String[] decoded = new String[14];
		SCENARIO_NAME = decode("");
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		decoded[5] = decode("");
		decoded[6] = decode("");
		decoded[7] = decode("");
		decoded[8] = decode("");
		decoded[9] = decode("");
		decoded[10] = decode("");
		decoded[11] = decode("");
		decoded[12] = decode("");
		decoded[13] = decode("");
		strings = decoded;
	}

	// XOR-decodes an encoded string literal with a repeating 5-value key
	private static String decode(String encoded) {
		char[] caught = encoded.toCharArray();
		for (int l = 0; l < caught.length; l++) {
			int chr;
			// The key value depends on l % 5, so index 7 uses the case-2 value, the same as index
			// 2.
			switch (l % 5) {
				case 0: chr = 32; break;
				case 1: chr = 1; break;
				case 2: chr = 60; break;
				case 3: chr = 20; break;
				default: chr = 35; break;
			}
			caught[l] = (char) (caught[l] ^ chr);
		}
		// Interning makes equal decoded texts share one instance.
		return new String(caught).intern();
	}
}
