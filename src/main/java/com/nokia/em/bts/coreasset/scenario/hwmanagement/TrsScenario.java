/*
 * Sends a named query request over the BTS connection and collects the replies until one is marked
 * complete, an error arrives, or something else comes back. Each received message goes to the
 * StateHandler as it arrives, while errors and unexpected results are reported as state codes.
 * start marks the scenario as running and hands it to a TrsScenarioTask, and only stop clears that
 * flag. In snapshot mode, no request is sent.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.QueryRequest;
import com.nokia.em.bts.rp.master.message.ReceivedMessage;

import org.apache.log4j.Logger;

/**
 * The scenario for querying TRS
 *
 */
public class TrsScenario implements Scenario {
	
	private Logger log = Logger.getLogger(this.getClass());
	
	BtsConnection connection;
	
	private StateHandler listener;
	
	boolean started = false;
	
	private String name;
	
	/**
	 * Assigned by createScenario in runScenario; stop passes it to interruptScenario to break off
	 * the pending exchange.
	 */
	int scenarioId;
	
	/**
	 * Defaults to TRS unless it is set by the four-argument constructor or setMode, and it is sent
	 * as the source node of the QueryRequest.
	 */
	private NodeType mode = NodeType.TRS;
	
	private static final String[] STRINGS;
	
	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			STRINGS[index] = decode(encoded[index]);
		}
	}
	
	//XOR-decodes a string with a cyclic five-value key
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 49;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 47;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars).intern();
	}
	
	public TrsScenario(BtsConnection connection, StateHandler listener, String name){
		this.connection = connection;
		this.listener = listener;
		this.name = name;
	}
	
	public TrsScenario(BtsConnection connection, StateHandler listener, String name, BtsMessage.NodeType source){
		this(connection, listener, name);
		
		this.mode = source;
	}

	@Override
	public void start() {
		// A second start throws while started is still true.
		if(started)
			throw new IllegalStateException(STRINGS[3]);
		
		started = true;
		
		TrsScenarioTask task = new TrsScenarioTask(this);
		task.start();
	}
	
	protected Object runScenario(){
		boolean stop = false;
		
		// Reports 0x55 and returns before any scenario id is created or any message is sent.
		if(CoreAssetFactory.isSnapshotMode()){
			log.debug(STRINGS[7]);
			listener.notifyState(0x55);
			
			return true;
		}

		scenarioId = connection.createScenario();
		
		QueryRequest msg = new QueryRequest(scenarioId, name, mode);
		
		connection.sendToBTS(msg);

		// Each pass waits up to 60 seconds, and an incomplete ReceivedMessage keeps the loop
		// going, so a multi-part reply produces several notifyMessage calls.
		do {
			BtsMessage respMsg = connection.receiveFromBTS(scenarioId, 60 * 1000);

			if (respMsg instanceof ReceivedMessage){
				ReceivedMessage received = (ReceivedMessage) respMsg;
				stop = received.isComplete();
				
				log.debug(STRINGS[4]);
				
				listener.notifyMessage(received);
			}
			else if(respMsg instanceof ErrorMessage){
				log.debug(STRINGS[5]);
				listener.notifyState(0x44);
				stop = true;
			}
			else { //TimeOut occured
				// Any result that is neither a ReceivedMessage nor an ErrorMessage ends the loop
				// with state 0x1C.
				log.debug(STRINGS[6]);
				listener.notifyState(0x1C);
				stop = true;
			}
		} while(!stop);
		
		return true;
	}
	
	@Override
	public boolean stop() {
		log.debug(STRINGS[2]);
		
		// started is reset even when there is no connection to interrupt.
		if (connection != null){
			log.debug(STRINGS[1]);
			connection.interruptScenario(scenarioId);
		}
		
		started = false;
		log.debug(STRINGS[0]);
		return true;
	}

	public NodeType getMode() {
		return mode;
	}

	public void setMode(BtsMessage.NodeType mode) {
		this.mode = mode;
	}
}
