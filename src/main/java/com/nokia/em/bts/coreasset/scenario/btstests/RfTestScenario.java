/*
 * Drives one RF test scenario over a BtsConnection. A constructor builds the text payload and
 * stores the settings, and start then spawns a ScenarioTask. That task gets a scenario id, sends
 * the CreateTestScenario message and reads replies for that id until done is set. Each reply goes
 * through dispatch to a handler that reports to the BtsController, sends a follow-up such as
 * ScenarioRun or FileList, or calls finish. finish alone sets done under lock and wakes a thread
 * blocked in waitForCompletion, so every ending path must reach it. A timeout listener bounds the
 * run and is cancelled on final progress or on completion.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.AppSettings;
import com.nokia.em.bts.coreasset.message.CancelScenarioMessage;
import com.nokia.em.bts.coreasset.message.TestScenarioResponse;
import com.nokia.em.bts.coreasset.message.CoreAssetStatusMessage;
import com.nokia.em.bts.coreasset.message.CreateTestScenarioMessage;
import com.nokia.em.bts.coreasset.message.ProgressMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCompleteMessage;
import com.nokia.em.bts.coreasset.message.ScenarioRunMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioImpl;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;
import com.nokia.em.poseidon.util.timer.TimerRegistry;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

public class RfTestScenario implements Scenario {

    // Scenario ID in scope of one BtsConnection instance.
    int scenarioId;

    /**
     * Reference to the controller instance.
     */
    BtsController controller;

    /**
     * Local reference to the connection object. It required to send messages to
     * BTS and to receive from BTS via corresponding methods on BtsConnection
     * object.
     */
    BtsConnection connection;

    /**
     * Application specific label of this particular test scenario instance.
     */
    String label;

    /**
     * Reference to the scneario registry instance. It required to update list
     * of active (pending) scenarios.
     */
    ScenarioRegistry registry;

    /**
     * Flag which indicates the state of the current scenario instance. "True"
     * if this scenario is running, "false" otherwise.
     */
    boolean running = false;

    /**
     * Working directory for output files of this test scenario.
     */
    private String workDir;

    /**
     * Timeout of test scenario execution.
     */
    int timeoutMs;

    /**
     * Retry count passed to BTS in the "ScenarioRun" message.
     */
    private int retryCount;

    /**
     * String (message payload) to be sent to BTS in the "CreateScenario"
     * request.
     */
    String request;

    Logger log;

    /**
     * Monitor that guards done and carries the wait/notify handshake between finish and
     * waitForCompletion. It is created in initialize, so a constructor must reach initialize
     * before either method runs.
     */
    Object lock;

    /**
     * Scheduled for timeoutMs once the scenario is created and running. It is cancelled when
     * progress reaches STATUS_DONE or a ScenarioCompleteMessage arrives.
     */
    ActionListener timeoutTask = null;

    /**
     * Set only by handleStateChange: it becomes true after a status of 34 and false again after
     * any other status. waitForCompletion returns it.
     */
    private boolean succeeded = false;
    /**
     * Becomes true only in finish and is never reset. After that the receive loops in ScenarioTask
     * are skipped, and waitForCompletion returns without waiting.
     */
    boolean done = false;

    /**
     * Progress value that cancels the run timeout; handleStatusReport ignores any value above it.
     */
    private static final int STATUS_DONE = 100;
    /**
     * Scheduled by waitForCompletion with the caller's timeout. It is separate from timeoutTask,
     * which bounds the BTS run itself.
     */
    private ActionListener timerCallback;
    /**
     * Node type put into every outgoing message. It stays BTS unless a NodeType constructor or
     * setMode changes it, and it must be set before start to reach the create message.
     */
    BtsMessage.NodeType target = BtsMessage.NodeType.BTS;

    /**
     * Builds the longest payload: start cell, CFS block offset, five parameter lists and the dcap
     * flag, each wrapped in fixed text. The label comes from strings[37] instead of a parameter.
     * Every Vector must be non-null, because buildParamList calls isEmpty on it.
     */
    public RfTestScenario(BtsConnection connection, BtsController listener, int startCellId,
            float cfs_block_offset, Vector dl_array, Vector ul_array, Vector timin_array,
            Vector stop_ue_array, Vector ue_pc_array, boolean dcap, String workingDir,
            int retry_count, int timeout) {
        super();
        log = Logger.getLogger(this.getClass());
        initialize(connection, listener, workingDir, retry_count, timeout, strings[37]);
        StringBuffer buff = new StringBuffer();
        buff.append(new StringBuilder(strings[46]).append(startCellId).append(strings[31]).toString());
        buff.append(new StringBuilder(strings[42]).append(cfs_block_offset).append(strings[43]).toString());
        buff.append(buildParamList(dl_array, strings[44], strings[38]));
        buff.append(buildParamList(ul_array, strings[34], strings[47]));
        buff.append(buildParamList(timin_array, strings[33], strings[41]));
        buff.append(buildParamList(stop_ue_array, strings[45], strings[32]));
        buff.append(buildParamList(ue_pc_array, strings[40], strings[35]));
        buff.append(new StringBuilder(strings[39]).append(dcap).append(strings[36]).toString());
    
        request = buff.toString();
        // Only this constructor advances the shared ScenarioRegistry.sequence, and only when
        // CoreAssetFactory.usageCount is non-zero.
        if(CoreAssetFactory.usageCount != 0){
            ScenarioRegistry.sequence++;
        }
    }

    public RfTestScenario(BtsConnection connection, BtsController listener, int startCellId,
            float cfs_block_offset, Vector dl_array, Vector ul_array, Vector timin_array,
            Vector stop_ue_array, Vector ue_pc_array, boolean dcap, String workingDir,
            int retry_count, int timeout, BtsMessage.NodeType nodeType) {
        // The delegated call first leaves target at BTS; the next line replaces it with nodeType.
        this(connection, listener, startCellId, cfs_block_offset, dl_array, ul_array, timin_array,
                stop_ue_array, ue_pc_array, dcap, workingDir, retry_count, timeout);
        target = nodeType;
    }

    /**
     * Builds a reduced payload of cell, offset, downlink list and dcap. Unlike the longest
     * constructor, it leaves ScenarioRegistry.sequence untouched.
     */
    public RfTestScenario(BtsConnection connection, BtsController listener, int startCellId,
            float cfs_block_offset, Vector dl_array, boolean dcap, String workingDir,
            int retry_count, int timeout, String label) {
        super();
        log = Logger.getLogger(this.getClass());
        initialize(connection, listener, workingDir, retry_count, timeout, label);
        StringBuffer buff = new StringBuffer();
        buff.append(new StringBuilder(strings[49]).append(startCellId).append(strings[54]).toString());
        buff.append(new StringBuilder(strings[55]).append(cfs_block_offset).append(strings[53]).toString());
        buff.append(buildParamList(dl_array, strings[51], strings[50]));
        buff.append(new StringBuilder(strings[52]).append(dcap).append(strings[48]).toString());
        request = buff.toString();
    }

    public RfTestScenario(BtsConnection connection, BtsController listener, int startCellId,
            float cfs_block_offset, Vector dl_array, boolean dcap, String workingDir,
            int retry_count, int timeout, String label, BtsMessage.NodeType nodeType) {

        this(connection, listener, startCellId, cfs_block_offset, dl_array, dcap, workingDir,
                retry_count, timeout, label);
        target = nodeType;
    }

    /**
     * Builds a payload of cell, downlink list and dcap, with no CFS block offset.
     */
    public RfTestScenario(BtsConnection connection, BtsController listener, int startCellId,
            Vector dl_array, boolean dcap, String workingDir, int retry_count, int timeout,
            String label) {
        log = Logger.getLogger(this.getClass());
        initialize(connection, listener, workingDir, retry_count, timeout, label);
        StringBuffer buff = new StringBuffer();
        buff.append(new StringBuilder(strings[29]).append(startCellId).append(strings[26]).toString());
        buff.append(buildParamList(dl_array, strings[30], strings[25]));
        buff.append(new StringBuilder(strings[28]).append(dcap).append(strings[27]).toString());
        request = buff.toString();
    }

    public RfTestScenario(BtsConnection connection, BtsController listener, int startCellId,
            Vector dl_array, boolean dcap, String workingDir, int retry_count, int timeout,
            String label, BtsMessage.NodeType nodeType) {
        this(connection, listener, startCellId, dl_array, dcap, workingDir, retry_count, timeout,
                label);
        target = nodeType;
    }

    /**
     * Builds a payload of the start cell and the UE power control list only.
     */
    public RfTestScenario(BtsConnection connection, BtsController listener, int startCellId,
            Vector ue_pc_array, String workingDir, int retry_count, int timeout, String label) {
        log = Logger.getLogger(this.getClass());
        initialize(connection, listener, workingDir, retry_count, timeout, label);
        StringBuffer buff = new StringBuffer();
        buff.append(new StringBuilder(strings[22]).append(startCellId).append(strings[23]).toString());
        buff.append(buildParamList(ue_pc_array, strings[24], strings[21]));
        request = buff.toString();
    }

    public RfTestScenario(BtsConnection connection, BtsController listener, int startCellId,
            Vector ue_pc_array, String workingDir, int retry_count, int timeout, String label,
            BtsMessage.NodeType nodeType) {
        this(connection, listener, startCellId, ue_pc_array, workingDir, retry_count, timeout, label);
        target = nodeType;
    }

    /**
     * Builds a payload of stop_ue, the scan list and the timeout. The same timeout also becomes
     * timeoutMs through initialize, so it is both request content and the run limit.
     */
    public RfTestScenario(BtsConnection connection, BtsController listener, Vector ue_scan_array,
            int stop_ue, String workingDir, int retry_count, int timeout, String label) {
        log = Logger.getLogger(this.getClass());
        initialize(connection, listener, workingDir, retry_count, timeout, label);
        StringBuffer buff = new StringBuffer();
        buff.append(new StringBuilder(strings[3]).append(stop_ue).append(strings[1]).toString());
        buff.append(buildParamList(ue_scan_array, strings[2], strings[5]));
        buff.append(new StringBuilder(strings[4]).append(timeout).append(strings[0]).toString());
        request = buff.toString();
    }

    public RfTestScenario(BtsConnection connection, BtsController listener, Vector ue_scan_array,
            int stop_ue, String workingDir, int retry_count, int timeout, String label,
            BtsMessage.NodeType nodeType) {
        this(connection, listener, ue_scan_array, stop_ue, workingDir, retry_count, timeout, label);
        target = nodeType;
    }

    /**
     * Setup shared by every constructor: stores the connection, controller and settings, and takes
     * the ScenarioRegistry singleton. It also creates lock and both timer callbacks, which receive
     * this instance before the constructor returns.
     */
    private void initialize(BtsConnection connection, BtsController listener, String workingDir,
            int retry_count, int timeout, String label) {
        this.connection = connection;
        controller = listener;

        workDir = workingDir;
        retryCount = retry_count;
        timeoutMs = timeout;

        registry = ScenarioRegistry.getInstance();

        this.label = label;

        // objects to manage thread execution and completion.
        lock = new Object();
        timerCallback = new TimeoutCallback(this);
        timeoutTask = new TimeoutListener(this);
    }

    /**
     * Formats the given parameter values as a part of the request payload.
     *
     * @param paramList
     * @param param_name
     * @param tab
     * @return the formatted parameter text, empty if the list is empty
     */
    private String buildParamList(Vector paramList, String param_name, String tab) {
        StringBuffer buff = new StringBuffer();
        // An empty list adds nothing, so that parameter is left out of the payload. A null list
        // throws NullPointerException here.
        if (!paramList.isEmpty() ){

            // The first element must be a String, because it is cast. When it matches strings[15]
            // ignoring case, the list is written in the short form param_name, strings[17],
            // param_name, and every other element is ignored.
            if (((String)paramList.firstElement()).equalsIgnoreCase(strings[15])){
                buff.append(new StringBuilder("").append(param_name).append(strings[17]).append(param_name)
                        .append("").toString());
            }else{
                    // Otherwise the name opens a block, each element is written as tab, element,
                    // strings[18], tab, and strings[16] plus the name closes it. For elements a
                    // and b that gives: name, tab a strings[18] tab, tab b strings[18] tab,
                    // strings[16] name.
                    buff.append(new StringBuilder("").append(param_name).append("").toString());
                    Enumeration elements = paramList.elements();
                    while (elements.hasMoreElements()){
                        buff.append(new StringBuilder("").append(tab).append("").append(elements.nextElement())
                                .append(strings[18])
                                .append(tab).append("").toString());
                    }
                    buff.append(new StringBuilder(strings[16]).append(param_name).append("").toString());
                }
        }

        return buff.toString();
    }

    // Start test scenario execution asynchronously (non-blocking).
    @Override
    public void start() {
        // running also guards against a second start while a run is active. It is set before the
        // task starts, so doInBackground sees it and arms the timeout.
        if (running)
            throw new IllegalStateException(strings[9]);
        running = true;
        ScenarioTask thread = new ScenarioTask();
        thread.start();
    }

    // Passes a received message to the handler for its type.
    private void dispatch(BtsMessage message) {
        // A null read ends the run through finish, which stops the receive loop.
        if (message == null) {
            log.error(strings[6]);
            finish();

        }else if (message instanceof ProgressMessage){
            handleStatusReport(message);

        }else if (message instanceof ScenarioCompleteMessage){
            handleCreateResponse(message);

        }else if (message instanceof CoreAssetStatusMessage){
            handleStateChange(message);

        }else if (message instanceof TestScenarioResponse){
            handleFileRequest(message);

        }else{
             // An unknown message type reports failure 28 but does not call finish, so the receive
             // loop keeps reading.
             log.error(new StringBuilder(strings[7]).append(message.getClass())
                            .append(strings[8]).toString());
             controller.fail(28);
        }
    }

    /**
     * Handle event of "ScenarioStatus" message receipt from BTS.
     *
     * @param message - the received message object with 'progress status' info.
     */
    private void handleStatusReport(BtsMessage message) {
        ProgressMessage progress = (ProgressMessage) message;
        // Values below STATUS_DONE are only forwarded, while exactly STATUS_DONE is forwarded and
        // also disarms the run timer. For example, 40 is reported, 100 is reported and cancels
        // timeoutTask, and 120 does nothing.
        if (progress.getProgress() < STATUS_DONE)
            controller.progress(progress.getProgress());
        else if (progress.getProgress() == STATUS_DONE) {
            controller.progress(progress.getProgress());
            TimerRegistry.getInstance().cancel(timeoutTask);
        }
    }

    /**
     * Handle event of "CreateScenario" response receipt from BTS.
     *
     * @param message - the received message object.
     */
    private void handleCreateResponse(BtsMessage message) {
        // The timer is cancelled and the scenario unregistered before the running check, so a
        // stopped run also ends without its timeout firing.
        TimerRegistry.getInstance().cancel(timeoutTask);

        // Removes test scenario instance from the registry of pending
        // scenarios.
        registry.remove(scenarioId);

        ScenarioCompleteMessage complete_message = (ScenarioCompleteMessage) message;
        controller.update(complete_message.getResultCode());
        // If stop cleared running meanwhile, the result code is still reported, but the run ends
        // here instead of sending ScenarioRun.
        if (!running) {
            finish();
            return;
        }

        // Sends "ScenarioRun" message, required to run scenario being created
        // earlier.
        ScenarioRunMessage request = new ScenarioRunMessage(scenarioId, workDir, retryCount, target);
        // ScenarioRun reuses scenarioId, so later replies arrive in the same receiveFromBTS loop.
        connection.sendToBTS(request);
    }

    /**
     * Handle event of "FileRequest" message receipt from BTS.
     *
     * @param message - the received message object.
     */
    private void handleFileRequest(BtsMessage message) {
        // A file response that arrives after running was cleared throws IllegalStateException out
        // of dispatch and the receive loop.
        if (!running)
            throw new IllegalStateException(strings[11]);
        TestScenarioResponse request = (TestScenarioResponse) message;
        // The scenario is deleted on the connection before the result code is examined, whatever
        // that code is.
        connection.deleteScenario(scenarioId);
        // Code 34 is the success value here, the same value treated as success in doInBackground
        // and handleStateChange.
        if (request.getResultCode() == 34) {
            File file = null;
            try {
                FileEntry requested = request.getFileEntry();
                // A missing entry, or one whose name or type matches the fixed strings, is
                // replaced by the default entry placed in workDir, and no FileListMessage is sent.
                // A named entry is fetched as given, and its name is then sent back in a
                // FileListMessage.
                if (requested == null || requested.getName().equals(strings[14])
                       || requested.getType().equals(strings[13])) {

                    FileEntry defaultEntry = ScenarioImpl.createDefaultFileEntry();
                    defaultEntry.setDirectory(workDir);
                    FileTransfer transfer = connection.getFileTransferFactory().create();
                    transfer.addEntry(defaultEntry);
                    file = transfer.getFile();
                } else {
                    FileTransfer transfer = connection.getFileTransferFactory().create();
                    transfer.addEntry(requested);
                    file = transfer.getFile();
                    FileListMessage fileList = new FileListMessage(scenarioId, new String[] { requested.getName() });
                    connection.sendToBTS(fileList);
                }
            } catch (Exception e) {
                log.error(strings[10], e);
            }

            // passes the file to controller
            if (file != null) {
                controller.transferFile(file);
            } else {
                log.error(strings[12]);
                controller.fail(7);
                finish();
                return;
            }
        } else {
            // Non-success codes map to controller failures: 41 to 5, 42 to 8, anything else to -1.
            // The run then ends the same way as after a transfer.
            switch (request.getResultCode()) {
            case 41:
                controller.fail(5);
                break;

            case 42:
                controller.fail(8);
                break;

            default:
                controller.fail(-1);
                break;
            }
        }
        running = false;
        finish();
    }

    // Reports the scenario state received from BTS to the controller.
    private void handleStateChange(BtsMessage message) {
        // Maps the status to an update code: 34 to 1 with succeeded set, 39 to 2, 40 to 3, and
        // anything else to -1. It never calls finish, so the loop keeps reading.
        int status = ((CoreAssetStatusMessage) message).getStatus();

        // If scenario has completed successfully, provide this to controller
        if (status == 34) {
            controller.update(1);
            succeeded = true;

        } else if (status == 39) {
            controller.update(2);
            succeeded = false;

        } else if (status == 40) {
            controller.update(3);
            succeeded = false;

        // If scenario status change is unknown....
        } else {
            controller.update(-1);
            succeeded = false;
        }
    }

    /**
     * Asks the BTS to cancel this scenario id for the current target. It changes no local flags,
     * so running and done stay as they are.
     */
    final void sendRequest() {
        CancelScenarioMessage cancel = new CancelScenarioMessage(scenarioId, target);
        connection.sendToBTS(cancel);
    }

    /**
     * Ending point for every path. Under lock it clears running, sets done and wakes a thread in
     * waitForCompletion, then calls interruptScenario outside the lock. It may run more than once,
     * for example from a handler and again from cleanup.
     */
    final void finish() {
        synchronized (lock) {
            running = false;
            done = true;
            // notify wakes a single waiter, so only one thread should block in waitForCompletion.
            lock.notify();
        }
        log.debug(strings[56]);
        connection.interruptScenario(scenarioId);
    }

    /**
     * Cancels this scenario instance. This method sends the AppSettings
     * message to the BTS.
     *
     * @return always true.
     */
    @Override
    public boolean stop() {
        // Clears running and sends AppSettings, but does not set done or call finish, so a waiter
        // stays blocked until a reply ends the run or its timer fires. Clearing running makes
        // handleCreateResponse finish instead of sending ScenarioRun. With a null connection, only
        // the flag changes.
        running = false;
        if (connection != null) {
            AppSettings request = new AppSettings(scenarioId, label, target);
            connection.sendToBTS(request);
        }
        return true;
    }

    /**
     * Blocks caller thread while this scenario has not been completed for
     * timeout ms.
     *
     * @param timeout
     * @return true if succeeded otherwise false
     */
    public boolean waitForCompletion(long timeout) {
        // With no connection, returns succeeded at once, without waiting.
        if (connection != null) {
            synchronized (lock) {
                try {
                    // done is checked under lock, so a finish that already happened is seen and no
                    // wait starts. Otherwise timerCallback is scheduled for timeout with the
                    // argument 1, and the thread waits for notify.
                    if (!done) {
                        log.debug(strings[20]);
                        TimerRegistry.getInstance().schedule(timerCallback, timeout, 1);
                        lock.wait();
                    }
                } catch (InterruptedException ie) {
                    log.error(ie);
                }
            }
            log.debug(strings[19]);
            // Runs after the wait however it ended, whether by notify, timer or interrupt.
            connection.interruptScenario(scenarioId);
        }

        return succeeded;
    }

    
    private static final String[] strings;
    /**
     * Runs once at class load. Each character of each entry is XORed with one of five fixed keys,
     * chosen by its position modulo 5, and the result is interned. The array therefore keeps the
     * length and order of encoded, and indexes into strings match positions in encoded.
     */
    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 118;
                    break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            strings[index] = new String(chars).intern();
        }
    }

    
    /**
     * Background task for one run. Its static strings field is a single String that hides the
     * outer array inside this class; it is built by the same per-position XOR, with other keys.
     */
    class ScenarioTask extends AsyncTask
    {
        private static final String strings;

        static 
        {
            char[] chars = "".toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 49;
                    break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            strings = new String(chars).intern();
        }

        @Override
        protected Object doInBackground() {
            // In snapshot mode nothing is sent: the task logs, reports failure 85 and returns
            // true, and scenarioId keeps its previous value.
            if(CoreAssetFactory.isSnapshotMode()){
                log.debug(strings);
                controller.fail(85);
                return true;
            }

            // generate test scenario identifier to run it on BTS
            scenarioId = connection.createScenario();
            CreateTestScenarioMessage create_message = new CreateTestScenarioMessage(scenarioId, label, request, target);
            connection.sendToBTS(create_message);
            // The first reply decides the path: a TestScenarioResponse is the create result and a
            // CoreAssetStatusMessage is handled as a state change. Any other reply, null included,
            // ends the method without dispatch.
            BtsMessage response = connection.receiveFromBTS(scenarioId);
            
            if (response instanceof TestScenarioResponse) {
                TestScenarioResponse error = (TestScenarioResponse) response;
                int code = error.getResultCode();
                if (code == 34) {
                    // Succesfully processed
                } else {
                    // Create failures map 27 to 4, 42 to 6 and any other code to -1, and return
                    // before registration, so no registry entry or timeout is left behind.
                    switch (code) {
                    case 27:
                        controller.fail(4);
                        return false;

                    case 42:
                        controller.fail(6);
                        return false;
                        
                    // Unknown BTS error.
                    default:
                        controller.fail(-1);
                        return false;
                    }
                }

                // This registration is undone by registry.remove in handleCreateResponse.
                BtsTestScenario testScenario = new BtsTestScenario(label, scenarioId, true);
                registry.register(testScenario);

                // since scenario was successfully created, notify user
                controller.started();

                // If stop ran before the create reply, the scenario is still registered and
                // reported as started, but no timeout or receive loop runs.
                if (running){
                    TimerRegistry.getInstance().scheduleTimeout(timeoutTask, timeoutMs);

                    // The loop ends only when a handler calls finish. Progress and state-change
                    // replies do not, so the loop keeps reading.
                    while (!done){
                        BtsMessage next = connection.receiveFromBTS(scenarioId);
                        dispatch(next);
                    }
                }

                return false;
            }

            if (response instanceof CoreAssetStatusMessage) {
                dispatch(response);
                while (!done){
                    BtsMessage next = connection.receiveFromBTS(scenarioId);
                    dispatch(next);
                }
            }

            return false;
        }
        
        @Override
        protected void cleanup(){
            super.cleanup();
            // Calls finish after the base cleanup, so done is set and a waiter is woken even when
            // doInBackground returned early.
            finish();
        }
        
    }

    
    /**
     * Returns target, which every message built from now on will use.
     */
    public BtsMessage.NodeType getMode() {
        return target;
    }

    
    /**
     * A change after start affects only later messages such as ScenarioRun or a cancel, not a
     * create message already sent.
     */
    public void setMode(BtsMessage.NodeType opMode) {
        target = opMode;
    }

}
