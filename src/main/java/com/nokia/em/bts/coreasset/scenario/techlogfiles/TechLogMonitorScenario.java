/*
 * Monitors one node's tech log state: start launches MonitorTask, whose run creates a scenario,
 * sends StartScenarioMessage and waits up to 60 s for a reply. A ScenarioResultMessage passes its
 * state and code to the StateHandler, followed by file updates until stop clears running; any
 * other reply becomes a single state and code, and the run ends. The running flag, guarded by this
 * object's monitor, is shared by start, stop, the update loop and the task's cleanup.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.ScenarioResultMessage;
import com.nokia.em.bts.coreasset.message.StartScenarioMessage;
import com.nokia.em.bts.coreasset.message.StopScenarioMessage;
import com.nokia.em.bts.coreasset.message.TechLogFileUpdateMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import org.apache.log4j.Logger;

public class TechLogMonitorScenario implements Scenario {

	BtsConnection connection;
	private StateHandler handler;
	private boolean running = false;
	Logger log;
	/**
	 * Set by execute and read by stop and cleanup; it is 0 until the first execute.
	 */
	int scenarioId;
	/**
	 * Bounds each poll in the update loop, so a stop is noticed within about 5 s.
	 */
	private final int timeoutMs = 5000;
	private BtsMessage.NodeType type = BtsMessage.NodeType.BTS;
	private static final String strings[];

	// Log and exception texts are stored XOR-encoded and decoded at class load.
	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "",
				"", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 29;
				break;
			case 1:
				mask = 50;
				break;
			case 2:
				mask = 35;
				break;
			case 3:
				mask = 62;
				break;
			default:
				mask = 25;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public TechLogMonitorScenario(BtsConnection connection, StateHandler stateHandler) {
		this.log = Logger.getLogger(getClass());
		this.connection = connection;
		this.handler = stateHandler;

	}

	public TechLogMonitorScenario(BtsConnection connection,
			StateHandler stateHandler, BtsMessage.NodeType nType) {
		this(connection, stateHandler);
		type = nType;
	}

	@Override
	public void start() {
		log.trace(strings[9]);
		if (this.isRunning()) {
			log.debug(strings[7]);
			throw new IllegalStateException(strings[8]);
		}

		// Set before the task starts, so a start that arrives in the meantime already fails.
		this.setRunning(true);

		new MonitorTask(this).start();
	}

	protected Object execute() {
		log.debug(strings[3]);

		// No scenario is created and nothing is sent; 85 goes out as both the state and the code.
		if (CoreAssetFactory.isSnapshotMode()) {
			log.debug(strings[0]);

			this.handler.setState(85);
			this.handler.setCode(85);
			return true;
		}

		this.scenarioId = this.connection.createScenario();

		StartScenarioMessage ssm = new StartScenarioMessage(this.scenarioId,
				type);

		this.connection.sendToBTS(ssm);

		// A null after the 60 s timeout matches no branch, ends in the final else and reports 28.
		BtsMessage message = this.connection.receiveFromBTS(this.scenarioId,
				60000L);

		if (message instanceof ScenarioResultMessage) {

			ScenarioResultMessage srm = (ScenarioResultMessage) message;
			log.debug(strings[5]);

			this.handler.setState(srm.getState());
			this.handler.setCode(srm.getCode());

			// Keep polling for further tech log file updates until stopped.
			while (this.isRunning()) {

				message = this.connection.receiveFromBTS(this.scenarioId,
						timeoutMs);

				if (message instanceof TechLogFileUpdateMessage) {
					TechLogFileUpdateMessage filesMessage = (TechLogFileUpdateMessage) message;
					this.handler.setCode(filesMessage.getTechLogFiles());
				}

			}

		} else if (message instanceof ResultMessage) {
			log.debug(strings[2]);
			ResultMessage rm = (ResultMessage) message;

			// A ResultMessage carries only a code, which stands for both the state and the code.
			this.handler.setState(rm.getCode());
			this.handler.setCode(rm.getCode());

		} else if (message instanceof ErrorMessage) {
			log.debug(strings[1]);

			this.handler.setState(68);
			this.handler.setCode(68);

		} else {
			log.debug(strings[6]);
			this.handler.setState(28);
			this.handler.setCode(28);
		}

		log.debug(strings[4]);

		return true;
	}

	@Override
	public boolean stop() {
		this.setRunning(false);
		log.debug(strings[10]);
		StopScenarioMessage ssm = new StopScenarioMessage(this.scenarioId);
		this.connection.sendToBTS(ssm);

		return true;
	}

	private synchronized void setRunning(boolean running) {
		this.running = running;
	}

	protected synchronized boolean isRunning() {
		return this.running;
	}

	public BtsMessage.NodeType getType() {
		return type;
	}

	public void setType(BtsMessage.NodeType type) {
		this.type = type;
	}

	/**
	 * cleanup resets running, which lets start succeed again, and deletes the scenario on the
	 * connection.
	 */
	static class MonitorTask extends AsyncTask {
		final TechLogMonitorScenario scenario;
		private static final String strings = decode("");

		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 112;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 117;
					break;
				default:
					mask = 29;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			return new String(chars).intern();
		}

		MonitorTask(TechLogMonitorScenario scenario) {
			this.scenario = scenario;
		}

		@Override
		protected Object doInBackground() {
			return this.scenario.execute();
		}

		@Override
		protected void cleanup() {
			scenario.log.debug(strings);

			this.scenario.setRunning(false);
			this.scenario.connection.deleteScenario(this.scenario.scenarioId);
		}
	}
}
