/*
 * Holds shared state and steps for BTS test scenarios: the connection, the controller, a scenario
 * name and the current scenario id. It also keeps started and stopped flags, each guarded by its
 * own lock. runTechLogScenario first asks the BTS to switch its test level off and, only if that
 * succeeds, sends a tech-log file request. Each step opens a new scenario on the connection, sends
 * one message and waits up to 60000 ms for one reply. The testCompleted flag decides whether
 * failures reach the controller or are only logged.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.coreasset.message.TechLogRequestMessage;
import com.nokia.em.bts.coreasset.message.TestLevelRequest;
import com.nokia.em.bts.coreasset.scenario.btstests.TestController.TestLevel;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileRequest;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ScenarioTestBase {

    private boolean started = false;
    private Object startedLock = new Object();
    private boolean stopped = false;
    private Object stoppedLock = new Object();
    /**
     * Filled by the static block through decode, like the log texts in STRINGS.
     */
    protected static final String MESSAGE_TAG;
    private static final String[] STRINGS;
    protected BtsConnection connection;
    protected TestController controller;
    protected String scenarioName;    
    /**
     * Overwritten by each createScenario call, here and in the subclass, so it names the most
     * recent exchange.
     */
    protected int scenarioId;
    /**
     * Uses the runtime class, so subclass instances log under the subclass name.
     */
    protected Logger logger = Logger.getLogger(this.getClass());

    static {
        MESSAGE_TAG = decode("");
        String[] strings = new String[9];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        STRINGS = strings;
    }

    /**
     * Decodes a string constant stored in encoded form.
     */
    private static String decode(String encoded) {
        // Uses the same XOR-by-position-modulo-5 scheme as ResetTestScenario, but with a different
        // key set; for example position 3 uses key 53.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
            case 0:
                key = 22;
                break;
            case 1:
                key = 66;
                break;
            case 2:
                key = 60;
                break;
            case 3:
                key = 53;
                break;
            default:
                key = 101;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
    
    protected ScenarioTestBase(BtsConnection connection, TestController controller, String name) {
        this.connection = connection;
        this.controller = controller;
        this.scenarioName = name;
    }
    
    /**
     * Runs only the first step of the tech-log sequence, with error reporting off, so failures are
     * only logged.
     */
    protected boolean turnOffTestLevel() {
        return sendTestLevelOff(false);
    }
    
    protected boolean runTechLogScenario(long testDuration, boolean testCompleted) {
    	// If turning the test level off fails, no tech-log request is sent.
    	if (!sendTestLevelOff(testCompleted))
    		return false;
        // Booting up the scenario worked, continue with the logfiles scenario
        return sendTechLogRequest(testDuration, testCompleted);
    }
    
    /**
     * Each flag has its own lock, so checking started never waits on an update to stopped.
     */
    protected void setStopped(boolean value) {
        synchronized (stoppedLock) {
            this.stopped = value;
        }
    }
    
    protected boolean getStopped() {
        synchronized (stoppedLock) {
            return this.stopped;
        }
    }

    protected void setStarted(boolean value) {
        synchronized (startedLock) {
            this.started = value;
        }
    }
    
    protected boolean getStarted() {
        synchronized (startedLock) {
            return this.started;
        }
    }
    
    /**
     * This method sends OFF test level to BTS.
     * @param testCompleted True if real test was completed successfully; errors are reported to the controller only then
     * @return True if the BTS accepted the OFF test level, false otherwise
     */
    private boolean sendTestLevelOff(boolean testCompleted)
    {
        // Opens a new scenario id for this exchange, replacing the one used before.
        scenarioId = connection.createScenario();
        
        TestLevelRequest testLevelMsg = new TestLevelRequest(scenarioId, TestLevel.OFF.getTestLevelString());        
        connection.sendToBTS(testLevelMsg);

        final BtsMessage btsMessage = connection.receiveFromBTS(scenarioId, 60000);
        final int ERROR_CODE;    
                
        // Error mapping: an ErrorMessage gives 68, a reply of another type or null gives 30, and a
        // ResultCodeMessage whose code is not 36 also gives 30. Codes are passed to the controller
        // only when testCompleted is true.
        if(btsMessage instanceof ErrorMessage)
        {
            logger.debug(STRINGS[7]);
            ERROR_CODE = 68;
            if (testCompleted)
           	 	controller.reportError(ERROR_CODE);
            return false;
        }
               
        if(!(btsMessage instanceof ResultCodeMessage))
        {
            logger.error(STRINGS[8]);
            ERROR_CODE = 30;
            if (testCompleted)
           		controller.reportError(ERROR_CODE);
            return false;
        }
         
        ResultCodeMessage trLevelRespMessage = (ResultCodeMessage)btsMessage; 
        
        if(trLevelRespMessage.getCode() != 36)
        {
            logger.error(STRINGS[6]);
            ERROR_CODE = 30;
            if (testCompleted)
           	 	controller.reportError(ERROR_CODE);
            return false;
        }
        
        logger.debug(STRINGS[5]);
        return true;
    }

	/**
	 * A fixed id carried inside each TechLogFileRequest, separate from the per-request scenarioId
	 * put on the message itself.
	 */
	protected final static long TECH_LOG_SCENARIO_ID = 427;
    
    private boolean sendTechLogRequest(long testDuration, boolean testCompleted)
    {
        scenarioId = connection.createScenario();
        
        // The single file request covers testDuration and is tagged with scenarioName.
        TechLogFileRequest techlogFile = new TechLogFileRequest(TECH_LOG_SCENARIO_ID, testDuration, scenarioName);
        
        List<TechLogFileRequest> techlogFiles = new ArrayList<TechLogFileRequest>();
        techlogFiles.add(techlogFile);
        
        TechLogRequestMessage techlogMessage = new TechLogRequestMessage(this.scenarioId, this.scenarioName, STRINGS[3], techlogFiles);
        
        connection.sendToBTS(techlogMessage);

        // The reply is matched by the new scenario id and checked like the test-level reply: code
        // 36 is success, an ErrorMessage gives 68, anything else gives 30.
        final BtsMessage btsMessage = connection.receiveFromBTS(scenarioId, 60000);
        final int ERROR_CODE;    
                
        if(btsMessage instanceof ErrorMessage)
        {
            logger.debug(STRINGS[1]);
            ERROR_CODE = 68;
            if (testCompleted)
            	controller.reportError(ERROR_CODE);
            return false;
        }
               
        if(!(btsMessage instanceof ResultCodeMessage))
        {
            logger.error(STRINGS[2]);
            ERROR_CODE = 30;
            if (testCompleted)
            	controller.reportError(ERROR_CODE);
            return false;
        }
         
        ResultCodeMessage techLogResponse = (ResultCodeMessage)btsMessage; 
        
        if(techLogResponse.getCode() != 36)
        {
            logger.error(STRINGS[0]);
            ERROR_CODE = 30;
            if (testCompleted)
            	controller.reportError(ERROR_CODE);
            return false;
        }
        
        logger.debug(STRINGS[4]);
        return true;
    }
}
