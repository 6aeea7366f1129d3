/*
 * Sends one GPS management request to the BTS over a connection and turns the reply into at most
 * one success or error callback on the handler. start marks the scenario as started and launches a
 * GpsScenarioThread with this object. requestScenario creates a scenario id, sends a
 * ScenarioMessage built from the configured type, verbosity and target node type, then waits for a
 * reply. stop sets interrupted before asking the connection to interrupt the scenario, and
 * requestScenario uses that flag to tell a deliberate interruption from a missing reply.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.ScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;

import org.apache.log4j.Logger;

/**
 * Scenario for GPS management requests.
 */
public class GpsManagementScenario implements Scenario {
	
	/**
	 * Response timeout.
	 */
	private static final int RESPONSE_TIMEOUT_MS = 60000;
	
	/**
	 * Connection and event handling.
	 */
	BtsConnection connection;
	private ScenarioEventHandler handler;
	/**
	 * Assigned only in requestScenario, so it stays 0 until a request has been created.
	 */
	int scenarioId;
	/**
	 * Set by start and never reset, so a scenario object runs at most once.
	 */
	boolean started;

	/**
	 * Logging framework.
	 */
	private Logger log = Logger.getLogger(getClass());

	/**
	 * Scenario configuration.
	 */
	private boolean verbose;
	private int messageType;
	/**
	 * Set by stop and cleared by start; requestScenario reads it only when no response arrived.
	 */
	private boolean interrupted;

    /**
     * Define the receiving message node type
     * Default: BTS
     */
    private NodeType targetType = NodeType.BTS;
    
	
	/**
	 * Log message constants.
	 */
	private static final String[] logMessages;
	static {
	    // Six passes fill table slots 0 to 5 in order. step starts at -1, so the default case
	    // stores slot 0, cases 0 to 3 store slots 1 to 4, and case 4 stores slot 5 and leaves the
	    // loop.
	    String[] table = new String[6];
	    String[] target = table;
	    int index = 0;
	    String text = "";
	    int step = -1;
	    decode:
	    while (true) {
	        int current = step;
	        char[] chars = text.toCharArray();
	        int length = chars.length;
	        int position = 0;
	        char[] buffer = chars;
	        // Each character is XORed once with a key picked by its index modulo 5; the mode value
	        // only alternates between the end check and transforming the next character.
	        int mode = length != 1 ? 1 : 0;
	        while (true) {
	            if (mode == 0) {
	                char[] work = buffer;
	                int at = position;
	                while (true) {
	                    int key;
	                    // For example, index 6 gives 6 % 5 = 1 and key 83.
	                    switch (position % 5) {
	                        case 0:
	                            key = 94;
	                            break;
	                        case 1:
	                            key = 83;
	                            break;
	                        case 2:
	                            key = 88;
	                            break;
	                        case 3:
	                            key = 36;
	                            break;
	                        default:
	                            key = 45;
	                            break;
	                    }
	                    work[at] = (char) (work[at] ^ key);
	                    position++;
	                    if (length != 0) {
	                        break;
	                    }
	                    work = buffer;
	                    at = length;
	                }
	                mode = 1;
	                continue;
	            }
	            if (length <= position) {
	                // The step captured in current, not the one already changed for the next pass,
	                // decides which slot receives this value.
	                String value = new String(buffer).intern();
	                switch (current) {
	                    case 0:
	                        target[index] = value;
	                        target = table;
	                        index = 2;
	                        text = "";
	                        step = 1;
	                        continue decode;

	                    case 1:
	                        target[index] = value;
	                        target = table;
	                        index = 3;
	                        text = "";
	                        step = 2;
	                        continue decode;

	                    case 2:
	                        target[index] = value;
	                        target = table;
	                        index = 4;
	                        text = "";
	                        step = 3;
	                        continue decode;

	                    case 3:
	                        target[index] = value;
	                        target = table;
	                        index = 5;
	                        text = "";
	                        step = 4;
	                        continue decode;

	                    case 4:
	                        target[index] = value;
	                        break decode;

	                    default:
	                        target[index] = value;
	                        target = table;
	                        index = 1;
	                        text = "";
	                        step = 0;
	                        continue decode;
	                }
	            }
	            mode = 0;
	        }
	    }
	    logMessages = table;
	}

	
	/**
	 * Instantiate scenario.
	 */
	public GpsManagementScenario(BtsConnection connection, ScenarioEventHandler handler, final int messageType, final boolean verbose) {

		this.connection = connection;
		this.handler = handler;
		this.messageType = messageType;
		this.verbose = verbose;
		this.started = false;
	}
	
	
	
	/**
	 * Instantiates the scenario with a specific receiver node type for the message.
	 * @param connection BTSConnection to use
	 * @param handler the event handler for the scenario
	 * @param messageType the message type
	 * @param verbose indicates verbose details in response
	 * @param nodeType the target message receiver node type
	 */
	public GpsManagementScenario(BtsConnection connection, ScenarioEventHandler handler, final int messageType, final boolean verbose,
	        final NodeType nodeType) {
	    // Chaining runs the four-argument constructor, including the field initializer that sets
	    // targetType to BTS, before the assignment below, so the passed nodeType wins.
	    this (connection, handler, messageType, verbose);
	    
	    this.targetType = nodeType;
	}
	
	
	/**
	 * Kick-off the GPS management scenario. It can be started only once.
	 */
	@Override
	public void start() {

		// Once only
		if (started)
			throw new IllegalStateException(logMessages[0]);
		// The flag is set before the thread starts, so a second start call throws even while the
		// first request is still running.
		started = true;
		interrupted = false;
		
		// Propagate
		new GpsScenarioThread (this).start();
	}
	
	
	/**
	 * Send the request and pass the response to the handler.
	 */
	protected Object requestScenario() {
		
		// In snapshot mode the request is not sent; the handler is told at once.
		if (CoreAssetFactory.isSnapshotMode()) {
			// Snapshot mode bypasses the connection entirely: no scenario id is created and the
			// handler receives error code 85 at once.
			log.debug(logMessages[2]);
			handler.reportError(85);
			return null;
		}
				
		// Request scenario
		scenarioId = connection.createScenario();		
	    // The id from createScenario ties request to reply: the same id goes into the message and
	    // is used when waiting in receiveFromBTS.
	    ScenarioMessage message = new ScenarioMessage(scenarioId, messageType, verbose, targetType);
		connection.sendToBTS(message);		
		
		// Wait for scenario response
		BtsMessage response = connection.receiveFromBTS(scenarioId, RESPONSE_TIMEOUT_MS);
		// Only one branch below runs per request, so the handler gets at most one callback; a
		// ResultMessage forwards either success or its own error code.
		if (response instanceof ResultMessage) {
		  ResultMessage result = (ResultMessage) response;
		  if (result.isSuccessful())
		      handler.reportSuccess();
		  else
		      handler.reportError(result.getErrorCode());
		} else if (response instanceof ErrorMessage) {
			// An ErrorMessage reply is mapped to the fixed code 68, whatever it carries.
			log.debug(logMessages[3]);
			handler.reportError(68);
		} else if (response == null) {
			// A null reply after stop set interrupted is only logged, with no callback; without
			// the flag the same null is reported as error 87.
			if (interrupted) {
				log.debug(logMessages[5]);
			} else
			{
				log.debug(logMessages[4]);
				handler.reportError(87);
			}
		} else {
			// Any other message type is unexpected here, so it is logged at error level and
			// reported as code 28.
			log.error(logMessages[1]);
			handler.reportError(28);
		}
        
		// The return value is always null; results reach the caller only through the handler.
		return null;
	}

	
	/** 
	 * Interrupt the scenario.
	 */
	@Override
	public boolean stop() {
		// Stopping a scenario that never started leaves the connection untouched and still returns
		// true.
		if (!started)
			return true;
		// The flag is set before interruptScenario so that a null reply seen after the interrupt
		// is treated as deliberate rather than reported as error 87.
		interrupted = true;
		connection.interruptScenario(scenarioId);
		// true is returned in every case; the method does not wait for the request to finish.
		return true;
	}


}
