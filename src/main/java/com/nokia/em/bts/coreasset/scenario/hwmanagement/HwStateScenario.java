/*
 * Sends the state held in a HwManagementState to the BTS as a ScenarioRequestMessage and reports
 * the outcome to a ScenarioListener. start sets running and passes the scenario to a StateTask.
 * execute waits up to 60000 ms for a reply, calls onComplete or onResult with a code, and then
 * clears running and deletes the scenario id. Because running is cleared at the end, the same
 * instance can be started again once a run has finished.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.ScenarioRequestMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import org.apache.log4j.Logger;

public class HwStateScenario implements Scenario {

	private Logger logger;
	private BtsConnection connection;
	private ScenarioListener listener;
	private HwManagementState params;
	private NodeType origin = NodeType.BTS;
	
	private int scenarioId;

	/**
	 * Set by start, and cleared by execute on both the snapshot path and the normal path. It
	 * blocks overlapping starts but still allows later ones.
	 */
	boolean running;

	private static final String[] TEXTS;

	// texts are stored XOR-encoded with a five-key cycle and decoded at class load
	static {
		String[] encoded = { "", "", "", "" };
		TEXTS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			TEXTS[i] = decode(encoded[i]);
		}
	}

	/**
	 * Uses the same position-modulo-5 XOR scheme as the request scenario, with its own keys, where
	 * positions 2 and 3 of each cycle share a key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 27;
					break;
				default:
					key = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public HwStateScenario(BtsConnection connection, ScenarioListener listener,
			HwManagementState params) {
		this.logger = Logger.getLogger(getClass());
		this.connection = connection;
		this.listener = listener;
		this.params = params;
	}

	public HwStateScenario(BtsConnection connection,
			ScenarioListener listener, HwManagementState params,
			NodeType origin) {
		this(connection, listener, params);
		this.origin = origin;
	}

	@Override
	public boolean stop() {
		return true;
	}

	@Override
	public void start() {
		if (running) {
			throw new IllegalStateException(TEXTS[0]);
		}
		running = true;
		new StateTask(this).start();
	}

	protected Object execute() {
		// In snapshot mode, running is cleared and code 85 is reported. No scenario id is created,
		// so none is deleted.
		if (CoreAssetFactory.isSnapshotMode()) {
			logger.debug(TEXTS[2]);
			listener.onResult(85);
			running = false;
			return true;
		}
		
		scenarioId = connection.createScenario();
		
		ScenarioRequestMessage request = new ScenarioRequestMessage(scenarioId,
				params, origin);
		connection.sendToBTS(request);
		
		BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
		// The outcome mapping matches the request scenario: a failed ResultMessage forwards its
		// own code, an ErrorMessage gives 68, any other non-null reply gives 28, and a timeout
		// gives 87.
		if (response instanceof ResultMessage) {
			ResultMessage result = (ResultMessage) response;
			if (!result.isSuccess()) {
				// the scenario finished unsuccessfully
				listener.onResult(result.getCode());
			}
			else {
				// the scenario finished successfully
				listener.onComplete();
			}
		}
		else if (response instanceof ErrorMessage) {
			listener.onResult(68);
		}
		else if (response != null) {
			// unexpected reply
			logger.error(TEXTS[3]);
			listener
					.onResult(28);
		}
		else {
			// no reply within the timeout
			logger.error(TEXTS[1]);
			listener.onResult(87);
		}
		
		// Here the scenario is deleted only after the listener has been notified, and running is
		// cleared before that deletion.
		running = false;
		connection.deleteScenario(scenarioId);

		return true;
	}

	/**
	 * Origin of the message.
	 * 
	 * @return NodeType
	 */
	public NodeType getOrigin() {
		return origin;
	}

	/**
	 * Sets the origin of the message.
	 * 
	 * @param origin
	 */
	public void setOrigin(NodeType origin) {
		this.origin = origin;
	}

}
