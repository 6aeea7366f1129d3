package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CellStatusMessage;
import com.nokia.em.bts.coreasset.message.CellStateMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

/**
 * An asynchronous task for handling a single message exchange with the BTS
 *
 */
class BtsScenarioTask extends AsyncTask {
	
	//A reference to the scenario it belongs to
	final BtsScenario scenario;
	
	private static final String MESSAGE = decode("");
	
	//XOR-decodes a string with a cyclic five-value key
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 17;
				break;
			case 1:
				key = 5;
				break;
			case 2:
				key = 62;
				break;
			case 3:
				key = 83;
				break;
			default:
				key = 124;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars).intern();
	}
	
	BtsScenarioTask(BtsScenario scenario){
		this.scenario = scenario;
	}
	
	@Override
	protected Object doInBackground(){
		if(CoreAssetFactory.isSnapshotMode()){
			scenario.log.debug(MESSAGE);
			scenario.handler.reportState(0x55);

			return null;
		}
		
		//build the message
		BtsMessage msg = scenario.createMessage();
		
		//send the message to the BTS
		scenario.connection.sendToBTS(msg);
		
		//wait for answer from the BTS
		msg = scenario.connection.receiveFromBTS(scenario.scenarioId, BtsScenario.TIMEOUT);
		
		if(msg instanceof CellStateMessage){
			scenario.handleResult(((CellStateMessage)msg).getStatusCode());
			return null;
		}
		
		if(msg instanceof CellStatusMessage){
			scenario.handleResult(((CellStatusMessage)msg).getStatusCode());
			return null;
		}
		
		if(msg instanceof ErrorMessage){
			scenario.handler.reportState(0x44);
			return null;
		}
		
		if(scenario.interrupted){
			scenario.handler.reportState(0x3E);
			return null;
		}
		
		scenario.handler.reportState(0x1C);
		return null;
	}
	
	@Override
	protected void cleanup(){
		scenario.connection.deleteScenario(scenario.scenarioId);
		scenario.running = false;
	}
}
