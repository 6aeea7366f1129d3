/*
 * Runs one interruptible hardware-management request on a background task and reports its outcome
 * to a listener. start() marks the scenario started and launches a Task. The Task creates a
 * scenario id on the connection, sends an InterruptibleRequest built from the flag and node type,
 * waits for the reply, and maps it to onSuccess or to an onError code. Its cleanup deletes that id
 * and clears started. stop() sets interrupted and asks the connection to interrupt the id, so a
 * null reply after that is only logged. The fields scenarioId, interrupted and started are shared
 * between the caller and the task.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.InterruptibleRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

/**
 * 
 * A scenario that runs asynchronously and can be interrupted.
 */
public class InterruptibleScenario implements Scenario {

    BtsConnection connection;
    InterruptibleScenarioListener handler;
    boolean started;
    int scenarioId;
    Logger logger;
    boolean flag;
    
    boolean interrupted;
      
    public InterruptibleScenario(BtsConnection connection, InterruptibleScenarioListener handler, boolean flag) {
        super();
        
        logger = Logger.getLogger(getClass());
        this.connection = connection;
        this.handler = handler;
        this.flag = flag;
        
        this.started = false;
    }
    
    /**
     * Delegates first, then overrides the BTS default of nodeType, which the field initializer has
     * already set by then.
     */
    public InterruptibleScenario(final BtsConnection connection, final InterruptibleScenarioListener handler, final boolean flag,
    final BtsMessage.NodeType nodeType) {
        this(connection, handler, flag);
        this.nodeType = nodeType;
    }
    
    BtsMessage.NodeType nodeType = BtsMessage.NodeType.BTS;
    
	@Override
	public void start() {
		// A second start() is rejected until the task's cleanup resets started.
		if (started)
			throw new IllegalStateException(message);
		
		started = true;
		
		// Cleared on each run so that a stop() from an earlier run does not silence this run's
		// missing-reply error.
		interrupted = false;
		
		new Task(this).start();
	}

	@Override
	public boolean stop() {
	    // Before start() this does nothing, and it returns true either way.
	    if (started) {
	        interrupted = true; 
			connection.interruptScenario(scenarioId);
	    }
	    
		return true;
	}

	private static final String message = decode("");

	/**
	 * Decodes a string stored in XOR-encoded form.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys, chosen in turn by its index mod 5.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 40;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes every equal decoded text share one String instance.
		return new String(chars).intern();
	}
	
	static class Task extends AsyncTask {

	    final InterruptibleScenario outer;

	    /**
	     * Log texts indexed by outcome: 0 interrupted, 1 failure prefix, 2 success, 3 unexpected
	     * reply, 4 no reply, 5 snapshot mode.
	     */
	    private static final String[] messages = {
	            decodeMessage(""),
	            decodeMessage(""),
	            decodeMessage(""),
	            decodeMessage(""),
	            decodeMessage(""),
	            decodeMessage("")
	    };
	    
	    Task(final InterruptibleScenario scenario) {
			super();
	        outer = scenario;
		}

		/**
		 * Decodes a string stored in XOR-encoded form.
		 */
		private static String decodeMessage(String encoded) {
			// Same position-cycled XOR scheme as the outer decode, with its own five keys.
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 55;
						break;
					case 1:
						key = 114;
						break;
					case 2:
						key = 64;
						break;
					case 3:
						key = 73;
						break;
					default:
						key = 29;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		@SuppressWarnings("boxing")
		@Override
		protected Object doInBackground() {
			boolean result = false;
			
			// In snapshot mode no scenario is created or sent, and the listener gets error 85 at
			// once.
			if (CoreAssetFactory.isSnapshotMode()) {    
				outer.logger.debug(messages[5]);            
				outer.handler.onError(85);
				result = true;           
			} 
			else {
				// Stored on the outer object because stop() and cleanup() use this id.
				outer.scenarioId = outer.connection.createScenario();
			    
			    InterruptibleRequest request = new InterruptibleRequest(outer.scenarioId, outer.flag, outer.nodeType);
			
			    outer.connection.sendToBTS(request);
			    
			    BtsMessage response = outer.connection.receiveFromBTS(outer.scenarioId);
			    
			    result = false;
			    
			    // A ResultMessage reply goes to onSuccess or passes on its own error code.
			    if (response instanceof ResultMessage) {
			        ResultMessage resultMessage = (ResultMessage) response;
			        
			        if (resultMessage.isSuccessful()) {
			            outer.logger.debug(messages[2]);
			            outer.handler.onSuccess();
			            
			            result = true;
			        } else {
			            outer.logger.debug(messages[1] + resultMessage.getErrorCode());
			            outer.handler.onError(resultMessage.getErrorCode());
			            
			            result = true;
			        }
			    }
			    
			    // A null reply after stop() is only logged. A null reply without stop() reports
			    // error 87.
			    if (response == null) {
			        if (outer.interrupted) {
			            outer.logger.debug(messages[0]);
			            
			            result = true;
			        }
			        
                    if (!result) {
                        outer.logger.debug(messages[4]);
                        outer.handler.onError(87);
                        
                        result = true;
                    }
			    }
			    
			    // Reached with result still false only for a non-null reply that is not a
			    // ResultMessage, which reports error 28.
			    if (!result) {
			        outer.logger.error(messages[3]);
				    outer.handler.onError(28);
				    
					result = true;
			    }
			}
			
			return null;
		}

		@Override
		protected void cleanup() {
		    // Releases the id so that start() can run the scenario again.
		    outer.connection.deleteScenario(outer.scenarioId);
		    
			outer.started = false;
		}
	}
}
