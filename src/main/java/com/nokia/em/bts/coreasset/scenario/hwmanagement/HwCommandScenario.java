package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import org.apache.log4j.Logger;

/**
 * Sends a query message to BTS and waits for the response. The status in the
 * response is reported to the status handler.
 * 
 */
public class HwCommandScenario implements Scenario {
    
    
    
    BtsConnection connection;

    Logger logger;
    StatusHandler statusHandler;

    
    boolean running;
    
    int scenarioId;
    
    NodeType nodeType = NodeType.BTS;

    private static final String ERROR_MESSAGE;

    static {
        // decodes the exception message when the class is loaded
        char[] chars = "".toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 5) {
            case 0:
                mask = 57;
                break;
            case 1:
                mask = 111;
                break;
            case 2:
                mask = 82;
                break;
            case 3:
                mask = 35;
                break;
            default:
                mask = 47;
                break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        ERROR_MESSAGE = new String(chars).intern();
    }
    
    /**
     * Creates scenario starter object
     * @param connection Connection
     * @param statusHandler status handler
     */
    public HwCommandScenario(BtsConnection connection,
    		StatusHandler statusHandler) {
        this.logger = Logger.getLogger(getClass());
        
        this.connection = connection;
        
        this.statusHandler = statusHandler;
        
        running = false;
    }
    
    
    /**
     * Creates scenario starter object with specified Node Type
     * @param connection Connection
     * @param statusHandler status callback
     * @param nodeType node type, {@link com.nokia.em.bts.rp.master.message.BtsMessage.NodeType}
     */
    public HwCommandScenario(BtsConnection connection,
    		StatusHandler statusHandler, NodeType nodeType) {
    	this(connection, statusHandler);
    	this.nodeType = nodeType;
    }
    
    @Override
    public void start() {
        if(running){
            throw new IllegalStateException(ERROR_MESSAGE);
        }
        running = true;
        (new HwCommandWorker(this)).start();
    }
    
    
    @Override
    public boolean stop() {
        connection.interruptScenario(this.scenarioId);
        return true;
    }
}
