/*
 * Runs a cabinet test as a scenario over a BtsConnection in a background task and relays every
 * outcome to a CabinetTestListener. The constructors store the connection and timeout and fold the
 * test parameters into a description text. start() hands the scenario to a ScenarioRunner, which
 * creates the scenario, sends the create message, fetches and parses the report file with
 * parseEntries, registers the run in the shared ScenarioRegistry and then reads messages until
 * completion. stop() sets the cancelled flag the runner checks and notifies the BTS, and cleanup
 * resets started and cancelled so the same object can be started again.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.AppSettings;
import com.nokia.em.bts.coreasset.message.CoreAssetStatusMessage;
import com.nokia.em.bts.coreasset.message.CreateTestScenarioMessage;
import com.nokia.em.bts.coreasset.message.TestScenarioResponse;
import com.nokia.em.bts.coreasset.message.ScenarioCompleteMessage;
import com.nokia.em.bts.coreasset.message.ScenarioReportMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioRegistry;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.DeleteFilesMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;
import com.nokia.em.poseidon.util.timer.TimerRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CabinetTestScenario implements Scenario {

    BtsConnection connection;

    CabinetTestListener listener;

    String description;

    String scenarioName;

    /**
     * Only a value above zero makes the runner schedule a ScenarioTimeoutTask; zero or less means
     * no timer.
     */
    int timeoutSeconds;

    /**
     * Set by start() and cleared only by the runner's cleanup, so a second start() before cleanup
     * throws.
     */
    boolean started = false;

    /**
     * Written by stop() on the caller's side and read by the runner, which reports 62 when it sees
     * it set.
     */
    boolean cancelled = false;

    /**
     * Assigned by the runner from createScenario(); until then it holds the int default 0, which
     * stop() would use if called earlier.
     */
    int scenarioId;

    ScenarioRegistry registry;

    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * Filled once in the static block below; tag names, log texts and description fragments are
     * all taken from it by index, so entry order must not change.
     */
    private static final String[] STRINGS;

    static {
        // Holds 51 entries (indices 0 to 50), each passed through decode in the loop that follows.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    static Logger log = Logger.getLogger(CabinetTestScenario.class);
    /**
     * Defaults to BTS; the second constructor or setMode replaces it, and the runner sends it in
     * the CreateTestScenarioMessage.
     */
    BtsMessage.NodeType mode = BtsMessage.NodeType.BTS;

    // Reverses the XOR masking of the string table
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The mask depends only on the character position modulo 5, so the five masks repeat;
            // for example, the character at index 7 uses the index 2 mask, 53.
            switch (index % 5) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 28;
                    break;
                default:
                    mask = 105;
                    break;
            }
            // XOR with the same mask is its own inverse, so applying it again restores each
            // character.
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Interning makes equal table entries share one String instance.
        return new String(chars).intern();
    }

    public CabinetTestScenario(BtsConnection connection, CabinetTestListener listener,
                                                         int timeoutSeconds,  
																										     boolean contCheckEn,
                                                         int lvmCPtBuffsCrn,                            
                                                         int lvmCPtBuffsEsn,                                   
                                                         int lvmContChkWinSize,                         
                                                         int lvpUnitRxSens,                             
                                                         int lvpRunningMean,                            
                                                         int lvpUptSlopDev,                       
                                             						 int lvpUntTimeOut) {

        this.connection = connection;
        this.listener = listener;
        // The name is the key stop() passes to registry.find and the name given to the
        // BtsTestScenario the runner registers.
        this.scenarioName = CabinetTestScenario.STRINGS[42];
        this.timeoutSeconds = timeoutSeconds;

        // Table fragments and parameter values alternate in a fixed order; apart from
        // timeoutSeconds, these parameters are used only in this text and are not stored.
        StringBuffer descBuff = new StringBuffer();
        descBuff.append(new StringBuilder(STRINGS[41]).append(timeoutSeconds).append(STRINGS[26]).toString());
        descBuff.append(STRINGS[38]);
        descBuff.append(new StringBuilder(STRINGS[44]).append(lvpUnitRxSens).append(STRINGS[40]).toString());
        descBuff.append(new StringBuilder(STRINGS[23]).append(lvpRunningMean).append(STRINGS[33]).toString());
        descBuff.append(new StringBuilder(STRINGS[24]).append(lvpUptSlopDev).append(STRINGS[27]).toString());
        descBuff.append(new StringBuilder(STRINGS[32]).append(lvpUntTimeOut).append(STRINGS[34]).toString());
        descBuff.append(STRINGS[31]);
        descBuff.append(STRINGS[36]);
        descBuff.append(new StringBuilder(STRINGS[43]).append(lvmCPtBuffsCrn).append(STRINGS[39]).toString());
        descBuff.append(new StringBuilder(STRINGS[28]).append(lvmCPtBuffsEsn).append(STRINGS[30]).toString());
        descBuff.append(new StringBuilder(STRINGS[25]).append(lvmContChkWinSize).append(STRINGS[29]).toString());
        descBuff.append(STRINGS[37]);
        descBuff.append(new StringBuilder(STRINGS[22]).append(contCheckEn).append(STRINGS[35]).toString());
        description = descBuff.toString();
        // The registry is the process-wide instance, shared with the runner and any other scenario
        // using ScenarioRegistry.
        this.registry = ScenarioRegistry.getInstance();
  }

    public CabinetTestScenario(BtsConnection connection, CabinetTestListener listener,
            int timeout, boolean contCheckEn, int lvmCPtBuffsCrn, int lvmCPtBuffsEsn, int lvmContChkWinSize,
            int lvpUnitRxSens, int lvpRunningMean, int lvpUptSlopDev, int lvpUntTimeOut,
            BtsMessage.NodeType mode){

			// Delegates first, so mode replaces the BTS default only after all other fields are
			// set.
			this(connection,listener,timeout,contCheckEn,lvmCPtBuffsCrn,lvmCPtBuffsEsn,lvmContChkWinSize,lvpUnitRxSens,lvpRunningMean,lvpUptSlopDev,lvpUntTimeOut);
			this.mode = mode;
    }

    /**
     * Parses the Scenario Entry information from an XML document element
     * 
     * @param scenarioDocument
     *            The XML document containing Scenario information
     * @return A list of Scenario Entries. Will be empty but not null if no
     *         matching entries found in the XML document
     */
    public static List<ScenarioEntry> parseEntries(Element scenarioDocument) {
        // getElementsByTagName returns every matching descendant in document order, and each match
        // yields at most one entry.
        NodeList nl = scenarioDocument.getElementsByTagName(CabinetTestScenario.STRINGS[14]);
        int numScenarios = nl.getLength();
        ArrayList<ScenarioEntry> theList = new ArrayList<ScenarioEntry>();
        int nodeType = -1;
        // These starting values are read only if the catch below logs an error before the first
        // per-node reset.
        String equipmentId = STRINGS[15];
        String subQA = STRINGS[1];
        String faultName = STRINGS[16];

        for (int nodeCount = 0; nodeCount < numScenarios; nodeCount++) {
            try {
                NodeList children = nl.item(nodeCount).getChildNodes();
                // Reset for every node, so a field missing from one entry never inherits the
                // previous entry's value.
                equipmentId = STRINGS[10];
                subQA = STRINGS[4];
                faultName = STRINGS[12];
                nodeType = -1;

                for (int childCount = 0; childCount < children.getLength(); childCount++) {
                    Node n = children.item(childCount);
                    // Only children that themselves have child nodes are read; empty elements and
                    // bare text nodes are skipped, and the value is the trimmed text of the first
                    // child.
                    if (n.hasChildNodes()) {
                        String name = n.getNodeName();
                        final String value = n.getFirstChild().getNodeValue().trim();

                        // Element names are compared case-insensitively.
                        if (name.equalsIgnoreCase(CabinetTestScenario.STRINGS[2])) {
                            equipmentId = value;
                        } else if (name.equalsIgnoreCase(CabinetTestScenario.STRINGS[7])) {
                            subQA = value;
                        } else if (name.equalsIgnoreCase(CabinetTestScenario.STRINGS[13])) {
                            faultName = value;
                        } else if (name.equalsIgnoreCase(CabinetTestScenario.STRINGS[11])) {
                            // The node type text maps to 0 to 3; unrecognised text or a missing
                            // element leaves -1.
                            if(value.equalsIgnoreCase(CabinetTestScenario.STRINGS[18])){
                                nodeType=0;
                            } else if (value.equalsIgnoreCase(CabinetTestScenario.STRINGS[6])){
                                nodeType=1;
                            } else if (value.equalsIgnoreCase(CabinetTestScenario.STRINGS[8])){
                                nodeType=2;
                            } else if (value.equalsIgnoreCase(CabinetTestScenario.STRINGS[17])){
                                nodeType=3;
                            }                            
                        }
                    }
                }

                // An entry is added even when some elements are missing, carrying the defaults set
                // above.
                theList.add(new CabinetEntry(equipmentId, subQA, faultName, nodeType));

            } catch (Exception e) {
                CabinetTestScenario.log.error(new StringBuilder(CabinetTestScenario.STRINGS[3]).append(equipmentId).append(CabinetTestScenario.STRINGS[5]).append(subQA).append(CabinetTestScenario.STRINGS[9]).append(faultName).append(CabinetTestScenario.STRINGS[0]).append(nodeType).append(CabinetTestScenario.STRINGS[19]).append(e.getMessage()).toString());
            }
        }

        // Returns an empty list, never null, when no node matches.
        theList.trimToSize();
        return theList;
    }

    @Override
    public void start() {
        // A second call is rejected until cleanup clears the flag.
        if (started) {
            throw new IllegalStateException(CabinetTestScenario.STRINGS[20]);
        }

        started = true;
        log.debug(CabinetTestScenario.STRINGS[21]);
        // Returns at once; results reach the caller only through listener callbacks.
        new ScenarioRunner(this).start();
    }

    @Override
    public boolean stop() {
        // When not started, only a debug line is logged, and true is returned on both paths.
        if (started) {
            cancelled = true;

            // Interrupt the scenario only when no test case of it is registered
            if (registry.find(0, scenarioName) == null) {
                connection.interruptScenario(scenarioId);
            }
            // AppSettings is sent whether or not interruptScenario was called.
            connection.sendToBTS(new AppSettings(scenarioId, scenarioName));

            return true;
        }
        log.debug(CabinetTestScenario.STRINGS[50]);
        return true;
    }

    /**
     * Reports the scenario result code to the listener. Unknown codes are
     * reported as -1.
     * 
     * @param code
     */
    private void reportCode(int code) {

        // Four codes are forwarded unchanged and any other becomes -1; for example, 62 reaches the
        // listener as 62, but 50 reaches it as -1.
        switch (code) {

            case 60:
                listener.onResultCode(60);
                break;

            case 62:
                listener.onResultCode(62);
                break;

            case 27:
                listener.onResultCode(27);
                break;

            case 42:
                listener.onResultCode(42);
                break;

            default:
                listener.onResultCode(-1);
        }
    }

    /**
     * A convenience method for forwarding Test entries inside the
     * ScenarioReportMessage to the listener.
     * 
     * @param srm
     *            The report received from the BTS
     */
    private void forwardEntries(ScenarioReportMessage srm) {
        // Each element is cast to ScenarioEntry.
        Iterator iterator = srm.getEntries().iterator();
        while (iterator.hasNext()) {
            ScenarioEntry entry = (ScenarioEntry) iterator.next();
            // Null entries are logged and skipped.
            if (entry != null) {
                // An exception thrown by the listener is logged with the entry's fields, and the
                // remaining entries are still delivered.
                try {
                    listener.onEntry(entry);
                } catch (Exception t) {
                    log.error(new StringBuilder(STRINGS[45]).append(entry.getEquipmentId()).append(STRINGS[47]).append(entry.getFaultName()).append(STRINGS[48]).append(entry.getSubQa()).append(STRINGS[49]).append(entry.getResult()).toString());
                }
            } else {
                log.debug(STRINGS[46]);
            }
        }
    }

    public BtsMessage.NodeType getMode() {
        return mode;
    }

    public void setMode(BtsMessage.NodeType mode) {
        this.mode = mode;
    }

    /**
     * Runs the scenario off the caller's thread, reading and writing the owner's fields directly;
     * cleanup undoes the per-run state.
     */
    static class ScenarioRunner extends AsyncTask {

        final CabinetTestScenario owner;

        /**
         * Set only when a positive timeout was scheduled; cleanup unschedules it.
         */
        private ScenarioTimeoutTask timeoutTask;

        /**
         * Five entries built the same way as the outer table but with a different mask cycle.
         */
        private static final String[] RUNNER_STRINGS;

        static {
            String[] encoded = { "", "", "", "", "" };
            RUNNER_STRINGS = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                RUNNER_STRINGS[index] = decode(encoded[index]);
            }
        }

        // Reverses the XOR masking of the string table
        private static String decode(String encoded) {
            // Calls to decode inside ScenarioRunner resolve to this method rather than the outer
            // one, so the runner table uses these masks.
            char[] chars = encoded.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
            }
            return new String(chars).intern();
        }

        ScenarioRunner(CabinetTestScenario owner) {
            super();
            this.owner = owner;
        }

        @Override
        protected Object doInBackground() {
            // check if assets are in snapshot mode
            if(CoreAssetFactory.isSnapshotMode()) {
                log.debug(RUNNER_STRINGS[3]);
                owner.listener.onResultCode(85);
   
                return true;
            }
            
            // Every later send, receive, delete and registry call is keyed by this id.
            owner.scenarioId = owner.connection.createScenario();

            final CreateTestScenarioMessage msg = new CreateTestScenarioMessage(owner.scenarioId, owner.scenarioName, owner.description, owner.mode);
            owner.connection.sendToBTS(msg);
            // Blocks for the first reply; anything other than a TestScenarioResponse, including
            // null, falls to the branches at the end of the method.
            BtsMessage reply = owner.connection.receiveFromBTS(owner.scenarioId);

            if (reply instanceof TestScenarioResponse) {
                TestScenarioResponse errorResponse = (TestScenarioResponse) reply;

                // compare reply code with accept code. Any other code is
                // handled as an error
                if (errorResponse.getResultCode() != 34) {
                    owner.reportCode(errorResponse.getResultCode());
                    return false;
                }

                // We received a report that has to be forwarded to the
                // listener
                final long runId = errorResponse.getRunId();
                final FileEntry entryToReceive = errorResponse.getFileEntry();

                List<ScenarioEntry> scenarioResults;
                try {
                    // Acquire the file
                    FileTransfer transfer = owner.connection.getFileTransferFactory().createFileTransfer();
                    File localCopyOfReceivedFile = null;
                    transfer.receive(entryToReceive);
                    localCopyOfReceivedFile = transfer.getLocalFile();

                    // Build the report XML
                    Element reportElement = FileArchiveTool.loadXml(localCopyOfReceivedFile.getAbsolutePath());

                    scenarioResults = parseEntries(reportElement);
                } catch (FileTransferException ftex) {
                    log.error(RUNNER_STRINGS[0]);
                    owner.listener.onResultCode(81);
                    return false;
                } catch (Exception e) {
                    log.error(new StringBuilder(RUNNER_STRINGS[2]).append(e.getMessage()).toString());
                    owner.listener.onResultCode(-1);
                    return false;
                }

                // Cancellation is checked only after the download, so a stop() during the transfer
                // ends the run here with 62 and no report.
                if (owner.cancelled) {
                    owner.listener.onResultCode(62);
                    return false;
                }

                // Register the running scenario
            	BtsTestScenario tempScenario = new BtsTestScenario(owner.scenarioName, owner.scenarioId, true);
                owner.registry.register(tempScenario);

                owner.listener.onReport(runId, scenarioResults);

                // The report is parsed and sent to listener, delete the file
                // from BTS
                owner.connection.sendToBTS(new DeleteFilesMessage(owner.scenarioId, new String[] {entryToReceive.getName()}));

                if (owner.timeoutSeconds > 0) {
                    TimerRegistry timers = TimerRegistry.getInstance();
                    timeoutTask = new ScenarioTimeoutTask(this);
                    // The delay is in milliseconds; for example, 30 seconds gives 30 * 1000 =
                    // 30000.
                    timers.schedule(timeoutTask, owner.timeoutSeconds * MILLIS_PER_SECOND, 1);
                }

                // After the report the listening goes on until the scenario
                // completes
                BtsMessage message = null;

                // Only a completion message or a null receive leaves this loop; report messages
                // are forwarded each time, status messages are passed on, and other message types
                // are ignored.
                while (true) {
                    message = owner.connection.receiveFromBTS(owner.scenarioId);
                    if (message instanceof ScenarioReportMessage) {
                        owner.forwardEntries((ScenarioReportMessage) message);
                    } else if (message instanceof ScenarioCompleteMessage) {
                        // The completion code is passed on unchanged, and only then is the
                        // registry entry removed.
                        owner.listener.onCompleted(((ScenarioCompleteMessage) message).getResultCode());
                        owner.registry.remove(owner.scenarioId);
                        return true;
                    } else if (message instanceof CoreAssetStatusMessage) {
                        owner.listener.onStatus(((CoreAssetStatusMessage) message).getStatus());
                    } else if (message == null) {
                        // no message is received, we assume that the
                        // scenario has stopped but we have missed the
                        // final message 
                        owner.registry.remove(owner.scenarioId);
                        // Code 37 marks a completion inferred from a missing message, not one
                        // reported by the BTS.
                        owner.listener.onCompleted(37);
                        return true;
                    }
                }
            }
            // if cancelled
            else if (owner.cancelled) {
                // cancel button is pressed, inform user
                log.error(RUNNER_STRINGS[4]);
                // Reached when the first reply was not a TestScenarioResponse and stop() had set
                // cancelled; the listener gets 62, the same code reportCode forwards.
                owner.listener.onResultCode(62);
                return false;
            } else {
                // fault in communication towards bts
                log.error(RUNNER_STRINGS[1]);
                // Any other missing or unexpected first reply is reported as 28.
                owner.listener.onResultCode(28);
                return false;
            }
        }

        /**
         * @see AsyncTask#cleanup()
         */
        @Override
        protected void cleanup() {
            // The timer is unscheduled only if the report path created it.
            if (timeoutTask != null) {
                TimerRegistry.getInstance().unschedule(timeoutTask);
            }
            // Deletes the scenario using whatever id the run holds, then clears both flags so
            // start() is accepted again.
            owner.connection.deleteScenario(owner.scenarioId);
            owner.cancelled = false;
            owner.started = false;
        }
    }

}
