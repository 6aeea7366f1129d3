/*
 * Sends a techlogfiles state request for a list of entries over a BTS connection and reports the
 * outcome to a ScenarioListener. start marks the scenario running and launches a ScenarioRunner,
 * whose background step calls runScenario and whose cleanup deletes the connection scenario and
 * clears running. runScenario creates a scenario id, sends the entries with the target type, waits
 * for one reply and maps the reply's type to a listener callback. The connection, running flag,
 * logger and scenarioId are package-visible because ScenarioRunner reads or resets them.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.message.TechLogFilesMessage;
import com.nokia.em.bts.coreasset.message.TechLogFileStateRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * This scenario executes techlogfiles command.
 */
public class TechLogScenario implements Scenario {

    BtsConnection connection;

    private static final String[] literals;

    private ScenarioListener listener;

    /**
     * The entries sent in the request; their names also decide which returned statuses runScenario
     * examines.
     */
    private List<TechLogFileStatus> entries;

    public TechLogScenario(BtsConnection connection, ScenarioListener listener, List<TechLogFileStatus> entries) {
        this.connection = connection;
        this.listener = listener;
        this.entries = entries;
    }
    
    /**
     * Same as the three-argument constructor, but replaces the default BTS target type that goes
     * into the request.
     */
    public TechLogScenario(BtsConnection connection, ScenarioListener listener, List<TechLogFileStatus> entries, NodeType nodetype) {
        this(connection, listener, entries);
        this.targetType = nodetype;
    }

    /**
     * Flag indicating whether this scenario is already running or not
     */
    boolean running = false;

    /**
     * Logger for logging
     */
    Logger logger = Logger.getLogger(this.getClass());

    /**
     * Target type of the executed command. Default target is BTS.
     */
    private NodeType targetType = NodeType.BTS;

    /**
     * Assigned from createScenario in runScenario, and read by ScenarioRunner cleanup to delete
     * that scenario; it keeps its previous value when snapshot mode returns early.
     */
    int scenarioId;

    @Override
    public void start() {
        logger.trace(literals[2]);
        // A second start before ScenarioRunner cleanup has reset the flag logs and throws
        // IllegalStateException.
        if (running == true) {
            logger.debug(literals[4]);
            throw new IllegalStateException(literals[3]);
        }
        running = true;
        new ScenarioRunner(this).start();
    }

    /**
     * Every path returns true, so the outcome reaches callers only through the listener callbacks.
     */
    protected Object runScenario() {
        logger.debug(literals[12]);

        // in snapshot mode return error 85
        if (CoreAssetFactory.isSnapshotMode()) {
            logger.debug(literals[8]);
            listener.onError(85);
            return true;
        }
        // A fresh id for each run ties the request to the reply received below, and it is the id
        // that cleanup deletes.
        scenarioId = connection.createScenario();

        TechLogFileStateRequest scenarioRequest = new TechLogFileStateRequest(scenarioId, entries, targetType);
        connection.sendToBTS(scenarioRequest);

        /**
         * Call receiveFromBTS method which will block until there is message
         * for this Asset or timeout occurs.
         */
        BtsMessage response = connection.receiveFromBTS(scenarioId, 60 * 1000L);

        // The wait is 60 * 1000L = 60000 ms. A null reply fails every instanceof test and falls to
        // the last branch, which reports 28.
        if (response instanceof TechLogFilesMessage) {
            TechLogFilesMessage techLogFilesMessage = (TechLogFilesMessage) response;
            // Only returned statuses whose name occurs inside the concatenated request names are
            // examined; the lambda rebuilds that string once for each status.
            List<TechLogFileStatus> tecLogFiles = techLogFilesMessage.getTechLogFiles();
            /*
             * filtering tecLogFiles for matching entries in current scenario(sent in TechLogFileStateRequest)
             */

            List<TechLogFileStatus> filter = tecLogFiles
                    .stream()
                    .filter(tf -> this.concatenateNames().contains(tf.getName()) == true)
                    .collect(Collectors.toList());

            // No returned status matched a requested name, so this reports 28, the same code used
            // for an unrecognised reply.
            if (filter.isEmpty()) {
                logger.debug(literals[13]);
                listener.onResult(28);
                return true;
            }

            // The first filtered status whose name equals table entry 10 leads to rejection, or
            // one equal to entry 7 or 9 leads to failure, with case ignored. Both handlers receive
            // the full returned list, not the filtered one.
            for (TechLogFileStatus tf : filter) {
                if (literals[10].equalsIgnoreCase(tf.getName())) {
                    this.handleRejection(techLogFilesMessage, tecLogFiles);
                    return true;
                } else if (literals[7].equalsIgnoreCase(tf.getName()) || literals[9].equalsIgnoreCase(tf.getName())) {
                    this.handleFailure(techLogFilesMessage, tecLogFiles);
                    return true;
                }
            }
            // Reached only when no filtered status matched a rejection or failure name; the
            // listener gets the full returned list.
            listener.onCompleted(tecLogFiles);

        } else if (response instanceof ResultMessage) {
            logger.debug(literals[11]);
            // A plain result reply passes its own code straight to the listener.
            listener.onResult(((ResultMessage) response).getResultCode());
        } else if (response instanceof ErrorMessage) {
            logger.debug(literals[6]);

            // An error reply is reported as fixed code 68; its content is not read.
            listener.onResult(68);
        } else {
            logger.debug(literals[5]);
            listener.onResult(28);
        }
        return true;

    }

    /**
     * This method concatenates all names from entries and return result
     */
    private String concatenateNames() {
        // Names are joined with nothing between them, so matching is by substring. For example,
        // entries ab and cd give abcd, which contains a returned name bc as well as ab and cd.
        String allNames = "";
        for (TechLogFileStatus entry : entries) {
            allNames = allNames + entry.getName() + "";
        }
        return allNames;
    }

    /**
     * Notifies the listener about the entries of a failed scenario.
     */
    private void handleFailure(TechLogFilesMessage message, List<TechLogFileStatus> entries) {
        // When hasIdOtherThan36 holds, the listener gets onFailed and an error is logged.
        // Otherwise the failure is logged at debug level and reported as completed.
        if(message.hasIdOtherThan36()){
            listener.onFailed(entries);
            logger.error(literals[1]);
        } else {
            logger.debug(literals[0]);
            listener.onCompleted(entries);
        }
    }

    /**
     * Notifies the listener about the entries of a rejected scenario.
     */
    private void handleRejection(TechLogFilesMessage message, List<TechLogFileStatus> entries) {
        // Same split as handleFailure, with onRejected in place of onFailed.
        if(message.hasIdOtherThan36()){
            listener.onRejected(entries);
            logger.error(literals[14]);
        } else {
            logger.debug(literals[15]);
            listener.onCompleted(entries);
        }
    }

    @Override
    public boolean stop() {
        // Only logs and returns true; it neither cancels the runner nor clears the running flag.
        logger.debug(literals[16]);
        return true;
    }

    public NodeType getTargetType() {
        return targetType;
    }

    /**
     * Affects only requests built after this call, since runScenario reads the target type when it
     * creates the request.
     */
    public void setTargetType(NodeType targetType) {
        this.targetType = targetType;
    }

    // decodes the string table
    static {
        // Seventeen slots, matching the highest literals index used above, which is 16.
        String[] decodedStrings = new String[17];
        String[] target = decodedStrings;
        int index = 0;
        String encoded = "";
        // State -1 selects the default case first, which fills slot 0. Each later pass stores into
        // the index set by the pass before it, so states 0 to 15 fill slots 1 to 16.
        int state = -1;
        decode: while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            while (pos < length) {
                char c = chars[pos];
                int key;
                // Same cycling XOR scheme as in ScenarioRunner but with its own five keys,
                // restarting at position 0 for each entry.
                switch (pos % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 24;
                    break;
                }
                chars[pos] = (char) (c ^ key);
                pos++;
            }
            String decoded = new String(chars).intern();
            switch (current) {
            case 0:
                target[index] = decoded;
                target = decodedStrings;
                index = 2;
                encoded = "";
                state = 1;
                continue decode;
            case 1:
                target[index] = decoded;
                target = decodedStrings;
                index = 3;
                encoded = "";
                state = 2;
                continue decode;
            case 2:
                target[index] = decoded;
                target = decodedStrings;
                index = 4;
                encoded = "";
                state = 3;
                continue decode;
            case 3:
                target[index] = decoded;
                target = decodedStrings;
                index = 5;
                encoded = "";
                state = 4;
                continue decode;
            case 4:
                target[index] = decoded;
                target = decodedStrings;
                index = 6;
                encoded = "";
                state = 5;
                continue decode;
            case 5:
                target[index] = decoded;
                target = decodedStrings;
                index = 7;
                encoded = "";
                state = 6;
                continue decode;
            case 6:
                target[index] = decoded;
                target = decodedStrings;
                index = 8;
                encoded = "";
                state = 7;
                continue decode;
            case 7:
                target[index] = decoded;
                target = decodedStrings;
                index = 9;
                encoded = "";
                state = 8;
                continue decode;
            case 8:
                target[index] = decoded;
                target = decodedStrings;
                index = 10;
                encoded = "";
                state = 9;
                continue decode;
            case 9:
                target[index] = decoded;
                target = decodedStrings;
                index = 11;
                encoded = "";
                state = 10;
                continue decode;
            case 10:
                target[index] = decoded;
                target = decodedStrings;
                index = 12;
                encoded = "";
                state = 11;
                continue decode;
            case 11:
                target[index] = decoded;
                target = decodedStrings;
                index = 13;
                encoded = "";
                state = 12;
                continue decode;
            case 12:
                target[index] = decoded;
                target = decodedStrings;
                index = 14;
                encoded = "";
                state = 13;
                continue decode;
            case 13:
                target[index] = decoded;
                target = decodedStrings;
                index = 15;
                encoded = "";
                state = 14;
                continue decode;
            case 14:
                target[index] = decoded;
                target = decodedStrings;
                index = 16;
                encoded = "";
                state = 15;
                continue decode;
            case 15:
                target[index] = decoded;
                // literals is assigned once, after slot 16 is filled, and the loop then exits.
                literals = decodedStrings;
                break decode;
            default:
                target[index] = decoded;
                target = decodedStrings;
                index = 1;
                encoded = "";
                state = 0;
                continue decode;
            }
        }
    }
}
