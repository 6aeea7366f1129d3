/*
 * Holds the settings of a HW management start (connection, enabled flag, name, node type and
 * result callback) and controls its run. The request itself is carried out by a HwManagementWorker
 * that start creates with this instance. running guards against overlapping starts and gates stop,
 * which sets stopRequested and interrupts the current scenario id on the connection. The fields
 * are package-private and so are visible to the worker.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import org.apache.log4j.Logger;

/**
 * Hardware management scenario
 * 
 * <p>
 * This scenario sends a start message to BTS.<br>
 * After this it waits for results and returns the result with a callback.</p>
 *
 */
public class HwManagementStartScenario implements Scenario {
    
    
    /**Time to wait for the BTS response*/
    static final int RESPONSE_TIMEOUT = 120000;
    
    
    
    BtsConnection connection;

    Logger logger;
    HwManagementStartListener callback;
    
    boolean enabled;
    
    String name;

    /**
     * Set by start and checked by start and stop; nothing in this class clears it, so a second
     * start throws unless other code resets it.
     */
    boolean running;
    /**
     * Cleared at each start, so a stop from an earlier run does not carry over.
     */
    boolean stopRequested;
    
    /**
     * Only stop reads it here; it must hold the current run's id for stop to interrupt the right
     * scenario.
     */
    int scenarioId;
    /**
     * Defaults to BTS; only the five-argument constructor changes it.
     */
    NodeType nodeType = NodeType.BTS;

    private static final String ERROR_MESSAGE;

    static {
        // decodes the exception message when the class is loaded
        char[] chars = "".toCharArray();
        // XORs each character with a mask chosen by its position modulo 5; position 9, for
        // example, gives 9 % 5 = 4 and mask 25.
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 5) {
            case 0:
                mask = 39;
                break;
            case 1:
                mask = 33;
                break;
            case 2:
                mask = 80;
                break;
            case 3:
                mask = 71;
                break;
            default:
                mask = 25;
                break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        // Used as the IllegalStateException message when start is called while running is set.
        ERROR_MESSAGE = new String(chars).intern();
    }
    
    /**
     * Creates scenario starter object
     * @param connection Connection
     * @param callback result callback
     * @param enabled flag passed to the start message
     * @param name name
     */
    public HwManagementStartScenario(BtsConnection connection,
            HwManagementStartListener callback,boolean enabled, String name) {
        this.logger = Logger.getLogger(getClass());
        
        this.connection = connection;
        
        this.callback = callback;
        
        this.enabled = enabled;
        this.name = name;
        running = false;
    }
    
    
    /**
     * Creates scenario starter object
     * @param connection Connection
     * @param callback result callback
     * @param enabled flag passed to the start message
     * @param name name
     * @param nodeType node type
     */
    public HwManagementStartScenario(BtsConnection connection,
    		HwManagementStartListener callback,boolean enabled, String name, NodeType nodeType) {
    	// Delegates first, so the BTS default from the field initializer is in place before
    	// nodeType is overwritten.
    	this(connection, callback,enabled,name);
    	this.nodeType = nodeType;
    }
    
    @Override
    public boolean stop() {
        // Before a start nothing is interrupted; stop returns true in every case.
        if(running){
            stopRequested = true;
            connection.interruptScenario(this.scenarioId);
        }
        return true;
    }

    
    @Override
    public void start() {
        if(running){
            throw new IllegalStateException(ERROR_MESSAGE);
        }
        // Set before the worker is created, so a second start on this thread already sees it.
        running = true;
        stopRequested = false;
        (new HwManagementWorker(this)).start();
    }
}
