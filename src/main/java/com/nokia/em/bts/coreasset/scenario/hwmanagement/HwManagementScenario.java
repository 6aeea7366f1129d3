/*
 * Runs one hardware-management request/response exchange with a base station over a BtsConnection
 * and reports the outcome to an HwListener. start uses the active flag to refuse a second run and
 * hands this scenario to a separate thread. runScenario creates a connection scenario, sends a
 * request and waits for a result, and on success handleResponse maps a value reply to an
 * AvailabilityState. stop reads the shared scenario id and active flag to interrupt a run in
 * progress.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.message.RequestMessage;
import com.nokia.em.bts.coreasset.message.ValueMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.ConnectionListener;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;

import org.apache.log4j.Logger;

/**
 * Scenario to execute hardware management.
 * 
 */
public class HwManagementScenario implements Scenario, ConnectionListener {

	/**
	 * Create a new instance.
	 * 
	 * @param connection
	 *            Connection for message exchange.
	 * @param listener
	 *            Instance interface.
	 */
	public HwManagementScenario(BtsConnection connection, HwListener listener) {
		this.connection = connection;
		this.listener = listener;
	}

	private BtsConnection connection;
	private boolean active;
	private HwListener listener;
	/**
	 * Upper bound in milliseconds on the wait for the first reply; handleResponse reads the second
	 * reply without it.
	 */
	private static final int TIMEOUT_MS = 30000;
	/**
	 * Set by runScenario and read by stop, so stop targets the id of the current run.
	 */
	private int scenarioId;
	private Logger logger = Logger.getLogger(getClass());
	private static final String[] strings;
	static {
		// each message string is XOR-decoded with a repeating five-value key
		String[] encoded = { "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// The key cycles with character position: character 7 gives 7 % 5 = 2, so key 40.
				switch (i % 5) {
					case 0: key = 44; break;
					case 1: key = 15; break;
					case 2: key = 40; break;
					case 3: key = 69; break;
					default: key = 86; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

	/**
	 * Run the scenario.
	 */
	@Override
	public void start() {
		if (isActive()) {
			logger.debug(strings[1]);
			throw new IllegalStateException(strings[0]);
		}
		// Set before the thread starts, so an immediate second start or a stop already sees the
		// run.
		setActive(true);
		new StartThread(this).start();
	}

	/**
	 * Interrupt the execution of the scenario.
	 */
	@Override
	public boolean stop() {
		// Without an active run the scenario id may be unset or stale, so nothing is interrupted.
		if (active) {
			connection.interruptScenario(scenarioId);
		}
		return true;
	}

	/**
	 * Run the scenario master method. Both the creation and deletion of the
	 * scenario are done within the method.
	 * 
	 * @return always false.
	 */
	final boolean runScenario() {
		scenarioId = connection.createScenario();
		RequestMessage request = new RequestMessage(scenarioId);
		connection.sendToBTS(request);
		listener.onRequestSent();
		BtsMessage response = connection.receiveFromBTS(scenarioId, TIMEOUT_MS);
		// Each branch leaves this block, so the cleanup below runs once whatever the reply type.
		handling: {
			if (response instanceof ResultMessage) {
				ResultMessage result = (ResultMessage) response;
				if (!result.isSuccess()) {
					listener.onRequestRejected();
					break handling;
				}
				handleResponse();
				break handling;
			}
			// An error reply is reported as a timeout, not as the unknown code used for null or
			// other replies.
			if (response instanceof ErrorMessage) {
				listener.onError(HwListener.ResultCode.TIMEOUT);
				break handling;
			}
			if (response == null) {
				logger.error(strings[4]);
				listener.onError(HwListener.ResultCode.UNKNOWN);
				break handling;
			}
			logger.error(strings[5]);
			listener.onError(HwListener.ResultCode.UNKNOWN);
		}
		setActive(false);
		connection.deleteScenario(scenarioId);
		return false;
	}

	private void handleResponse() {
		listener.onRequestAccepted();
		BtsMessage response = connection.receiveFromBTS(scenarioId);
		if (response instanceof ValueMessage) {
			String value = ((ValueMessage) response).getValue();
			if (value.equals(AvailabilityState.Available.toString())) {
				listener.onAvailability(AvailabilityState.Available);
				return;
			}
			if (value.equals(AvailabilityState.AlreadyInModel.toString())) {
				listener.onAvailability(AvailabilityState.AlreadyInModel);
				return;
			}
			// A value matching none of the three states produces no listener callback.
			if (!value.equals(AvailabilityState.NotAvailable.toString())) {
				return;
			}
			listener.onAvailability(AvailabilityState.NotAvailable);
			return;
		}
		if (response instanceof ErrorMessage) {
			listener.onError(HwListener.ResultCode.TIMEOUT);
			return;
		}
		// A missing second reply is only logged, and the listener gets no callback.
		if (response == null) {
			logger.error(strings[2]);
			return;
		}
		logger.error(strings[3]);
		listener.onError(HwListener.ResultCode.UNKNOWN);
	}

	@Override
	public void btsNotificationReceived(BtsMessage message) {
	}

	private void setActive(boolean active) {
		this.active = active;
	}

	protected boolean isActive() {
		return (this.active);
	}
}
