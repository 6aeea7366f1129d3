package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CellSetMessage;
import com.nokia.em.bts.coreasset.message.RaeRequestMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import org.apache.log4j.Logger;

/**
 * Scenario that requests the RAE antenna data of a cell from the BTS.
 */
public class RaeQueryScenario implements Scenario {

    private Logger logger;

    /**
     * The listener for this scenario.
     */
    private ScenarioListener listener;

    /**
     * The connection to BTS.
     */
    BtsConnection connection;
    
    /**
     * Started flag. True once the scenario has been started.
     */
    boolean started = false;
    
    private Object lock = new Object();
    
    /**
     * The ID of the cell this scenario handles.
     */
    private int cellId;

    /**
     * Default constructor.
     * 
     * @param connection
     *            the connection to the BTS
     * @param listener
     *            ScenarioListener callback interface 
     * @param cellId
     *            id of the cell
     */
    public RaeQueryScenario(BtsConnection connection, ScenarioListener listener, int cellId) {
        
        logger = Logger.getLogger(this.getClass());
        this.connection = connection;
        this.listener = listener;
        this.cellId = cellId;
    }
    
    /**
     * Starts the scenario.
     * 
     * @throws IllegalStateException
     *             if the scenario has been started already
     */
    @Override
    public void start() {
        synchronized (lock) {
            if (started) {
                throw new IllegalStateException(MESSAGES[7]);
            }
            started = true;
        }
        Runner runner = new Runner();
        runner.start();
    }
    
    /**
     * Cancelling the query is not supported; this only logs and returns true.
     * 
     * @return always true
     */
    @Override
    public boolean stop() {

        logger.debug(MESSAGES[8]);
        return true;
    }

    /**
     * Sends the RAE request to the BTS and waits for status or error message.
     * 
     * @param scenarioId
     *            the ID for the new scenario
     * 
     * @return true if antenna data was passed to the listener or the busy
     *         state was reported, false otherwise
     */
    public Object sendRequest(int scenarioId) {

        if (CoreAssetFactory.isSnapshotMode()) {
            reportBusy();
            return true;
        }
        RaeRequestMessage request = new RaeRequestMessage(scenarioId, cellId);
        connection.sendToBTS(request);
        BtsMessage response = connection.receiveFromBTS(scenarioId, 
            60000L);
        if (response instanceof ResultMessage) {
            ResultMessage status = (ResultMessage) response;
            if (status.isSuccess()) {
                response = connection.receiveFromBTS(scenarioId);
                if (response instanceof CellSetMessage) {
                    logger.debug(MESSAGES[4]);
                    listener.antennaDataReceived((CellSetMessage) response);
                    return true;
                } else {
                    listener.error(28);
                    logger.error(MESSAGES[5] 
                            + response + MESSAGES[1]);
                    return false;
                }
            } else {
                logger.debug(MESSAGES[3]);
                listener.resultError(status.getErrorCode());
                return false;
            }
        } else if (response instanceof ErrorMessage) {
            logger.debug(MESSAGES[0]);
            listener.error(68);
            return false;
        } else  if (response == null) {
            logger.debug(MESSAGES[6]);
            listener.error(87);
            return false;
        } else {
            logger.debug(MESSAGES[2]);
            listener.error(28);
            return false;
        }

    }
    
private class Runner extends AsyncTask
    {
        private int scenarioId;

        /**
         * Task implementation
         */
        @Override
        protected Object doInBackground() 
        {
            scenarioId = connection.createScenario();
            return sendRequest(scenarioId);
        }

        @Override
        protected void cleanup() {
            connection.deleteScenario(scenarioId);
            started = false;
        }
    }

    /**
     * Reports that there is another scenario already running.
     */
    private void reportBusy() {

        logger.debug(MESSAGES[9]);
        listener.error(85);
    }

    private static final char[] KEY = { 4, 66, 64, 80, 5 };

    private static final String[] MESSAGES;

    // The log and exception texts are kept XOR-encoded and decoded once here.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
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
