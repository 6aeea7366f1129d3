/*
 * Sends one create-antenna request to the BTS for a cell on a background task and reports the
 * outcome to a state handler. start marks the scenario as started and launches Runner. Runner runs
 * executeScenario, and its cleanup deletes the connection scenario and clears started so the
 * scenario can be started again. stop sets interrupted before asking the connection to interrupt
 * the scenario, so a null reply after that counts as a cancellation rather than an error.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.AntennaMessage;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import org.apache.log4j.Logger;

/**
 * Scenario that asks the BTS to create the RAE antenna configuration of a cell.
 */
public class RaeCreateScenario implements Scenario {
    
    /**
     * Set by start and cleared only by Runner.cleanup, so calling start again before the task
     * finishes throws.
     */
    boolean started;
    
    private Logger logger;
    
    private StateHandler listener;
    
    /**
     * Assigned by executeScenario on the background thread and read by stop and cleanup; it stays
     * 0 until createScenario returns.
     */
    int scenarioId;

    BtsConnection connection;
    
    /**
     * Set by stop; when the reply is null, it tells a cancelled wait apart from a failed one.
     */
    private boolean interrupted;
    
    private int cellId;

    /**
     * Creates the scenario.
     * @param connection the connection to the BTS
     * @param listener the listener callback interface of the scenario
     * @param cellId id of the cell
     */
    public RaeCreateScenario(BtsConnection connection, 
            StateHandler listener, int cellId) {
        
        logger = Logger.getLogger(this.getClass());
        this.connection = connection;
        this.listener = listener;
        this.cellId = cellId;
        this.started = false;
    }

    /**
     * Start this scenario
     * @throws IllegalStateException if the scenario is active already
     */
    @Override
    public void start() {
        if (started) {
            throw new IllegalStateException(MESSAGES[6]);
        }
        started = true;
        // Reset here so that a stop from an earlier run does not make this run's null reply look
        // like a cancellation.
        interrupted = false;
        Runner runner = new Runner();
        runner.start();
    }
    
private class Runner extends AsyncTask
    {
        /**
         * Task implementation
         */
        @Override
        protected Object doInBackground() 
        {
            return executeScenario();
        }

        @Override
        protected void cleanup() {
            // Deletes the connection scenario first, then clears started, which allows start to be
            // called again.
            connection.deleteScenario(scenarioId);
            started = false;
        }
    }

    /**
     * The main method for this scenario.
     * 
     */
	protected Object executeScenario() {
		// In snapshot mode no request is sent: the handler gets error 85 and the method returns
		// null.
		if (CoreAssetFactory.isSnapshotMode()) {
		    logger.debug(MESSAGES[1]);
		    listener.error(
		        85);
		    return null;
		}

		scenarioId = connection.createScenario();
		CreateScenarioMessage request = 
		    new CreateScenarioMessage(scenarioId, cellId);
		connection.sendToBTS(request);
		// Waits at most 60000 ms for the first reply.
		BtsMessage message 
		    = connection.receiveFromBTS(scenarioId, 
		            60000L);

		if (message instanceof ResultMessage) {
		    ResultMessage result = (ResultMessage) message;
		    if (! result.isSuccess()) {
		        int errorCode = result.getErrorCode();
		        logger.debug(MESSAGES[4] + errorCode);
		        listener.resultError(errorCode);
		        return false;
		    } else {
		        // After a successful result, a second message is read, this time with no timeout
		        // argument.
		        message = connection.receiveFromBTS(scenarioId);        
		        if (message instanceof AntennaMessage) {
		            AntennaMessage amsg = (AntennaMessage) message;
		            // Only an antenna that is not yet configured counts as created and returns
		            // true; an existing configuration is reported with its kind and name, and the
		            // method returns false.
		            if (!amsg.isConfigured()) {
		                listener.created();
		                return true;
		            } else {
		                listener.alreadyConfigured(amsg.getKind(), 
		                        amsg.getName());
		                return false;
		            }
		        } else {
		            listener.error(28);
		            return false;
		        }
		    }            
		} else if (message instanceof ErrorMessage) {
		    logger.error(MESSAGES[3]);
		    listener.error(68);
		    return false;
		} else {
		    // A null reply after stop returns null without notifying the handler; otherwise the
		    // handler gets error 87.
		    if (message == null) {
		        if (interrupted) {
		            logger.debug(MESSAGES[0]);
		            return null;
		        } else {
		            logger.debug(MESSAGES[2]);
		            listener.error(87);
		            return null;
		        }
		    }
		    // Any other message type is answered with error 28.
		    logger.error(MESSAGES[5]);
		    listener.error(28);
		    return null;
		}
	}
    
    /**
     * Cancel this scenario
     * @return always true
     */
    @Override
    public boolean stop() {
        // Interrupts only a started scenario; the method returns true either way.
        if (started) {
            interrupted = true;
            connection.interruptScenario(scenarioId);
        }
        return true;
    }

    private static final char[] KEY = { 100, 95, 96, 89, 82 };

    private static final String[] MESSAGES;

    // The log and exception texts are kept XOR-encoded and decoded once here.
    static {
        String[] encoded = { "", "", "", "", "", "", "" };
        MESSAGES = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            MESSAGES[index] = decode(encoded[index]);
        }
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ KEY[i % 5]);
        }
        return new String(chars).intern();
    }

}
