/*
 * Fetches one file that the node offers. start hands the scenario to a ScenarioWorker, and
 * executeScenario does the work: it opens a scenario id and sends a CreateScenarioMessage for the
 * chosen node type. It then waits up to 240 s for a single reply and deletes the id before
 * inspecting that reply. An enabled FileTransferMessage gets a FileTransfer wired to a
 * FileTransferResultHandler and is acknowledged with a FileListMessage. Every outcome goes to the
 * FileTransferContext. stop swaps that context for an empty adapter, interrupts the scenario and
 * cancels any transfer.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.FileTransferMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferContext;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;

import org.apache.log4j.Logger;

public class FileFetchScenario implements Scenario {
    
    private FileTransferContext fileTransferService;
    private BtsConnection btsConnection;
    /**
     * Set once by start and never cleared here, so a second start throws.
     */
    boolean started = false;
    Logger logger;
    private FileTransfer fileTransfer;
    private int scenarioId;
    /**
     * 240000 ms is four minutes, the one wait for the node's reply.
     */
    private static final int TIMEOUT_MS = 240000;
    /**
     * Node type sent in the CreateScenarioMessage; it is BTS unless the three-argument constructor
     * sets another.
     */
    private BtsMessage.NodeType mode = BtsMessage.NodeType.BTS;
    /**
     * Indexed by position below: 0 is the exception text for a second start, and 1 to 4 are log
     * texts.
     */
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode(""), decode("") };
    
    public FileFetchScenario(BtsConnection connection, FileTransferContext context) {
        super();
        logger = Logger.getLogger(getClass());
        btsConnection = connection;
        fileTransferService = context;
    }
    
    public FileFetchScenario(BtsConnection connection, FileTransferContext context, BtsMessage.NodeType mode) {
        this(connection, context);
        this.mode = mode;
    }
    
    @Override
    public void start() {
        if (started) {
            throw new IllegalStateException(MESSAGES[0]);
        }
        started = true;
        ScenarioWorker worker = new ScenarioWorker(this);
        worker.start();
    }
    
    protected Object executeScenario() {
        // Snapshot mode never contacts the node: it reports "85" as a result string, not through
        // reportError, and returns true.
        if (CoreAssetFactory.isSnapshotMode()) {
            logger.debug(MESSAGES[3]);
            fileTransferService.reportResult(String.valueOf(85));
            return true;
        }
        FileTransferMessage ftMessage;
        // Kept in a field so that stop can interrupt this id.
        scenarioId = btsConnection.createScenario();
        CreateScenarioMessage scenarioMessage = new CreateScenarioMessage(scenarioId, mode);
        btsConnection.sendToBTS(scenarioMessage);
        Object response = btsConnection.receiveFromBTS(scenarioId, TIMEOUT_MS);
        // Deleted as soon as the one reply arrives; no further reply is read.
        btsConnection.deleteScenario(scenarioId);
        // Anything other than a FileTransferMessage, null included, is reported as error 37 and
        // gives false.
        if (response instanceof FileTransferMessage) {
            ftMessage = (FileTransferMessage) response;
            FileEntry fileEntry = ftMessage.getTransferData();
            String filePath = fileEntry.getPath();
            // A disabled transfer skips the setup and falls through to report the path as the
            // result.
            if (ftMessage.isEnabled()) {
                FileTransferResultHandler handler = new FileTransferResultHandler(fileTransferService);
                
                // If setup throws, the path is reported at once, and the FileListMessage below is
                // still sent.
                try {
                    fileTransfer = btsConnection.getFileTransferFactory().createTransfer();
                    fileTransfer.setEntry(fileEntry);
                    fileTransfer.addListener(handler);
                }
                catch (FileTransferException e) {
                    logger.error(new StringBuilder(MESSAGES[2]).append(e.toString()).toString());
                    fileTransferService.reportResult(filePath);
                }
                // Sent whether or not the transfer setup succeeded.
                FileListMessage fileListMessage = new FileListMessage(scenarioId, new String[] { fileEntry.getPath() });
                btsConnection.sendToBTS(fileListMessage);
                // At the default level 0 the method returns here and reporting is left to the
                // handler; any other value also reports the path straight away.
                if (SoftwareManagementFlags.level == 0) {
                    return true;
                }
            }
            logger.debug(MESSAGES[1]);
            fileTransferService.reportResult(filePath);
        }
        else {
            fileTransferService.reportError(37);
            return false;
        }
        return true;
    }
    
    @Override
    public boolean stop() {
        // Later reads of this field go to the adapter, but a FileTransferResultHandler already
        // built keeps the context it was given.
        fileTransferService = new FileTransferAdapter();
        // scenarioId is still 0 if stop comes before executeScenario has created one.
        if (btsConnection != null) {
            logger.debug(MESSAGES[4]);
            btsConnection.interruptScenario(scenarioId);
        }
        // Null until an enabled reply has arrived and the transfer has been created.
        if (fileTransfer != null) {
            fileTransfer.cancel();
        }
        return true;
    }
    
    // XOR-decodes an obfuscated literal with a five-value repeating key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
            case 0:
                key = 42;
                break;
            case 1:
                key = 70;
                break;
            case 2:
                key = 56;
                break;
            case 3:
                key = 112;
                break;
            default:
                key = 126;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interned, so equal texts share one String instance.
        return new String(chars).intern();
    }
}
