/*
 * Drives a reset test against a BTS over a BtsConnection. start() hands the scenario to an
 * ExecuteTask. execute() resets through the controller and sends a create-test-scenario request.
 * It then reads BTS messages until the scenario completes, and finally runs the inherited
 * test-level-off and tech-log steps. Progress, errors and the final state go both to the
 * TestController and to a Reporter. The stopped flag set by stop() picks the final state at the
 * end of execute. The stopRequested flag decides whether stop() also sends an app-settings message
 * to the BTS.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.AppSettings;
import com.nokia.em.bts.coreasset.message.CoreAssetStatusMessage;
import com.nokia.em.bts.coreasset.message.CreateTestScenarioMessage;
import com.nokia.em.bts.coreasset.message.TestScenarioResponse;
import com.nokia.em.bts.coreasset.message.ProgressMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCompleteMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.TestController.TestState;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

/**
 * This class implements reset test scenario
 */
public class ResetTestScenario extends ScenarioTestBase implements Scenario {

    /**
     * Constructor
     * 
     * @param connection    BTS connection object
     * @param controller    Callback controller
     * @param techLogsDuration  Duration for downloading techlogs from this test scenario
     * @param bootDir       Boot directory
     */
    public ResetTestScenario(BtsConnection connection, TestController controller, long techLogsDuration, String bootDir) {
        // bootDir is passed as the base class's scenario name, which later tags the tech-log
        // request.
        super(connection, controller, bootDir);
        // Field initializers run right after super(), so this assignment replaces the field's
        // default of -1.
        this.techLogsDuration = techLogsDuration;
    }

    /**
     * Constructor
     * 
     * @param connection    BTS connection object
     * @param controller    Callback controller
     * @param techLogsDuration  Duration for downloading techlogs from this test scenario
     * @param bootDir       Boot directory
     * @param source        Source
     */
    public ResetTestScenario(BtsConnection connection, TestController controller, long techLogsDuration, String bootDir, NodeType source) {
        // Delegating first lets the field initializer set source to BTS, and the next line then
        // overwrites it with the caller's value.
        this(connection, controller, techLogsDuration, bootDir);
        this.source = source;
    }

    /**
     * Set before waiting for test results and cleared only after they arrive successfully; stop()
     * sends an app-settings message to the BTS only while it is set.
     */
    private boolean stopRequested = false;
    private Object stopRequestedLock = new Object();
    /**
     * Passed unchanged as the duration of every tech-log request this scenario makes; both
     * constructors assign it.
     */
    private long techLogsDuration = -1;
    // count of retries when received some unexpected coreasset status
    private int retryCount = 0;
    
    // reporter object
    private Reporter reporter = Reporter.create();

    /**
     * BTS node type sent with the start request
     */
    private NodeType source = NodeType.BTS;

    /**
     * Log texts and the payloads of the start and app-settings requests, filled once by the static
     * block through decode.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[16];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        strings[13] = decode("");
        strings[14] = decode("");
        strings[15] = decode("");
        STRINGS = strings;
    }

    /**
     * Decodes a string constant stored in encoded form.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its position modulo 5, so the keys repeat
        // every five characters; for example position 7 gives 7 % 5 = 2 and key 1. The result is
        // interned so equal constants share one instance.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
            case 0:
                key = 11;
                break;
            case 1:
                key = 24;
                break;
            case 2:
                key = 1;
                break;
            case 3:
                key = 5;
                break;
            default:
                key = 32;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
    
    /**
     * Runs the reset test and requests the tech logs afterwards.
     */
    final Object execute()
    {   
        // Resetting is reported as completed right after beginReset, with no BTS exchange in
        // between.
        controller.beginReset();
        reporter.report(TestState.RESETTING_COMPLETED);

        // Initialize BTS
        final boolean result = sendStartRequest();
        // On failure the controller already has the error code. The log download still runs, with
        // testCompleted false, so its own failures are only logged.
        if(! result)
        {
            // Reporting is done in sendStartRequest()
            reporter.report(TestState.TESTING_FAILED);
            // However, we still have to download logs
            runTechLogScenario(techLogsDuration, false);
            // Returns a boxed Boolean, since execute's result type is Object.
            return result;
        }
        
        // From here until the results arrive, stop() will also send an app-settings message to the
        // BTS.
        setStopRequested(true);

        controller.beginTesting();
        reporter.report(TestState.TESTING_STARTED);
        
        // Start waiting for the BTS response
        final boolean testReport = awaitTestResults();
        if(!testReport)
        {   
            reporter.report(TestState.TESTING_FAILED);
            // However, we still have to download logs
            runTechLogScenario(techLogsDuration, false);
            return testReport;
        }
        
        // Reached only on a successful result; on the failure path above the flag stays set.
        setStopRequested(false);

        // Request tech logs
        final boolean logScenarioResult = runTechLogScenario(techLogsDuration, true);
        // Passing true above makes test-level and tech-log failures reach the controller as error
        // codes.
        if(!logScenarioResult)
        {
            reporter.report(TestState.REST_OR_ATION_FAILED);
            return logScenarioResult;
        }

		// stop() may have been called at any point during the run; its flag alone decides whether
		// stopped or completed is reported.
		if (getStopped()){
			controller.stopTesting();
			reporter.report(TestState.TESTING_STOPPED);
		} else{
			controller.completeTesting();
			reporter.report(TestState.TESTING_COMPLETED);
		}
						
        return logScenarioResult;
    }

    /**
     * Sends the start request to the BTS and checks the response.
     */
    private boolean sendStartRequest()
    {
    	// Each call gets a fresh scenario id, which tags the request and selects this scenario's
    	// reply.
    	scenarioId = connection.createScenario();
    	
        final CreateTestScenarioMessage message = new CreateTestScenarioMessage(scenarioId, STRINGS[4], source);
        connection.sendToBTS(message);

        // Waits up to 60000 ms. An ErrorMessage maps to code 68. Any other reply that is not a
        // TestScenarioResponse maps to 28, including null, since instanceof is false for null.
        final BtsMessage btsMessage = connection.receiveFromBTS(scenarioId, 60000 /* one minute */);
        final int ERROR_CODE;
        if(btsMessage instanceof ErrorMessage)
        {
            logger.debug(STRINGS[3]);
            ERROR_CODE = 68;
            controller.reportError(ERROR_CODE);
            return false;
        }

        if(!(btsMessage instanceof TestScenarioResponse))
        {
            logger.error(STRINGS[6]);
            ERROR_CODE = 28;
            controller.reportError(ERROR_CODE);
            return false;
        }
        
        final TestScenarioResponse er = (TestScenarioResponse) btsMessage;
        final int ERROR_NOERROR = 34;
        // Only result code 34 counts as success. Any other code is forwarded to the controller as
        // the error itself, so a response code of 12 is reported as 12.
        if(er.getResultCode() != ERROR_NOERROR )
        {
            logger.error(STRINGS[2] + er.getResultCode() + "");
            controller.reportError(er.getResultCode());
            return false;
        }

        logger.debug(STRINGS[5]);
        return true;
    }
    
    /**
     * Reads messages for the current scenario id one at a time, each with a 60000 ms wait. A
     * completion message returns true, and an error or unexpected message returns false; progress
     * and status messages keep the loop going.
     */
    private boolean awaitTestResults() {
    	boolean testStarted = false;
    	
        while(true)
        {
            final BtsMessage nextMessageToReceive = connection.receiveFromBTS(this.scenarioId, 60000 /* one minute */); 

            if(nextMessageToReceive instanceof ErrorMessage)
            {
                logger.debug(STRINGS[7]);
                final int ERROR_CODE = 68;
                controller.reportError(ERROR_CODE);
                return false;
            }

            if(nextMessageToReceive instanceof ProgressMessage)
            {
                final ProgressMessage progress = (ProgressMessage) nextMessageToReceive;
                logger.debug(STRINGS[11] + progress.getProgress() + STRINGS[12] + progress.getStep() + "");
                // Once a status of 34 has been seen, progress is no longer passed to the reporter
                // or controller.
                if (testStarted) {
                	// progress after the test has started is only logged
                	logger.debug(STRINGS[9]);
                }
                else {
	                reporter.report(progress);
	                controller.reportProgress(progress.getProgress(), progress.getStep());
                }
            }
            else if(nextMessageToReceive instanceof ScenarioCompleteMessage)
            {
                final ScenarioCompleteMessage completeMsg = (ScenarioCompleteMessage) nextMessageToReceive;
                int resultCode = completeMsg.getResultCode();
                
                logger.debug(STRINGS[8] + resultCode + "");
                reporter.report( completeMsg );
                controller.reportComplete(resultCode);
                return true;
            }
            else if(nextMessageToReceive instanceof CoreAssetStatusMessage)
            {
                final CoreAssetStatusMessage statusMsg = (CoreAssetStatusMessage) nextMessageToReceive;
                logger.debug(STRINGS[10] + statusMsg.getStatus() + "");
                // Status 34 marks the test as started. Other statuses resend the app settings up
                // to two times, then the status goes to the controller and the counter resets. For
                // example, three non-34 statuses in a row give 0 to 1 with a resend, 1 to 2 with a
                // resend, then a report and a reset to 0.
                if (statusMsg.getStatus() == 34) {
                	testStarted = true;
                } else {
                	logger.error(STRINGS[15] + retryCount + "");
	            	// retryCount is an instance field, so its count carries over between status
	            	// messages and is cleared only after reporting.
	            	if (retryCount<2) {
	            		// send the app settings request to the BTS again
	                	++retryCount;
	                	AppSettings appSettings = new AppSettings(scenarioId, STRINGS[14]);
	                	connection.sendToBTS(appSettings);
	            	} else {
	                    controller.reportStatus(statusMsg.getStatus());
	                    retryCount = 0;
	            	}
				}
            }
            else
            {
                // Any other message type, including a null return, ends the wait with error code
                // 28.
                logger.error(STRINGS[13]);
                controller.reportError(28);
                return false;
            }
        }
    
    }
    
    /**
     * Set stop requested status
     * 
     * @param value Desired value
     */
    private void setStopRequested(boolean value) {
        // The dedicated lock makes writes made by execute visible to stop() and back.
        synchronized (stopRequestedLock) {
            this.stopRequested = value;
        }
    }
    
    /**
     * Get stop requested status
     * 
     * @return Status
     */    
    private boolean getStopRequested() {
        synchronized (stopRequestedLock) {
            return this.stopRequested;
        }
    }
    
    /**
     * @see com.nokia.em.bts.coreasset.scenario.Scenario#start()
     */
    @Override
    public void start() {
        // A second call throws IllegalStateException; started is set before the task is started.
        if (getStarted()) throw new IllegalStateException(STRINGS[1]);
        setStarted(true);
        new ExecuteTask(this).start();
    }

    /**
     * @see com.nokia.em.bts.coreasset.scenario.Scenario#stop()
     */
    @Override
    public boolean stop() {
    	// Calling stop before start does nothing and still reports success.
    	if (!getStarted()) return true;
    	setStopped(true);
    	// While this flag is set, scenarioId still holds the start request's id, so the app
    	// settings are tagged for the running test.
    	if (getStopRequested()) {
    		AppSettings appSettings = new AppSettings(scenarioId, STRINGS[0]);
    		connection.sendToBTS(appSettings);
    	}
        return true;
    }

    /**
     * Get source node type
     * 
     * @return Source node type
     */
    public NodeType getSource() {
        return this.source;
    }
    
    /**
     * Set source node type
     * 
     * @param value Source node type
     */
    public void setSource(NodeType value) {
        // source is read only when the start request is built, so later changes do not affect a
        // request already sent.
        this.source = value;
    }
}
