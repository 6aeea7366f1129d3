/*
 * Sends one HW management request with the given flags and node type and reports its outcome to
 * the handler. start marks the scenario started and runs execute on an ExecutionTask in the
 * background. execute creates a scenario id, sends the request, waits up to 60 seconds, deletes
 * the id and only then classifies the reply. A successful ResultMessage calls onSuccess and a
 * failed one passes on its error code; an ErrorMessage gives 68, no reply 87 and any other message
 * 28, while snapshot mode gives 85 before anything is sent.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.HwManagementRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

/**
 * 
 * This class is the hardware management request scenario.
 */
public class HwManagementRequestScenario implements Scenario {

    /**
     * Connection instance.
     */
    private BtsConnection connection;
    /**
     * Command callback handler.
     */
    private HwManagementListener handler;
    /**
     * Command flags.
     */
    private HwManagementListener.Flags flags;
    /**
     * Report logger.
     */
    private Logger logger;
    /**
     * Scenario identifier.
     */
    private int scenarioId;

    /**
     * Scenario started flag.
     */
    boolean started;

    /**
     * 
     * Creates the scenario.
     * @param connection BtsConnection instance
     * @param handler Callback handler
     * @param flags Command flags
     */
    public HwManagementRequestScenario(BtsConnection connection, HwManagementListener handler, HwManagementListener.Flags flags) {
        super();
        logger = Logger.getLogger(getClass());
        this.connection = connection;
        this.handler = handler;
        this.flags = flags;
    }

    /**
     * The delegated three-argument constructor runs the field initializer that sets BTS, so this
     * assignment comes afterwards and wins.
     */
    public HwManagementRequestScenario(final BtsConnection connection, final HwManagementListener handler, final
    HwManagementListener.Flags flags, final BtsMessage.NodeType type) {
        this(connection, handler, flags);
        this.type = type;
    }

    /**
     * Read by execute when it builds the request, so setType has to come before start to affect
     * what is sent.
     */
    private BtsMessage.NodeType type = BtsMessage.NodeType.BTS;

    /**
     * 
     * This function starts the scenario asynchronously.
     */
    @Override
    public void start() {
        // Uses message index 6 as the exception text.
        if (started)
            throw new IllegalStateException(messages[6]);

        started = true;
        new ExecutionTask(this).start();
    }

    @Override
    public boolean stop() {
        return true;
    }

    /**
     * Built once at class load through decode; execute logs indices 0 to 5 and start uses 6 for
     * its exception.
     */
    private static final String[] messages = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Decodes a string stored in XOR-encoded form.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its index modulo 5 (71, 6, 41, 5, 22);
        // index 6, for example, gives 6 % 5 = 1 and key 6. Applying the step twice restores the
        // input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded texts share one instance.
        return new String(chars).intern();
    }

    /**
     * 
     * Internal execution routine.
     * @return always true
     */
    @SuppressWarnings("boxing")
    protected Object execute() {
        // Marks whether a case has already reported. Every path sets it to true, so the Boolean
        // returned is always true.
        boolean result = false;

        if (CoreAssetFactory.isSnapshotMode()) {
            logger.debug(messages[2]);
            handler.onError(85);

            result = true;
        } else {
            scenarioId = connection.createScenario();

            HwManagementRequest request = new HwManagementRequest(scenarioId, flags, type);

            connection.sendToBTS(request);
            // Waits for up to 60000 ms for a reply on this scenario id.
            BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);

            result = false;

            // The id is deleted right after the wait and before the reply is inspected, so every
            // path past here, a timeout included, frees it.
            connection.deleteScenario(scenarioId);

            // Each branch sets result to true, so the fallback below fires only for a non-null
            // reply that is neither a ResultMessage nor an ErrorMessage.
            if (response instanceof ResultMessage) {
                ResultMessage resultMessage = (ResultMessage) response;

                if (resultMessage.isSuccessful()) {
                    logger.debug(messages[4]);
                    handler.onSuccess();
                    result = true;
                } else {
                    logger.debug(messages[1]);
                    handler.onError(resultMessage.getErrorCode());
                    result = true;
                }
            }

            if (response instanceof ErrorMessage) {
                logger.debug(messages[5]);
                handler.onError(68);
                result = true;
            }

            if (response == null) {
                logger.error(messages[0]);
                handler.onError(87);
                result = true;
            }

            // Any other message type leaves result false after the three checks and is reported as
            // 28.
            if (!result) {
                logger.error(messages[3]);
                handler.onError(28);
                result = true;
            }
        }

        return result;
    }

    public BtsMessage.NodeType getType() {
        return type;
    }

    public void setType(BtsMessage.NodeType type) {
        this.type = type;
    }

    /**
     * Runs the scenario in the background.
     */
    static class ExecutionTask extends AsyncTask {

        /**
         * The scenario this task runs. Because ExecutionTask is static, this field is its only
         * link to that scenario.
         */
        final HwManagementRequestScenario outer;

        ExecutionTask(final HwManagementRequestScenario scenario) {
            super();
            outer = scenario;
        }

        /**
         * The task's result is execute's Boolean, which is always true; no cleanup step is
         * defined, because execute frees the scenario id itself.
         */
        @Override
        protected Object doInBackground() {
            return outer.execute();
        }
    }
}
