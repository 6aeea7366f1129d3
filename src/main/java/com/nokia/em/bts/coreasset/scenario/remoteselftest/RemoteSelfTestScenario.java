/*
 * Runs one remote self-test against a BTS and passes the results to a RemoteSelfTestListener.
 * start launches a RemoteSelfTestTask. execute creates a scenario, sends the request and, on a
 * non-empty neighbour list, calls awaitResponse, which sends command 144 and receives
 * ScenarioFileMessage replies until one is marked last. For each accepted reply the first file is
 * downloaded, parsed with SelfTestParser and reported, and a file list message goes back. stop and
 * finish coordinate through LOCK and the started and receiving flags, and execute and stop also
 * read the shared ProgressCounter.count.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CommandMessage;
import com.nokia.em.bts.coreasset.message.NeighbourListMessage;
import com.nokia.em.bts.coreasset.message.ScenarioRequestMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogUtil;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferContext;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.message.ScenarioFileMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import java.io.File;

import org.apache.log4j.Logger;

public class RemoteSelfTestScenario implements Scenario {
    /**
     * Logger for this class
     */
    private Logger logger = Logger.getLogger(RemoteSelfTestScenario.class);
    /**
     * BTS connection
     */
    private BtsConnection btsConnection;
    /**
     * Scenario request message
     */
    private ScenarioRequestMessage request;
    /**
     * File transfer job
     */
    protected FileTransfer fileTransfer;
    /**
     * Asynchronous thread
     */
    private AsyncTask asyncTask;
    /**
     * Numeric identifier of this scenario
     */

    private int scenarioID;
    /**
     * Whether or not this scenario has been started
     */

    private boolean started;
    private RemoteSelfTestListener listener;
    /**
     * True only while execute or awaitResponse is blocked in receiveFromBTS, so stop knows whether
     * it may issue its own receive on the same scenario.
     */
    private boolean receiving = false;
    /**
     * Set by handleFileMessage when a reply is marked last; awaitResponse loops until it is true,
     * and execute resets it before each run.
     */
    private boolean end;
    /**
     * Monitor shared by stop and finish: finish clears started and notifies under it, and stop
     * waits on it for at most STOP_TIMEOUT_MS.
     */
    private Object LOCK = new Object();
    /**
     * Used both as the timeout of the receive that stop makes itself and as its longest wait for
     * finish.
     */
    protected static final int STOP_TIMEOUT_MS = 30000;
    private static final String[] MESSAGES;

    static {
        // Decodes the string table
        String[] decodedStrings = new String[10];
        String[] target = decodedStrings;
        int index = 0;
        String source = "";
        // Each pass XORs the characters of source with a key picked by position modulo 5, interns
        // the result and stores it at index, and id then picks the next index. Starting from id
        // -1, the passes fill indexes 0 through 9 in order and the loop leaves after index 9.
        int id = -1;

        decoding:
        while (true) {
            char[] tempCharArray = source.toCharArray();
            for (int position = 0; position < tempCharArray.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 124;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 45;
                        break;
                    case 3:
                        key = 35;
                        break;
                    default:
                        key = 40;
                        break;
                }
                tempCharArray[position] = (char) (tempCharArray[position] ^ key);
            }
            String tempString = new String(tempCharArray).intern();
            switch (id) {
                case 0:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 2;
                    source = "";
                    id = 1;
                    break;
                case 1:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 3;
                    source = "";
                    id = 2;
                    break;
                case 2:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 4;
                    source = "";
                    id = 3;
                    break;
                case 3:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 5;
                    source = "";
                    id = 4;
                    break;
                case 4:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 6;
                    source = "";
                    id = 5;
                    break;
                case 5:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 7;
                    source = "";
                    id = 6;
                    break;
                case 6:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 8;
                    source = "";
                    id = 7;
                    break;
                case 7:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 9;
                    source = "";
                    id = 8;
                    break;
                case 8:
                    target[index] = tempString;
                    break decoding;
                default:
                    target[index] = tempString;
                    target = decodedStrings;
                    index = 1;
                    source = "";
                    id = 0;
                    break;
            }
        }
        MESSAGES = decodedStrings;
    }

    /**
     * Only stores the collaborators; no scenario exists on the connection until execute calls
     * createScenario.
     */
    public RemoteSelfTestScenario(BtsConnection btsConnection,
                                  RemoteSelfTestListener listener) {
        this.btsConnection = btsConnection;
        this.listener = listener;

        started = false;
    }

    @Override
    public void start() {
        // started is cleared only by finish, so calling start again before the task has finished
        // throws.
        if (started) {
            throw new IllegalStateException(MESSAGES[2]);
        }

        started = true;

        asyncTask = new RemoteSelfTestTask(this);

        asyncTask.start();
    }

    @Override
    public boolean stop() {
        // Nothing was started, so there is no scenario to interrupt or delete.
        if (!started) {
            return true;
        }

        if (btsConnection == null) {
            logger.debug(MESSAGES[6]);
            return true;
        }

        try {
            // fileTransfer is set only once transferFile has run; any failure here, including when
            // no transfer exists yet, is logged and stop goes on.
            this.fileTransfer.cancel();
        } catch (Exception e) {
            logger.debug(MESSAGES[4], e);
        }

        // When the worker is not blocked in a receive, stop does one receive itself on the
        // scenario id, with a 30000 ms timeout, and then wakes any waiter on LOCK.
        if (!receiving) {
            receiving = true;
            btsConnection.receiveFromBTS(this.scenarioID, STOP_TIMEOUT_MS);

            synchronized (LOCK) {
                LOCK.notify();
            }

            receiving = false;

            // With ProgressCounter.count at 0 the scenario is interrupted and deleted right away,
            // skipping the wait for finish.
            if (ProgressCounter.count == 0) {
                btsConnection.interruptScenario(scenarioID);
                btsConnection.deleteScenario(scenarioID);
                logger.debug(MESSAGES[5]);
                return true;
            }
        }

        synchronized (LOCK) {
            try {
                // If finish already ran, started is false and stop goes straight to cleanup;
                // otherwise it waits until finish notifies or 30000 ms pass.
                if (started) {
                    LOCK.wait(STOP_TIMEOUT_MS);
                }
            } catch (Exception e) {
                logger.debug(MESSAGES[7], e);
            }
        }

        // Runs whether the wait ended by notify, timeout or exception; finish also deletes the
        // same scenario id.
        btsConnection.interruptScenario(scenarioID);
        btsConnection.deleteScenario(scenarioID);

        logger.debug(MESSAGES[5]);

        return true;
    }

    /**
     * Returns a Boolean: the result of awaitResponse after a non-empty neighbour list, and false
     * for every other reply.
     */
    protected Object execute() {
        // The shared count is read once here; the local copy decides the status after an error
        // reply and is written back incremented at the end.
        int counter = ProgressCounter.count;
        setScenarioId(btsConnection.createScenario());
        request = new ScenarioRequestMessage(this.getScenarioId());
        end = false;
        btsConnection.sendToBTS(request);

        this.receiving = true;
        // Waits up to 300000 ms for the first reply to the request.
        BtsMessage message = btsConnection.receiveFromBTS(
                this.getScenarioId(), 300000L);
        this.receiving = false;

        if (message instanceof NeighbourListMessage) {
            // Add neighbour list
            if (((NeighbourListMessage) message).getEntries().isEmpty()) {
                // An empty neighbour list ends the run with status 3, before awaitResponse is
                // reached.
                listener.setStatus(3);
                return false;
            }
            listener.setEntries(((NeighbourListMessage) message).getEntries());

            return awaitResponse();
        } else if (message instanceof ErrorMessage) {
            // An ErrorMessage gives status 1, replaced by 2 when the count read at the start was
            // not 0; any other reply, including none, gives 2.
            listener.setStatus(1);
            if (counter != 0) {
                listener.setStatus(2);
            }
        } else {
            listener.setStatus(2);
        }

        // Only when CoreAssetFactory.usageCount is non-zero is the shared count raised after a
        // failed run, for example from 0 to 1.
        if (CoreAssetFactory.usageCount != 0) {
            counter++;
            ProgressCounter.count = counter;
        }
        return false;
    }

    /**
     * Deletes the scenario, then clears started and wakes every thread waiting in stop.
     */
    protected void finish() {
        btsConnection.deleteScenario(this.getScenarioId());
        synchronized (LOCK) {
            started = false;
            LOCK.notifyAll();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public AsyncTask getAsyncTask() {
        return asyncTask;
    }

    public int getScenarioId() {
        return scenarioID;
    }

    public void setScenarioId(int scenarioID) {
        this.scenarioID = scenarioID;
    }

    public ScenarioRequestMessage getRequest() {
        return request;
    }

    /**
     * Returns true only when file replies were accepted up to one marked last; any other reply, or
     * a rejected file reply, ends with false.
     */
    private boolean awaitResponse() {
        int counter = ProgressCounter.count;
        btsConnection.sendToBTS(new CommandMessage(scenarioID, 144));

        boolean receivedAny = false;

        // execute resets end to false, so the loop always runs at least once.
        boolean awaiting = counter != 0 || !this.end;

        while (awaiting) {
            receiving = true;
            // Unlike the first receive in execute, this call passes no timeout.
            BtsMessage message = btsConnection.receiveFromBTS(scenarioID);

            receiving = false;
            if (message instanceof ScenarioFileMessage) {
                receivedAny = handleFileMessage(message);
                // After an accepted reply the loop goes on until handleFileMessage has seen the
                // last one and set end.
                if (receivedAny) {
                    awaiting = !this.end;
                    continue;
                }
                // A rejected file reply with a zero count returns false directly; with a non-zero
                // count it falls through to the error path below.
                if (counter == 0) {
                    return receivedAny;
                }
            }
            // Otherwise it is an unexpected message, so log it
            logger.error(new StringBuilder(MESSAGES[0])
                    .append(message).append(MESSAGES[1]).toString());

            // Reached for any reply that is not a ScenarioFileMessage and for a rejected one when
            // the count is not 0; status 2 then replaces the 28 set by handleFileMessage.
            listener.setStatus(2);
            return false;
        }

        return receivedAny;
    }

    /**
     * Result codes 36 and -1 count as success: the first listed file, if any, is transferred, and
     * a reply marked last sets end and calls listener.complete. Any other code sets status 28 and
     * returns false.
     */
    private boolean handleFileMessage(BtsMessage message) {
        ScenarioFileMessage scenarioFileMessage = (ScenarioFileMessage) message;
        boolean successfulDownload;
        if (scenarioFileMessage.getResultCode() == 36 ||
                scenarioFileMessage.getResultCode() == -1) {
            // Store file to hard drive
            if (scenarioFileMessage.getFiles().size() > 0) {
                // Files after the first in the same reply are not transferred.
                transferFile((FileEntry) scenarioFileMessage.getFiles().get(0));
            }

            successfulDownload = true;

            // Check if the
            // received results is last one
            if (scenarioFileMessage.isLast()) {
                this.end = true;
                listener.complete();
            }
        } else {
            successfulDownload = false;
            logger.debug(MESSAGES[3]);
            listener.setStatus(28);
        }
        return successfulDownload;
    }

    /**
     * A blank path returns early, so no file list message is sent for that entry.
     */
    private void transferFile(FileEntry fileEntry) {
        String filepath = fileEntry.getPath();
        if (filepath == null || filepath.trim().length() == 0) {
            logger.debug(MESSAGES[8]);
            return;
        }
        filepath = filepath.trim();
        File file = null;
        try {
            // The transfer is kept in the field so that stop can cancel a download in progress.
            this.fileTransfer = btsConnection.getFileTransferFactory().createFileTransfer();
            this.fileTransfer.setEntry(fileEntry);
            // A FileTransferException leaves file null; the path is still reported back below.
            file = this.fileTransfer.download((FileTransferContext) null);
        } catch (FileTransferException e) {
            logger.error(MESSAGES[9], e);
        }

        // The file list message is sent on both paths; status 37 marks the one where the download
        // gave no file.
        FileListMessage deleteMessage = TechLogUtil.createFileList(scenarioID, filepath);
        if (file != null) {
            processSelfTestFile(file, filepath);
        } else {
            deleteMessage.setStatus(37);
        }
        btsConnection.sendToBTS(deleteMessage);
    }

    private void processSelfTestFile(File file, String filename) {
        SelfTestParser parser = new SelfTestParser();

        // parse returns null for unreadable or non-matching files, which leaves result and id
        // empty so nothing is reported.
        SelfTestReport report = parser.parse(file);

        String result = "";
        String id = "";

        if (report != null) {
            result = report.getResult();
            id = report.getId();
        }

        // Both values must be non-empty before the listener gets a result.
        if (!result.isEmpty() && !id.isEmpty()) {
            listener.addResult(matchName(filename, id), result);
        }
    }

    /**
     * Uses id when the trimmed path contains it; otherwise split("") breaks the path into single
     * characters and the next-to-last one is used as the name.
     */
    private String matchName(String filename, String id) {
        if (filename.contains(id)) {
            return id;
        } else {
            String[] words = filename.split("");
            return words[words.length - 2];
        }

    }
}
