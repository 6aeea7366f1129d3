package com.nokia.em.bts.coreasset.scenario.reset;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsStatusListener;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import org.apache.log4j.Logger;

public class ResetScenario implements Scenario {
    /**
     * Status listener interface
     */
    BtsStatusListener listener;

    /**
     * Forced reset
     */
    Boolean forced;

    /**
     * Connection
     */
    BtsConnection connection;

    /**
     * Started
     */
    boolean started;

    /**
     * Max number of retries to reset BTS
     */
    static final int MAX_RETRIES = 2;

    /**
     * Interval between retries
     */
    static final int RETRY_DELAY_MS = 10000; //10 s

    /**
     * Counter for number of retries
     */
    int retryCount = 0;

    Logger log;

    /**
     * NodeType used for reset - default is BTS
     */
    BtsMessage.NodeType nodeType = BtsMessage.NodeType.BTS;

    /**
     * Constructor
     * @param connection BTS connection
     * @param listener Listener
     * @param forced forced reset flag
     */
    public ResetScenario(final BtsConnection connection, final BtsStatusListener listener,
                         final Boolean forced) {
        log = Logger.getLogger(this.getClass());

        this.listener = listener;
        this.forced = forced;
        this.connection = connection;
        this.started = false;
    }

    public ResetScenario(final BtsConnection connection, final BtsStatusListener listener,
                         final Boolean forced, final BtsMessage.NodeType nodeType) {

        this(connection, listener, forced);
        this.nodeType = nodeType;
    }

    @Override
    public void start() {
        log.debug(TEXT[1] + listener);
        if (started) {
            throw new IllegalStateException(TEXT[0]);
        }
        started = true;
        ResetTask task = new ResetTask(this);
        task.start();
    }

    @Override
    public boolean stop() {
        log.debug(TEXT[2]);
        return false;
    }

    /**
     * XOR key of the encoded text constants
     */
    private static final int[] KEY = {95, 103, 16, 81, 57};

    /**
     * Text constants for debug messages and error messages
     */
    private static final String TEXT[] = {
        decode(""),
        decode(""),
        decode("")
    };

    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ KEY[i % KEY.length]);
        }
        return new String(chars).intern();
    }

}
