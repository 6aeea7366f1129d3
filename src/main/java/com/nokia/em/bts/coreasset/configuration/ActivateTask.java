/*
 * Runs the activation of a cell configuration as an asynchronous task. The task opens a scenario
 * on the configuration's BTS connection, sends the control request, and waits for an acceptance
 * reply and then a result-code reply. doInBackground reports rejections and failures to the
 * callback itself and returns true only for result code 36. cleanup then calls onSuccess on true.
 * Each path that opens a scenario deletes it once before returning.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.ControlMessage;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

/**
 * Activates a cell configuration on the BTS, as {@link StartTask} starts a carrier: the BTS accepts
 * or refuses the request, then reports the result code of the operation (36 = done).
 */
class ActivateTask extends AsyncTask {

	final CellConfiguration configuration;
	private final ConfigCallback listener;

	/**
	 * The callback receives every outcome: onRejected, onAccepted, onFailure with a code, or
	 * onSuccess.
	 */
	ActivateTask(final CellConfiguration configuration, final ConfigCallback listener) {
		this.configuration = configuration;
		this.listener = listener;
	}

	/** The request: operation 12 (start) on the configuration, with its kind as the command. */
	ControlMessage createRequest(final int scenarioId) {
		// The request uses the configuration's revision as its target and its priority as the
		// command.
		return new ControlMessage(scenarioId, configuration.getRevision(), 12, configuration.getPriority());
	}

	@Override
	protected Object doInBackground() {
		// In snapshot mode nothing is sent and no scenario is opened; failure 85 is reported
		// directly.
		if (CoreAssetFactory.isSnapshotMode()) {
			listener.onFailure(85);
			return false;
		}
		final BtsConnection connection = configuration.btsConnection;
		final int scenarioId = connection.createScenario();
		connection.sendToBTS(createRequest(scenarioId));
		// The first reply must be a ResultMessage; anything else, including null, goes to the
		// shared failure path at the end.
		BtsMessage response = connection.receiveFromBTS(scenarioId);

		if (response instanceof ResultMessage) {
			final ResultMessage rm = (ResultMessage) response;
			if (!rm.isAccepted()) {
				listener.onRejected(rm.getReason());
				connection.deleteScenario(scenarioId);
				return false;
			}
			// onAccepted has been called before the second reply arrives, so a later failure can
			// follow an acceptance.
			listener.onAccepted();

			response = connection.receiveFromBTS(scenarioId);
			if (response instanceof ResultCodeMessage) {
				connection.deleteScenario(scenarioId);
				final int resultCode = ((ResultCodeMessage) response).getCode();
				// The scenario is already deleted here, so the success path must not delete it
				// again.
				if (resultCode == 36) {
					return true;
				}
				listener.onFailure(resultCode);
				return false;
			}
		}
		// This path is reached when either reply is of an unexpected type. A null reply gives code
		// 87 and any other message gives 28.
		connection.deleteScenario(scenarioId);
		listener.onFailure(response == null ? 87 : 28);
		return false;
	}

	@Override
	protected void cleanup() {
		try {
			// The result is cast to Boolean; false does nothing here because the failure was
			// already reported in doInBackground.
			if ((Boolean) getResult()) {
				listener.onSuccess();
			}
		} catch (final Exception e) {
			// Any exception while reading the result is logged and reported as failure 30.
			configuration.logger.error(e.getMessage(), e);
			listener.onFailure(30);
		}
	}
}
