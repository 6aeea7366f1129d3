/*
 * Performs one file operation on the BTS through a background task. start refuses a second start
 * while one is active and launches FileOperationTask, which calls performOperation. That method
 * creates a scenario and sends a FileOperationMessage with the operation type, file names and node
 * type. It then waits for a reply with a 60000 timeout argument and maps that reply to listener
 * calls. The started flag and scenarioId are shared with the task, whose cleanup deletes the
 * scenario and clears the flag. stop only logs and returns false.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.FileOperationMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;

import java.util.List;

import org.apache.log4j.Logger;

public class FileOperationScenario implements Scenario {
    final Logger logger;
    final BtsConnection connection;
    private ScenarioListener listener;
    private int operationType;
    protected List<String> fileNames;
    /**
     * Set by start and again by performOperation, and cleared by the task's cleanup, which lets
     * the scenario be started again.
     */
    boolean started = false;
    /**
     * Set by performOperation and read by the task's cleanup to delete the scenario.
     */
    int scenarioId;
    private BtsMessage.NodeType mode = BtsMessage.NodeType.BTS;
    private static final String[] messages = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("") };

    // Log and exception texts are stored XOR-masked with a five-value key and unmasked on class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    @Override
    public boolean stop() {
        logger.debug(messages[4]);
        return false;
    }

    public FileOperationScenario(BtsConnection connection, ScenarioListener listener, int operationType, List<String> fileNames) {
        this.listener = listener;
        this.operationType = operationType;
        this.logger = Logger.getLogger(getClass());
        this.connection = connection;
        // The list is kept by reference and handed to the message when the operation runs.
        this.fileNames = fileNames;
    }

    public FileOperationScenario(BtsConnection connection, ScenarioListener listener, int operationType, List<String> fileNames, BtsMessage.NodeType mode) {
        this(connection, listener, operationType, fileNames);
        this.mode = mode;
    }

    @Override
    public void start() {
        logger.trace(messages[1]);
        // A second start before cleanup has reset the flag throws IllegalStateException.
        if (started) {
            logger.debug(messages[0]);
            throw new IllegalStateException(messages[2]);
        } else {
            started = true;
            new FileOperationTask(this).start();
        }
    }

    protected Object performOperation() {
        // In snapshot mode it reports code 85 and returns before any scenario is created.
        if (CoreAssetFactory.isSnapshotMode()) {
            logger.debug(messages[3]);
            listener.onErrorCode(85);
            return false;
        }

        started = true;
        scenarioId = connection.createScenario();

        FileOperationMessage operationMessage = new FileOperationMessage(scenarioId, operationType, fileNames, mode);
        connection.sendToBTS(operationMessage);

        // The second argument bounds the wait for the reply to this scenario id.
        return handleResponse(connection.receiveFromBTS(scenarioId, 60000L));
    }

    /**
     * Reports the BTS response to the listener.
     * @param response the message received from the BTS
     * @return whether the operation succeeded
     */
    private Object handleResponse(BtsMessage response) {
        if (response instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) response;

            // A success reports onSuccess and returns true; a failure logs an error and passes the
            // result text to onError.
            boolean failed = !result.isSuccess();
            if (!failed) {
                logger.debug(messages[5]);
                listener.onSuccess();
                return true;
            }
            if (failed) {
                logger.error(messages[8]);
                listener.onError(result.getText());
            }

            // Reached only on failure, so this returns false.
            return result.isSuccess();
        } else if (response instanceof ErrorMessage) {
            logger.debug(messages[6]);
            listener.onErrorCode(68);
            return false;
        } else {
            logger.error(messages[7]);
            listener.onErrorCode(28);
            return false;
        }
    }

    /**
     * The node type is read when performOperation builds the message, so a change made before then
     * is what gets sent.
     */
    public BtsMessage.NodeType getMode() {
        return mode;
    }

    public void setMode(BtsMessage.NodeType mode) {
        this.mode = mode;
    }
}
