/*
 * Starts a BTS test scenario once per instance and follows its progress on a background worker,
 * reporting states and failure codes to a status listener. start marks the instance busy and
 * launches the worker, which creates a scenario on the connection, sends a start request and waits
 * on BTS state messages with a 480-second receive timeout. A state of 51 switches to a retry loop
 * that sends create-scenario requests up to a bounded number of attempts. The worker's cleanup
 * deletes the scenario and resets the attempt counter and started flag, which makes the instance
 * startable again.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.BtsStateMessage;
import com.nokia.em.bts.coreasset.message.CreateScenarioRequest;
import com.nokia.em.bts.coreasset.message.StartScenarioRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;
import org.apache.log4j.Logger;

/**
 * Starts a BTS test scenario and follows the BTS states it reports
 * in a background task.
 */
public class BtsScenarioTest implements Scenario {

	BtsConnection connection;
	/**
	 * Receives every state and failure code the worker produces.
	 */
	BtsStatusListener statusListener;
	/**
	 * Passed unchanged into each CreateScenarioRequest built during retries.
	 */
	Boolean forced;

	/**
	 * Leaves btsType at its default NodeType.BTS; the four-argument overload delegates here and
	 * then overrides it.
	 */
	public BtsScenarioTest(BtsConnection connection, BtsStatusListener statusListener, Boolean forced){
		log = Logger.getLogger(this.getClass());
		this.connection = connection;
		this.forced = forced;
		this.statusListener = statusListener;
	}

	public BtsScenarioTest(BtsConnection connection, BtsStatusListener statusListener, Boolean forced, NodeType btsType){
		this(connection, statusListener, forced);
		this.btsType = btsType;
	}

	// indicates if the scenario thread started
	boolean started = false;
	Logger log;

	NodeType btsType = NodeType.BTS;

	/**
	 * Retries stop once attempts exceeds this, so with 2 and attempts starting at 0 the retry loop
	 * sends at most three create requests per run.
	 */
	private static final int MAX_ATTEMPTS = 2;
	/**
	 * Pause in milliseconds between a failed create result and the next attempt.
	 */
	private static final int RETRY_DELAY_MS = 10000;

	/**
	 * Lives on the owner so the worker can count across retries; the worker's cleanup resets it to
	 * 0.
	 */
	int attempts =0;

	/**
	 * Message table filled by the static block below; index 0 is the text of the exception for a
	 * second start, index 1 the debug text of stop.
	 */
	private static final String[] MESSAGES;

	static {
		String[] table = new String[2];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int done;
			if (length == 1) {
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done == 0) {
					char[] work = buffer;
					int slot = pos;
					while (true) {
						char ch = work[slot];
						int key;
						switch (pos % 5) {
							case 0:
								key = 65;
								break;
							case 1:
								key = 100;
								break;
							case 2:
								key = 115;
								break;
							case 3:
								key = 35;
								break;
							default:
								key = 112;
								break;
						}
						work[slot] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						slot = limit;
					}
					done = 1;
					continue;
				}
				if (limit <= pos) {
					String text = new String(buffer).intern();
					switch (current) {
						case 0:
							target[index] = text;
							break decode;
						default:
							target[index] = text;
							target = table;
							index = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				done = 0;
			}
		}
		MESSAGES = table;
	}

	@Override
	public boolean stop() {
		log.debug(MESSAGES[1]);
		return true;
	}

	//Executes the given scenario
	@Override
	public void start() {
		// Rejects a second start while a run is active; the flag is cleared only by the worker's
		// cleanup.
		if(started){
			throw new IllegalStateException(MESSAGES[0]);
		}
		started = true;
		// Passes this instance so the worker reads connection, listener, btsType and forced
		// through it and writes attempts and started back.
		new ScenarioWorker(this).start();
	}

	/**
	 * Scenario Worker thread which holds the main logic of the scenario.
	 */
	static class ScenarioWorker extends AsyncTask{

		/**
		 * The scenario whose connection, listener and counters this worker uses and updates.
		 */
		private final BtsScenarioTest owner;
		/**
		 * Id of the most recently created scenario; retryScenario replaces it on each attempt, so
		 * cleanup deletes only the last one.
		 */
		int scenarioId;

		/**
		 * Log texts indexed by the worker's branches, filled by the static block below.
		 */
		private static final String[] WORKER_MESSAGES;

		static {
			String[] table = new String[11];
			String[] target = table;
			int index = 0;
			String encoded = "";
			int step = -1;
			decode: while (true) {
				int current = step;
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int pos = 0;
				int limit = length;
				char[] buffer = chars;
				int done;
				if (length == 1) {
					done = 0;
				} else {
					done = 1;
				}
				while (true) {
					if (done == 0) {
						char[] work = buffer;
						int slot = pos;
						while (true) {
							char ch = work[slot];
							int key;
							switch (pos % 5) {
								case 0:
									key = 107;
									break;
								case 1:
									key = 82;
									break;
								case 2:
									key = 91;
									break;
								case 3:
									key = 81;
									break;
								default:
									key = 40;
									break;
							}
							work[slot] = (char) (ch ^ key);
							pos++;
							if (limit != 0) {
								break;
							}
							work = buffer;
							slot = limit;
						}
						done = 1;
						continue;
					}
					if (limit <= pos) {
						String text = new String(buffer).intern();
						switch (current) {
							case 0:
								target[index] = text;
								target = table;
								index = 2;
								encoded = "";
								step = 1;
								continue decode;
							case 1:
								target[index] = text;
								target = table;
								index = 3;
								encoded = "";
								step = 2;
								continue decode;
							case 2:
								target[index] = text;
								target = table;
								index = 4;
								encoded = "";
								step = 3;
								continue decode;
							case 3:
								target[index] = text;
								target = table;
								index = 5;
								encoded = "";
								step = 4;
								continue decode;
							case 4:
								target[index] = text;
								target = table;
								index = 6;
								encoded = "";
								step = 5;
								continue decode;
							case 5:
								target[index] = text;
								target = table;
								index = 7;
								encoded = "";
								step = 6;
								continue decode;
							case 6:
								target[index] = text;
								target = table;
								index = 8;
								encoded = "";
								step = 7;
								continue decode;
							case 7:
								target[index] = text;
								target = table;
								index = 9;
								encoded = "";
								step = 8;
								continue decode;
							case 8:
								target[index] = text;
								target = table;
								index = 10;
								encoded = "";
								step = 9;
								continue decode;
							case 9:
								target[index] = text;
								break decode;
							default:
								target[index] = text;
								target = table;
								index = 1;
								encoded = "";
								step = 0;
								continue decode;
						}
					}
					done = 0;
				}
			}
			WORKER_MESSAGES = table;
		}

		ScenarioWorker(BtsScenarioTest owner){
			this.owner = owner;
		}

		@Override
		protected Object doInBackground() {
			// In snapshot mode no BTS traffic happens: after a 100 ms pause the listener gets
			// failure code 85 and the task returns false.
			if(CoreAssetFactory.isSnapshotMode()){
				owner.log.debug(WORKER_MESSAGES[10]);

				try {
					Thread.sleep(100);
				} catch (Exception e) {
					owner.log.debug(WORKER_MESSAGES[4],
							e);
				}

				owner.statusListener.onFailure(85);
				return false;
			}

			// The created id tags the start request and every receive that follows.
			this.scenarioId = owner.connection.createScenario();
			StartScenarioRequest startRequest = new StartScenarioRequest(scenarioId, owner.btsType);

			owner.connection.sendToBTS(startRequest);

			// Waits up to 480 seconds (480 * 1000 ms) for the first reply to this scenario.
			BtsMessage msg = owner.connection.receiveFromBTS(scenarioId, 480 * 1000);

			// Only a state message enters the state loop; anything else ends the run at once.
			if(msg instanceof BtsStateMessage){
				BtsStateMessage btsMessage = (BtsStateMessage) msg;
				int lastReceivedState = btsMessage.getState();

				// state 52 is passed to the listener only the first time it is received
				boolean waitStateReported = false;
				// Each pass acts on the latest state, then waits for the next message. Example:
				// replies 52, 52, 53 give notifyState(52) once, then notifyState(53) and a true
				// result.
				while(true){
					switch (lastReceivedState) {
					// State 51 hands control to retryScenario, whose result becomes the task's
					// result.
					case 51:
						return retryScenario();
					case 52:
						if(!waitStateReported){
							waitStateReported = true;
							owner.statusListener.notifyState(52);
						}
						break;
					case 53:
						owner.statusListener.notifyState(53);
						return true;
					// Any other state is logged with its value and reported as failure code 37,
					// yet the task returns true.
					default:
						owner.log.debug(WORKER_MESSAGES[3]+lastReceivedState);
						owner.statusListener.onFailure(37);
						return true;
					}
					// Same 480-second wait; a non-state reply leaves lastReceivedState unchanged,
					// so the next pass repeats the previous state's handling without notifying 52
					// again.
					msg = owner.connection.receiveFromBTS(scenarioId, 480 * 1000);	
					if(msg instanceof BtsStateMessage){
						lastReceivedState = ((BtsStateMessage) msg).getState();			
					}else{
						if(msg instanceof ErrorMessage){
							owner.log.debug(WORKER_MESSAGES[1]);
							owner.statusListener.onFailure(68);			
							return false;
						}			
						owner.log.error(WORKER_MESSAGES[6]);
						// A null reply ends the run with failure 28; any other unexpected message
						// only costs a 5-second pause before the next receive.
						if(msg == null){
							owner.statusListener.onFailure(28);
							return false;
						}
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							owner.log.debug(WORKER_MESSAGES[0], e);
						}
					}
				}
			} else {
				// Before any state arrives, an error reply is failure 68 and anything else, null
				// included, is failure 28.
				if(msg instanceof ErrorMessage){
					owner.log.debug(WORKER_MESSAGES[2]);
					owner.statusListener.onFailure(68);			
					return false;
				}			
				owner.log.error(WORKER_MESSAGES[7]);
				owner.statusListener.onFailure(28);			
				return false;
			}
		}

		@Override
		protected void cleanup() {
			owner.connection.deleteScenario(this.scenarioId);
			owner.attempts =0;
			owner.started = false;
		}

		// sends a new scenario request until it succeeds or the attempts run out
		private boolean retryScenario(){
			// Each pass creates a new scenario id and sends a create request with the owner's
			// forced flag; a successful result reports state 51 and then onSuccess. Example with
			// attempts at 0: three failed results raise attempts to 1, 2, 3 with 10-second pauses
			// after the first two, and the third reports that result's code as the failure.
			while(owner.attempts <= MAX_ATTEMPTS){
				// send new scenario message
				this.scenarioId = owner.connection.createScenario();
				CreateScenarioRequest createRequest = new CreateScenarioRequest(this.scenarioId,
						owner.forced);
				owner.connection.sendToBTS(createRequest);
				BtsMessage msg = owner.connection.receiveFromBTS(this.scenarioId, 480 * 1000);

				if(msg instanceof ResultMessage){
					if(((ResultMessage) msg).isSuccess()){
						owner.statusListener.notifyState(51);
						owner.statusListener.onSuccess();
						return true;
					}
					owner.attempts++;
					if(owner.attempts > MAX_ATTEMPTS){
						ResultMessage resultMsg = (ResultMessage) msg;
						// return BTS failed request
						owner.statusListener.onFailure(resultMsg.getResultCode());
						return true;
					}
					try {
						Thread.sleep(RETRY_DELAY_MS);
					} catch (InterruptedException e) {
						owner.log.debug(WORKER_MESSAGES[9], e);
					}
					continue;
				}			
				// An error reply ends retries with failure 68 and false; any other non-result
				// reply, null included, is failure 30 and true.
				if(msg instanceof ErrorMessage){
					owner.log.debug(WORKER_MESSAGES[5]);
					owner.statusListener.onFailure(68);			
					return false;
				}			
				owner.log.error(WORKER_MESSAGES[8]);
				owner.statusListener.onFailure(30);
				return true;
			}
			// Reached only if attempts already exceeded MAX_ATTEMPTS on entry, returning true
			// without sending anything.
			return true;
		}
	}

	public NodeType getBtsType() {
		return btsType;
	}

	/**
	 * The worker reads btsType when building the start request, so a change made before start
	 * affects the next run.
	 */
	public void setBtsType(NodeType btsType) {
		this.btsType = btsType;
	}
}
