package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CoreAssetMessage;
import com.nokia.em.bts.coreasset.message.InfoRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import org.apache.log4j.Logger;

/**
 * The scenario for querying CoreAsset information
 * 
 */
public class InfoScenario implements Scenario {
	private Logger log = Logger.getLogger(this.getClass());

	private BtsConnection connection;

	private InfoHandler handler;

	// A unique ID for the scenario
	private int scenarioId;

	// Indicates if this scenario is already running
	boolean started;

	public static final int MAX_WAIT = 10 * 1000;

	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			STRINGS[index] = decode(encoded[index]);
		}
	}

	// XOR-decodes a string with a cyclic five-value key
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 124;
				break;
			default:
				key = 46;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars).intern();
	}

	public InfoScenario(BtsConnection connection, InfoHandler handler) {
		this.connection = connection;
		this.handler = handler;
	}

	/**
	 * Starts the scenario
	 */
	@Override
	public void start() {
		if(started)
			throw new IllegalStateException(STRINGS[2]);
		
		started = true;
		//Create the task to handle the connection
		InfoScenarioTask task = new InfoScenarioTask(this);
		//Start the task
		task.start();
	};
	
	@Override
	public boolean stop() {
		return true;
	}

	/**
	 * Runs the current Scenario
	 */
	protected Object run(){
		if(CoreAssetFactory.isSnapshotMode()){
			log.debug(STRINGS[0]);
			handler.reportState(0x55);
			started = false;
			return true;
		}
		
		//generate the scenario id
		scenarioId = connection.createScenario();

		// Create the request object
		InfoRequest infoRequest = new InfoRequest(scenarioId);

		// Send the request to BTS
		connection.sendToBTS(infoRequest);

		BtsMessage respMsg = connection.receiveFromBTS(scenarioId,
				60 * 1000);

		if (respMsg instanceof CoreAssetMessage) {
			CoreAssetMessage message = (CoreAssetMessage) respMsg;
			handler.reportState(message.getHwManagement());
		} else if (respMsg instanceof ErrorMessage) {
			handler.reportState(0x44);
		} else {
			log.error(STRINGS[1]);
			handler.reportState(0x1C);
		}
		
		started = false;
		connection.deleteScenario(scenarioId);
		
		return true;
	}
}
