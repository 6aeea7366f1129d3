/*
 * Runs one query round trip for a HwCommandScenario as a background AsyncTask. It opens a scenario
 * id on the scenario's connection, sends a ScenarioQueryMessage for the scenario's node type,
 * waits for the reply and reports it through exactly one status handler callback. cleanup()
 * deletes that id and clears running so that start() may be called again.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.ScenarioQueryMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStatusMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

class HwCommandWorker extends AsyncTask {

	final HwCommandScenario scenario;

	HwCommandWorker(HwCommandScenario scenario) {
		this.scenario = scenario;
	}

	
	@Override
	protected Object doInBackground() {
		// In snapshot mode no scenario is created or message sent, and failure 85 is reported at
		// once.
		if (CoreAssetFactory.isSnapshotMode()) {
			this.scenario.logger
					.debug(strings[0]);

			this.scenario.statusHandler.onFailure(85);

			return Boolean.valueOf(true);
		}

		// The id is stored on the scenario before the send, so stop() can interrupt this scenario
		// while the receive below is waiting.
		scenario.scenarioId = scenario.connection.createScenario();
		ScenarioQueryMessage scenarioQuery = new ScenarioQueryMessage(
				scenario.scenarioId, scenario.nodeType);

		scenario.connection.sendToBTS(scenarioQuery);

		BtsMessage response = scenario.connection.receiveFromBTS(scenario.scenarioId);

		// A status reply is the only path to success: status 36 calls onSuccess, and any other
		// status is passed unchanged to onFailure.
		if ((response instanceof ScenarioStatusMessage)) {
			ScenarioStatusMessage statusMessage = (ScenarioStatusMessage) response;
			int status = statusMessage.getStatus();
			if (status == 36) {
				scenario.logger.debug(strings[2]);
				scenario.statusHandler.onSuccess();
				return Boolean.valueOf(true);
			}
			scenario.logger.debug(strings[1]);
			scenario.statusHandler.onFailure(status);
			return Boolean.valueOf(true);
		}

		// Replies that are not status messages get fixed codes: 62 when nothing was received, 28
		// for any other message type.
		if (response == null) {
			scenario.logger.error(strings[3]);
			scenario.statusHandler.onFailure(62);
		}
		else {
			scenario.logger.error(strings[4]);
			scenario.statusHandler.onFailure(28);
		}

		return Boolean.valueOf(true);
	}

	
	@Override
	protected void cleanup() {
		// Releases the id taken in doInBackground and resets the running flag that start() checks.
		scenario.connection.deleteScenario(scenario.scenarioId);
		scenario.running = false;
	}

	private static final String strings[];
	static
	{
		// decodes the log messages when the class is loaded
		String[] encoded = { "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		// Each character is XORed with one of five masks chosen by its index modulo 5, so for
		// example characters 0 and 5 share mask 3.
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int n = 0; n < chars.length; n++)
			{
				int mask;
				switch (n % 5)
				{
				case 0:
					mask = 3;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 94;
					break;
				case 3:
					mask = 124;
					break;
				default:
					mask = 70;
					break;
				}
				chars[n] = (char) (chars[n] ^ mask);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
