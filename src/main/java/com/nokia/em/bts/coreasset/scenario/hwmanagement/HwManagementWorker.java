/*
 * Carries out the start request of a HwManagementStartScenario as a background AsyncTask. It opens
 * a scenario id on the connection and sends a HwManagementStartMessage with the scenario's enabled
 * flag, name and node type. It then waits up to RESPONSE_TIMEOUT for the reply and reports the
 * outcome through the scenario's callback. A result message supplies its own success or error
 * code, and other outcomes map to fixed failure codes. cleanup() releases the id and clears
 * running.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.HwManagementStartMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

class HwManagementWorker extends AsyncTask {

	final HwManagementStartScenario scenario;

	HwManagementWorker(HwManagementStartScenario scenario) {
		this.scenario = scenario;
	}

	
	@Override
	protected Object doInBackground() {
		// Snapshot mode skips all BTS traffic and reports failure 85 without creating a scenario.
		if (CoreAssetFactory.isSnapshotMode()) {
			this.scenario.logger.debug(strings[3]);
			this.scenario.callback.onFailure(85);
			return null;
		}

		scenario.scenarioId = scenario.connection.createScenario();
		HwManagementStartMessage scenarioStarter = new HwManagementStartMessage(
				scenario.scenarioId, scenario.enabled, scenario.name, scenario.nodeType);

		scenario.connection.sendToBTS(scenarioStarter);

		// Unlike the query worker, this receive is bounded by RESPONSE_TIMEOUT, and a null reply
		// is handled below.
		BtsMessage response = scenario.connection.receiveFromBTS(scenario.scenarioId, HwManagementStartScenario.RESPONSE_TIMEOUT);

		if ((response instanceof ResultMessage)) {
			ResultMessage resultMessage = (ResultMessage) response;
			if (resultMessage.isSuccessful()) {
				scenario.logger.debug(strings[6]);
				scenario.callback.onSuccess();
				return null;
			}

			// A failed result forwards the BTS error code unchanged, so the callback sees the
			// device's own code rather than a fixed one.
			int failcode = resultMessage.getErrorCode();
			scenario.logger.debug(new StringBuilder().append(strings[2]).append(failcode).toString());
			scenario.callback.onFailure(failcode);
			return null;
		}
		// An ErrorMessage reply always maps to failure 68, whatever its contents.
		if ((response instanceof ErrorMessage)) {
			scenario.logger.error(strings[5]);
			scenario.callback.onFailure(68);
			return null;
		}
		// A null reply is expected after a requested stop, so it makes no callback in that case;
		// otherwise it is treated as a timeout and reported as failure 87.
		if (response == null) {
			if(scenario.stopRequested){
				scenario.logger.debug(strings[1]);
				return null;
			}
			scenario.logger.debug(strings[0]);
			scenario.callback.onFailure(87);
			return null;
		}
		// Any other message type is reported as failure 28.
		scenario.logger.error(strings[4]);
		scenario.callback.onFailure(28);
		return null;
	}
	
	@Override
	protected void cleanup() {
		// Deletes the scenario id and clears running so the scenario can be started again.
		scenario.connection.deleteScenario(scenario.scenarioId);
		scenario.running = false;
	}

	private static final String strings[];
	static {
		// decodes the log messages when the class is loaded
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			// Each character is XORed with a mask picked by its index modulo 5; masks at positions
			// 1 and 3 are both 111.
			for (int n = 0; n < chars.length; n++) {
				int mask;
				switch (n % 5) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 111;
					break;
				default:
					mask = 55;
					break;
				}
				chars[n] = (char) (chars[n] ^ mask);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

}
