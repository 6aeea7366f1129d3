package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.ScenarioConfigMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import org.apache.log4j.Logger;

/**
 * Hardware status scenario
 * 
 * <p>
 * This scenario sends a config message to BTS
 * & then waits for the response. The result is
 * returned to the status listener.
 * </p>
 *
 */

public class HwStatusScenario implements Scenario {
	
    
    private NodeType nodeType = NodeType.BTS;

    private boolean enable;
    private boolean block;
    private boolean unblock;
    private boolean syncAlarms;
    private Logger logger;
    private BtsConnection connection;
    private StatusListener listener;
	private int scenarioId;
	boolean started;
    
    /**
     * Creates scenario starter object
     * @param connection BTS connection object
     * @param listener  status listener
     */
    public HwStatusScenario(BtsConnection connection, StatusListener listener) {
        this.logger = Logger.getLogger(getClass());
        
        this.connection = connection;
        this.listener = listener;
    }
    
    
    /**
     * Creates scenario starter object
     * @param connection BTS connection object
     * @param listener status listener
     * @param nodeType node Type
     */
    public HwStatusScenario(BtsConnection connection, StatusListener listener, NodeType nodeType) {
    	this(connection, listener);
    	this.nodeType = nodeType;
    }
    
    
    /**
     * Creates scenario starter object
     * @param connection BTS connection object
     * @param listener status listener
     * @param nodeType node Type
     * @param enable flag passed to the config message
     * @param block flag passed to the config message
     * @param unblock flag passed to the config message
     * @param syncAlarms flag passed to the config message
     */
    public HwStatusScenario(BtsConnection connection, StatusListener listener, NodeType nodeType, boolean enable, boolean block, boolean unblock, boolean syncAlarms) {
    	this(connection, listener, nodeType);
    	this.enable = enable;
    	this.block = block;
    	this.unblock = unblock;
    	this.syncAlarms = syncAlarms;
    }
    
    @Override
    public void start() {
        if(started){
            throw new IllegalStateException(strings[3]);
        }
        started = true;
        (new HwStatusWorker(this)).start();
    }
	
    /** 
    
    @return true always
    */
    
    @Override
    public boolean stop() {
        return true;
    }
    
    /**
     * Sends the config message to BTS by using the connection object, waits
     * for the response and reports the result to the listener.
     * 
     * @return always true
     */
    protected Object doScenario() {
    	if (CoreAssetFactory.isSnapshotMode()) {
        	this.logger.debug(strings[0]);
        	listener.onFailure(85);
        	started = false;
        	return true;
    	}
        
        
    	scenarioId = this.connection.createScenario();
    	
        ScenarioConfigMessage scenarioConfig = new ScenarioConfigMessage(scenarioId, nodeType, enable, block, unblock, syncAlarms);

        this.connection.sendToBTS(scenarioConfig);
        
        listener.onRequestSent();
      
        BtsMessage response = this.connection.receiveFromBTS(scenarioId, 60000L);
        
	     if( response instanceof ResultMessage) {
	    	 ResultMessage result = (ResultMessage) response;
	    	 if( ! result.isSuccessful() ) {
	    		 listener.onFailure(result.getErrorCode());
	    	 } else {
	    		 listener.onSuccess();
	    	 }
	     } else if( response instanceof ErrorMessage ) {
	    	 listener.onFailure(68);
	     } else if( response != null ) {
	    	 logger.error(strings[2]);
	    	 listener.onFailure(28);
	     } else {
	    	 logger.error(strings[1]);
	    	 listener.onFailure(87);
	     }

	     started = false;
	     this.connection.deleteScenario(scenarioId);
		 return true;
     
    	
    }
    private static final String strings[];
    static
    {
        // decodes the messages when the class is loaded
        String[] encoded = { "", "", "", "" };
        String as[] = new String[encoded.length];
        for(int i = 0; i < encoded.length; i++)
        {
            char ac[] = encoded[i].toCharArray();
            for(int i1 = 0; i1 < ac.length; i1++)
                switch(i1 % 5)
                {
                case 0: // '\0'
                    ac[i1] ^= 0x4c;
                    break;

                case 1: // '\001'
                    ac[i1] ^= 0x6a;
                    break;

                case 2: // '\002'
                    ac[i1] ^= 0x54;
                    break;

                case 3: // '\003'
                    ac[i1] ^= 0x36;
                    break;

                default:
                    ac[i1] ^= 1;
                    break;
                }

            as[i] = (new String(ac)).intern();
        }
        strings = as;
    }
}
