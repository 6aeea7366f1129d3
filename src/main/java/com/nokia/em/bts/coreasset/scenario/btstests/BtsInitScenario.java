/*
 * Runs a device initialization-and-reset sequence on a background thread, and doubles as a
 * snapshot listener that writes the shared status as a report. `runInitAndReset` goes through
 * three stages in order: it requests a test level, reads a transaction id, and applies the test
 * level, each with a fresh scenario id and a timed wait for the reply. It then starts a reset,
 * waits out the busy state reports and confirms with a create-scenario request. Each stage records
 * its outcome in the shared `InitStatusTracker` singleton and reports errors to the controller.
 * `getStopped()` is checked between stages so a `stop()` request can end the run.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.ApplyTestLevelRequest;
import com.nokia.em.bts.coreasset.message.CreateScenarioRequest;
import com.nokia.em.bts.coreasset.message.ScenarioDescriptor;
import com.nokia.em.bts.coreasset.message.ScenarioIdMessage;
import com.nokia.em.bts.coreasset.message.ScenarioIdRequest;
import com.nokia.em.bts.coreasset.message.StartScenarioRequest;
import com.nokia.em.bts.coreasset.message.BtsStateMessage;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.coreasset.message.TestLevelRequest;
import com.nokia.em.bts.coreasset.message.ScenarioCompleteMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.TestController.ScenarioState;
import com.nokia.em.bts.coreasset.scenario.btstests.TestController.TestLevel;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ScenarioParameter;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProcess;
import com.nokia.em.bts.rp.master.tool.AsyncTask;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;
import com.nokia.em.poseidon.services.snapshot.save.SnapshotSaveRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class contains the scenario logic for initializing BTS API and resetting BTS.
 * 
 */
public class BtsInitScenario extends ScenarioTestBase implements Scenario, SnapshotListener {
    
    //transactionId from BTS
    private long transactionId = -1;
    
    //ScenarioState tracker
    private InitStatusTracker statusTracker = InitStatusTracker.getInstance();
    
	private static final String RESERVED_TEXT_FIRST;
	private static final String RESERVED_TEXT_SECOND;
	
	/**
	 * Passed as the timeout argument to `saveProcess.startTask` when a snapshot write begins.
	 */
	private static final int SAVE_PROCESS_TIMEOUT = 10000;
	
    /**
     * Sent in the scenario id request; it stays `BTS` unless the five-argument constructor or
     * `setTargetType` changes it before `readScenarioId` runs.
     */
    private BtsMessage.NodeType targetType = BtsMessage.NodeType.BTS;
    
    //Enum to hold test level info 
    private TestLevel testLevel = null;
    
    //string table, decoded once at class load
    private static final String[] STRINGS;
    
    static {
        // The decoding runs once, when the class loads, so every instance shares the same decoded
        // texts.
        RESERVED_TEXT_FIRST = decode("");
        RESERVED_TEXT_SECOND = decode("");
        // Every log message, XML tag name, path piece and report fragment in this class is read
        // from this table by fixed index, so removing or reordering an entry shifts every later
        // index and breaks the lookups.
        STRINGS = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }
    
    /**
     * XORs every character with a key that repeats every five characters.
     */
    private static String decode(String encoded) {
        // The input is copied to a char array, each char is XORed in place, and a new string is
        // built; because XOR undoes itself, decoding an output a second time gives back the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the position modulo 5, so positions 0, 5, 10 and so on share
            // one key, positions 1, 6, 11 and so on share the next, and the cycle repeats.
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded texts share one instance.
        return new String(chars).intern();
    }
    
    /**
     * Constructor.
     * @param connection BtsConnection
     * @param controller BtsController
     * @param testLevel - TestLevel enum with test level info
     * @param scenarioName string to identify scenario
     */
    public BtsInitScenario(BtsConnection connection, BtsController controller, TestLevel testLevel, String scenarioName) {        
        // With this constructor `targetType` keeps its default of `BTS`.
        super(connection, controller, scenarioName);
        this.testLevel = testLevel;
    }
    /**
     * Constructor.
     * @param connection BtsConnection
     * @param controller BtsController
     * @param testLevel - TestLevel enum with test level info
     * @param scenarioName string to identify scenario
     * @param targetType node type the scenario id is requested for
     */    
    public BtsInitScenario(BtsConnection connection, BtsController controller, TestLevel testLevel, String scenarioName, BtsMessage.NodeType targetType) { 
            super(connection, controller, scenarioName);
            this.testLevel = testLevel;
            this.targetType = targetType;
    }
    
    /**
     * Getter method for transactionId
     * @return unique identifier for restart scenario
     */
    public long getTransactionId() {
        // Stays -1 until `readScenarioId` succeeds; the reset failure paths pass it to
        // `runTechLogScenario` even when it is still -1.
        return transactionId;
    }

    /**
     * Actual test logic for the scenario.
     * @return boolean value indicating did the run complete successfully
     */
	final Object runInitAndReset() {
        // In debug mode no device traffic happens: status comes from the settings XML and the
        // method reports success without changing the tracker state.
        if (CoreAssetFactory.isDebug()) {
            logger.debug(STRINGS[26]);
            loadSettingsFromXml();
            return true;
        }
        
        controller.initializationStarted();
        statusTracker.setState(ScenarioState.INITIALIZING_STARTED);
		// A stop requested before any message is sent needs no cleanup, so the run just records
		// the stopped state.
		if (getStopped()) {
			statusTracker.setState(ScenarioState.INITIALIZING_STOPPED);
			return false;
		}
        
        // 1. Request test level to BTS
        boolean success = requestTestLevel(testLevel.getTestLevelString());
        // Unlike the later failures, a failed test level request returns without calling
        // `turnOffTestLevel`.
        if (success == false) {
        	statusTracker.setState(ScenarioState.INITIALIZING_FAILED);
        	return false;
        } else if (getStopped()) {
			statusTracker.setState(ScenarioState.INITIALIZING_STOPPED);
			turnOffTestLevel();
			return false;
		}
        
        // 2. Request scenarioId for getting BTS unique identifier
        success = readScenarioId();
        // From this step on, every failure or stop during initialization calls `turnOffTestLevel`
        // before returning.
        if (success == false) {
        	statusTracker.setState(ScenarioState.INITIALIZING_FAILED);
        	turnOffTestLevel();
        	return false;
		} else if (getStopped()) {
			statusTracker.setState(ScenarioState.INITIALIZING_STOPPED);
			turnOffTestLevel();
			return false;
		}

        // 3. Apply test level to connected BTS
        success = applyTestLevel(testLevel);
        if (success == false) {
        	statusTracker.setState(ScenarioState.INITIALIZING_FAILED);
        	turnOffTestLevel();
        	return false;
        }
        // Initialization is reported complete only after all three requests have returned success.
        controller.initializationCompleted();
        statusTracker.setState(ScenarioState.INITIALIZING_COMPLETED);
        
        controller.resetStarted();
        // 4. Wait for reset done message and restart the BTS
    	statusTracker.setState(ScenarioState.RESETTING_STARTED);
        // Once resetting has begun, failures and stops call `runTechLogScenario` with the
        // transaction id instead of `turnOffTestLevel`.
        if (getStopped()) {
			statusTracker.setState(ScenarioState.RESETTING_STOPPED);
			runTechLogScenario(transactionId, false);
			return false;
		}
        // `waitForResetDone` also returns true when it leaves its loop because of a stop, so the
        // stop check below is what turns that case into the stopped state.
        success = waitForResetDone();
        if (success == false) {
			statusTracker.setState(ScenarioState.RESETTING_FAILED);
			runTechLogScenario(transactionId, false);
        	return false;
        } else if (getStopped()) {
			statusTracker.setState(ScenarioState.RESETTING_STOPPED);
			runTechLogScenario(transactionId, false);
			return false;
		}
        // The return value of the whole run is the result of this confirmation, and the tracker
        // state is changed only when it fails.
        success = confirmReset();
        if (success == false) {
			statusTracker.setState(ScenarioState.RESETTING_FAILED);
			runTechLogScenario(transactionId, false);
        }
		
        return success;
    }
    
    /**
     * If debugMode is on then ScenarioStatus is read from xml. Not from reading BTS.
     */
	private void loadSettingsFromXml() {
	    // Without a base URL no path can be built, so the method logs and leaves the controller
	    // untouched.
	    URL url = CoreAssetFactory.getBaseUrl();
	    if (url == null) {
	        logger.error(STRINGS[38]);
	        return;
	    }
		// The file path is the base URL's file part joined by settings separators to fixed table
		// entries; a `null` result skips all controller updates.
		Node statusNode = FileArchiveTool.readXml(url.getFile() + CoreAssetFactory.DEFAULT_SETTINGS + 
		        STRINGS[45] + CoreAssetFactory.DEFAULT_SETTINGS + STRINGS[44] + STRINGS[37]);
		
		if (statusNode != null) {
			NodeList scenarioList = statusNode.getOwnerDocument().getElementsByTagName(STRINGS[40]);
			// Each matching element is turned into a descriptor on its own, so a malformed element
			// is logged and skipped while the rest are still added.
			for(int i = 0; i < scenarioList.getLength(); i++) {
				Node scenDescNode = scenarioList.item(i);
                try {
                    ScenarioDescriptor scenarioDescriptor = new ScenarioDescriptor(0, scenDescNode);
                    controller.addScenario(scenarioDescriptor.getId(), scenarioDescriptor.getDescription());
                } catch (Exception e) {
					logger.warn(STRINGS[42]);
                }
            }
			
			NodeList completeList = statusNode.getOwnerDocument().getElementsByTagName(STRINGS[36]);
			// Only the first completion element is used, even when several exist.
			if (completeList.getLength() > 0) {
		        Node scenComplNode = completeList.item(0);
		        try {
                    ScenarioCompleteMessage scenarioCompleteMessage = new ScenarioCompleteMessage(0, scenComplNode);
                    controller.setScenarioComplete(scenarioCompleteMessage.getResultCode());
                } catch (Exception e) {
					logger.warn(STRINGS[43]);
                }
			}
			// If the state element is absent, an empty status text is passed on.
			String stateString = "";
			NodeList stateList = statusNode.getOwnerDocument().getElementsByTagName(STRINGS[41]);
            if (stateList.getLength() > 0) {
                stateString = stateList.item(0).getTextContent();
            }
            ScenarioState state = ScenarioState.NOT_STARTED;
            NodeList scenarioStateNodeList = statusNode.getOwnerDocument().getElementsByTagName(STRINGS[39]);
			if (scenarioStateNodeList.getLength() > 0) {
				String scenReason = scenarioStateNodeList.item(0).getTextContent();
				// The comparison ignores case and does not stop at a match, so the last matching
				// constant wins; with no match the state stays `NOT_STARTED`.
				for(ScenarioState scenState : ScenarioState.values()) {
					if (scenState.toString().equalsIgnoreCase(scenReason)) {
						state = scenState;
					}
				}
			}
			
			int progress = 0;
			NodeList progressList = statusNode.getOwnerDocument().getElementsByTagName(STRINGS[46]);
			if (progressList.getLength() > 0) {
				Node progresNode = progressList.item(0);
				// The text must parse as an integer; a `NumberFormatException` here is not caught
				// and ends the debug load before `setScenarioStatus` runs.
				progress = new Integer(progresNode.getTextContent());
			}
			controller.setScenarioStatus(stateString, state, progress);
			
		}
	}
	
	
	/**
	 * Request for test level
	 * @param testLevelString - string indicating requested test level
	 */
	private boolean requestTestLevel(String testLevelString) {
        // Each request gets a new scenario id, overwriting the field, and the reply is read by
        // that id with a 60000 timeout; an `ErrorMessage` maps to error 68, and any other
        // non-matching reply, including `null`, maps to error 28.
        scenarioId = connection.createScenario(); 
		TestLevelRequest testLevelRequest = new TestLevelRequest(scenarioId, testLevelString);
        connection.sendToBTS(testLevelRequest);
        BtsMessage message = connection.receiveFromBTS(scenarioId, 60000);
        
        if (message instanceof ErrorMessage) {
            logger.debug(STRINGS[30]);
            controller.setInitializationError(68);
        	return false;
        } else if (!(message instanceof ResultCodeMessage)) {
        	logger.error(STRINGS[27]);
    		controller.setInitializationError(28);
            return false;
        }
        // The test level is recorded and this object registered for snapshots as soon as any
        // `ResultCodeMessage` arrives, before its code is checked.
        statusTracker.setTestLevel(testLevelString);
        CoreAssetFactory.registerSnapshotListener(this);
        
        ResultCodeMessage testLevelAckMessage = (ResultCodeMessage) message;
        // Code 36 is the only accepted acknowledgement; any other code reports error 37.
        if (testLevelAckMessage.getCode() != 36) {
        	logger.error(STRINGS[29]);
    		controller.setInitializationError(37);
            return false;
        } else {
        	logger.debug(STRINGS[28]);
        	return true;
        }
	}
	
	/**
	 * Request scenario id
	 */
	private boolean readScenarioId() {
        // The request carries `targetType`, so changing it with `setTargetType` affects only later
        // runs of this step.
        scenarioId = connection.createScenario(); 
		ScenarioIdRequest request = new ScenarioIdRequest(scenarioId, scenarioName, this.targetType);
		connection.sendToBTS(request);
		BtsMessage message = connection.receiveFromBTS(scenarioId, 60000);
		
		if (message instanceof ErrorMessage) {
			logger.debug(STRINGS[24]);
			controller.setInitializationError(68);
            return false;
        } else if (!(message instanceof ScenarioIdMessage)) {
        	logger.error(STRINGS[22]);
    		controller.setInitializationError(28);
    		return false;
        }
		ScenarioIdMessage idMessage = (ScenarioIdMessage) message;
		Map map = idMessage.getParameters();
		// make sure the map contains the transaction id
		if (!map.containsKey(427L)) {
		    logger.error(STRINGS[21]);
		    controller.setInitializationError(28);
		    return false;
		}
		// The map value is cast to `Long`, so a value of another type would throw
		// `ClassCastException` here.
		transactionId = (Long) idMessage.getParameters().get(427L);
		logger.debug(STRINGS[23] + transactionId + "");
		return true;
	}
	
	/**
	 * Apply Test level to BTS
	 */
	private boolean applyTestLevel(TestLevel testLevel) {
        scenarioId = connection.createScenario(); 
		// The given constant is always among `values()`, so the loop always stops on a match; if
		// an earlier constant shares the same numeric level, that earlier constant's parameter
		// value is sent.
		TestLevel [] testLevels = TestLevel.values();
        int i = 0;
        for (; i < testLevels.length; i++) {
            if (testLevel.getTestLevel() == testLevels[i].getTestLevel()) {
                break;
            }
        }
        List<ScenarioParameter> scenarioParams = new ArrayList<ScenarioParameter>();
        // The single parameter reuses key 427L with the matched level's parameter value.
        ScenarioParameter param = new ScenarioParameter(
                427L, testLevels[i].getParamValue(), scenarioName);
        scenarioParams.add(param);
		ApplyTestLevelRequest applyTestLevelRequest = new ApplyTestLevelRequest(scenarioId, scenarioName, 
		        STRINGS[31], scenarioParams);
        connection.sendToBTS(applyTestLevelRequest);
		
        BtsMessage message = connection.receiveFromBTS(scenarioId, 60000);

        if (message instanceof ErrorMessage) {
            logger.debug(STRINGS[35]);
            controller.setInitializationError(68);
            return false;
        } else if (!(message instanceof ResultCodeMessage)) {
            logger.error(STRINGS[33]);
            controller.setInitializationError(28);
            return false;
        }
        ResultCodeMessage result = (ResultCodeMessage) message;
        // As with the test level request, code 36 is the only accepted result and any other code
        // reports error 37.
        if (result.getCode() != 36) {
            logger.error(STRINGS[32]);
            controller.setInitializationError(37);
            return false;
        } else {
            logger.debug(STRINGS[34]);
            return true;
        }
	}
	
	
	/**
	 * Waits while the BTS state messages report state 52.
	 * @return boolean value indicating success of waiting and restarting BTS.
	 */
	private boolean waitForResetDone() {
        // A `StartScenarioRequest` begins the reset; the first reply must be a state message, and
        // it is awaited for up to 480000.
        scenarioId = connection.createScenario(); 
		StartScenarioRequest paramCopyReq = new StartScenarioRequest(scenarioId);
		connection.sendToBTS(paramCopyReq);
	    
		// If the first state is not 52, the loop below is skipped and the wait counts as finished
		// at once.
		BtsMessage message = connection.receiveFromBTS(scenarioId, 480000);
		int status = -1;
		if (message instanceof ErrorMessage) {
            logger.error(STRINGS[16]);
            controller.setResetError(68);
            return false;
		} else if (message instanceof BtsStateMessage) {
		    BtsStateMessage stateMessage = (BtsStateMessage) message;
		    status = stateMessage.getState();
        } else {
        	logger.error(STRINGS[20]);
    		controller.setResetError(28);
            return false;
		}

        boolean rebooted = false;

        // Polling continues while the state is 52 and no stop has been requested; each wait is
        // again up to 480000.
        while(status == 52 && !getStopped()) {
			if(status == 52) {
				rebooted = true;
			}
			message = connection.receiveFromBTS(scenarioId, 480000);
			// check what is the message
            if (message instanceof BtsStateMessage) {
				BtsStateMessage baseBandStatusMessage = (BtsStateMessage) message;
				status = baseBandStatusMessage.getState();
            } else if (message instanceof ErrorMessage) {
			    logger.debug(STRINGS[18]);
			    controller.setResetError(68);
			    return false;
            } else {
                logger.error(STRINGS[19]);
                // A `null` reply ends the wait with error 28, while any other unexpected message
                // type keeps the last state and is retried after a pause.
                if (message == null) {
                    controller.setResetError(28);
                    return false;
                }
            	try {
					// An interrupt only cuts the pause short, and polling continues.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// keep polling
				}
            }
		}
        // in case of success log successMessage.
    	logger.debug(STRINGS[17]);
		// Reached when the state leaves 52 or when a stop is requested; the caller tells these two
		// cases apart.
		return true;
	}
	
	/**
	 * Sends a `CreateScenarioRequest` with the flag `true` and waits up to 60000; only a
	 * successful `ResultMessage` returns true, an unsuccessful one passes its own error code to
	 * the controller, an `ErrorMessage` maps to 68, and anything else, including `null`, maps to
	 * 28.
	 */
	private boolean confirmReset() {
        scenarioId = connection.createScenario(); 
        CreateScenarioRequest createScenarioRequest = new CreateScenarioRequest(
                scenarioId, true);
        connection.sendToBTS(createScenarioRequest);
	    BtsMessage btsMessage = connection.receiveFromBTS(scenarioId, 60000);
        
        if(btsMessage instanceof ResultMessage) {
            if (((ResultMessage) btsMessage).isSuccessful()) {
                logger.debug(STRINGS[13]);
                return true;
            } else {
                ResultMessage resultMessage = (ResultMessage) btsMessage;
                controller.setResetError(resultMessage.getErrorCode());
                return false;
            }
        } else if (btsMessage instanceof ErrorMessage) {
        	logger.error(STRINGS[15]);
        	controller.setResetError(68);
        } else {
	        logger.error(STRINGS[14]);
			controller.setResetError(28);
		}	
		return false;
	}
	

	/**
	 * Builds the report text from the shared tracker by wrapping each value in fixed table
	 * fragments: first the error code, then one block per recorded scenario in the tracker's
	 * order, a completion block only when a completion message exists, and finally the state and
	 * progress.
	 */
	private String buildReport() {
        StringBuilder sb = new StringBuilder(STRINGS[54]);
        String errorcode = statusTracker.getErrorCode();
        sb.append(STRINGS[63]).append(errorcode).append(STRINGS[49]);
        // The scenario collection is not generic, so each element is cast to `ScenarioDescriptor`.
        Iterator iterator = statusTracker.getScenarios().iterator();
        while (iterator.hasNext()) {
            ScenarioDescriptor descriptor = (ScenarioDescriptor) iterator.next();
            sb.append(STRINGS[62]);
            sb.append(STRINGS[56]).append(descriptor.getName()).append(STRINGS[52]);
            sb.append(STRINGS[57]).append(descriptor.getId()).append(STRINGS[68]);
            sb.append(STRINGS[53]).append(descriptor.getTimeStamp()).append(STRINGS[59]);
            sb.append(STRINGS[55]);
        }
        ScenarioCompleteMessage completeMessage = statusTracker.getScenarioComplete();
        // Without a completion message the report simply has no completion block.
        if (completeMessage != null) {
            sb.append(STRINGS[69]);
            sb.append(STRINGS[58]).append(completeMessage.getName()).append(STRINGS[48]);
            sb.append(STRINGS[61]).append(completeMessage.getResultCode()).append(STRINGS[67]);
            sb.append(STRINGS[66]);
        }
        
        ScenarioState scenarioState = statusTracker.getState();
        sb.append(STRINGS[65]).append(scenarioState.toString()).append(STRINGS[51]);
        int progress = statusTracker.getProgress();
        sb.append(STRINGS[60]).append(progress).append(STRINGS[50]);
        
        sb.append(STRINGS[64]);
        return sb.toString();
	}
	
	@Override
    public void start() {
      // A scenario instance runs at most once; any later call to `start()` throws, even after the
      // first run has ended.
      if (getStarted()) {
          throw new IllegalStateException(STRINGS[47]);
      }  
      // run the scenario in its own thread so it won't block other processes.
      setStarted(true);
      // The started flag is set before the task launches, so a second call made while the task is
      // still starting up is already rejected.
      new AsyncTask() {
          @Override
          protected Object doInBackground() {
              return runInitAndReset();
          }
      }.start();
    }
    
    // request the running scenario to stop
    @Override
    public boolean stop() {
        // Only sets the flag; the running task sees it at its next `getStopped()` check, and the
        // method always reports success.
        setStopped(true);
        return true;
    }
    
    //This method returns the list of saving tasks that will be implemented when saving process
    //Is started
    @Override
    public Collection getSavingTasks(SnapshotSaveRequest snapshotSaveRequest) {
        // One task name is returned, matching the single report file written by `save`.
        List<String> savingTasksList = new ArrayList<String>();
        savingTasksList.add(STRINGS[25]);
        return savingTasksList;
    }


    //This method is called when the saving process is started
    @Override
    public void save(final String folderName, final SnapshotSaveRequest snapshotSaveRequest, final SnapshotProcess saveProcess) {
        // The controller is told before the write begins, and the caller is not blocked while the
        // file is written on its own task.
        controller.snapshotRequested();
        new AsyncTask() {
           
            @Override
            protected Object doInBackground() {
                writeSnapshotFile(folderName, saveProcess);
                return null;
            }
            
        }.start();        
    }
    
    /**
     * Method that writes the snapshot file.
     */
    private void writeSnapshotFile(String folderName, SnapshotProcess saveProcess) {       
        // Runs on the snapshot task; `savingFinished` is called after both the success path and
        // the failure path, so the snapshot process is not left waiting.
        try {
            // Set saving process description for first log letter
            saveProcess.startTask(STRINGS[4], 7, SAVE_PROCESS_TIMEOUT, isLocalisationRequired());
            // create folder
            File folder = new File(folderName + CoreAssetFactory.DEFAULT_SETTINGS + STRINGS[7]);    
            // A failed `mkdir`, including when the folder already exists, only logs a warning, and
            // the write is still attempted.
            if (!folder.mkdir()) {
                logger.warn(STRINGS[0]);
            } 
            // create report file
            File file = new File(folderName + CoreAssetFactory.DEFAULT_SETTINGS + STRINGS[3] + CoreAssetFactory.DEFAULT_SETTINGS + STRINGS[9] + STRINGS[11]);
            OutputStreamWriter out = null;
            try {
                // Opening with `append` set to false replaces any earlier report at the same path.
                out = new OutputStreamWriter(new FileOutputStream(file, false));

                out.write(buildReport());
                
            } catch (Exception e) {
                // Set saving process description for second log letter
                saveProcess.addLogLetter(STRINGS[1], 4, isLocalisationRequired());
                logger.error(STRINGS[8], e);
            } finally {
                if (out != null) {
                    // `close` runs even after a failed write, and the status-8 log letter is then
                    // added as well; if `close` throws, the outer catch adds the status-4 letter.
                    out.close();
                    // Set saving process description for second log letter
                    saveProcess.addLogLetter(STRINGS[2], 8, isLocalisationRequired());
                }
            }
        } catch (Exception e) {     
            // Set saving process description for first log letter
            saveProcess.addLogLetter(STRINGS[10], 4, isLocalisationRequired());
            // Catches failures from `startTask`, file creation or closing; it logs them without
            // rethrowing.
            logger.error(STRINGS[5], e);
        }
        // snapshot saving is finished
        saveProcess.savingFinished(this);
    }

    //This method is called if the saving process is cancelled or failed at some stage.
    @Override
    public void cancel(SnapshotProcess saveProcess) {
        //make sure this asset is not saving itself anymore
        saveProcess.savingCancelled(this);
    }

    /**
     * Fixed priority that this listener reports to the snapshot process.
     */
    @Override
    public int getSavingPriority() {
        return 2;
    }

    /**
     * Nothing runs here, whatever stage is passed; the initialization run is stopped only through
     * `stop()`.
     */
    @Override
    public void stopProcess(int currentStage) {
    }
    
    @Override
    public boolean isLocalisationRequired() {
        
        // Always true, and this value is passed with every task start and log letter in
        // `writeSnapshotFile`.
        return true;
    }

	public BtsMessage.NodeType getTargetType() {
		return targetType;
	}

	/**
	 * Takes effect at the next scenario id request; a run already past that step is unaffected.
	 */
	public void setTargetType(BtsMessage.NodeType targetType) {
		this.targetType = targetType;
	}

}
