package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.message.FileListRequest;
import com.nokia.em.bts.coreasset.message.FileListResponse;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.BtsResultHandler.Direction;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.BtsResultHandler.Trigger;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

import org.apache.log4j.Logger;

/**
 * A scenario for a single message exchange with the BTS
 *
 */
public class BtsScenario implements Scenario {
	//Connection used to send messages
	BtsConnection connection;
	
	//Result handler for received messages
	BtsResultHandler handler;
	
	//Indicates if the scenario is already running
	boolean running;
	
	//Direction of the request
	private BtsResultHandler.Direction direction;
	
	//Trigger (e.g. on enable)
	private BtsResultHandler.Trigger trigger;
	
	//The instance id sent in the request
	private int instanceId;
	
	//The channel sent in the request
	private int channel;
	
	//Indicates if scenario was interrupted
	boolean interrupted;
	
	//The unique scenario id
	int scenarioId;
	
	//A logger instance
	Logger log;
	
	//The max timeout of an operation in milliseconds
	static final int TIMEOUT = 60 * 1000;
	
	//The source node of the message
	private NodeType mode = NodeType.BTS;
	
	private static final String MESSAGE = decode("");
	
	//XOR-decodes a string with a cyclic five-value key
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 86;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 88;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars).intern();
	}
	
	public BtsScenario(BtsConnection connection, BtsResultHandler handler,
			BtsResultHandler.Direction direction,
			int instanceId, int channel,
			BtsResultHandler.Trigger trigger){
		
		log = Logger.getLogger(getClass());
		
		this.connection = connection;
		this.handler = handler;
		this.direction = direction;
		this.instanceId = instanceId;
		this.channel = channel;
		this.trigger = trigger;
		
		running = false;
	}
	
	public BtsScenario(BtsConnection connection, BtsResultHandler handler,
			Direction direction,
			int instanceId, int channel,
			Trigger trigger, NodeType source){
		
		this(connection, handler, direction, instanceId, channel, trigger);
		
		this.mode = source;
	}
	
	/**
	 * Create a message for the BTS
	 * @return The message to be sent to the BTS
	 */
	final BtsMessage createMessage(){
		BtsMessage msg = null;
		
		scenarioId = connection.createScenario();
		
		if (direction == Direction.INPUT){
			if(trigger == Trigger.ON_ENABLE)
				msg = new FileListResponse(scenarioId, instanceId, 0x30, channel, mode);
			else
				msg = new FileListResponse(scenarioId, instanceId, 0x31, channel, mode);
		}
		else {	
			if(trigger == Trigger.ON_ENABLE)
				msg = new FileListRequest(scenarioId, instanceId, 0x2C, channel, mode);
			else
				msg = new FileListRequest(scenarioId, instanceId, 0x2D, channel, mode);
		}

		return msg;
	}
	
	/**
	 * Notify the result handler about the received state
	 * 
	 * @param statusCode
	 *            The received status code
	 */
	void handleResult(int statusCode) {
		switch (statusCode) {
		case 0x22:
			handler.complete();
			break;
		case -1:
			handler.reportState(28);
			break;
		default:
			handler.reportState(statusCode);
		}
	}
	
	/**
	 * Starts the scenario
	 * The scenario handles a single message and completes
	 */
	@Override
	public void start() {
			if (running)
				throw new IllegalStateException(MESSAGE);
			
			running = true;
			
			interrupted = false;
			
			BtsScenarioTask task = new BtsScenarioTask(this);
			task.start();
	}
	
	@Override
	public boolean stop() {
		if(running)
		{
			interrupted = true;
			connection.interruptScenario(scenarioId);
		}
		
		return true;
	}

	public NodeType getMode() {
		return mode;
	}

	public void setMode(BtsMessage.NodeType mode) {
		this.mode = mode;
	}
}
