/*
 * Builds a hardware request text once in the constructor, from fixed text pieces plus an index, a
 * path or an XML-escaped program file, and sends it to the BTS at most once per instance. start
 * marks the scenario as started and hands it to a RequestTask. execute opens a scenario id on the
 * connection, sends a HwRequestMessage carrying the text and origin, and waits up to 60000 ms for
 * the reply. It then reports to the ResultHandler as either onComplete or onResult with a code. In
 * snapshot mode nothing is sent. The origin defaults to BTS and can be replaced by a constructor
 * overload or setOrigin.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.HwRequestMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.poseidon.util.xml.XmlUtil;
import org.apache.log4j.Logger;

public class HwRequestScenario implements Scenario {
    
    private Logger logger;
    
    private BtsConnection connection;
    
    private ResultHandler handler;
    
    private int scenarioId;
    
    private NodeType origin = NodeType.BTS;

    /**
     * Set by start and never cleared in this class, so calling start a second time on the same
     * instance throws.
     */
    boolean started;

    /**
     * Filled by the constructors and only read in execute, where toString copies it into the
     * message.
     */
    StringBuffer request;

    private static final String[] TEXTS;

    // texts are stored XOR-encoded with a five-key cycle and decoded at class load
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        TEXTS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            TEXTS[i] = decode(encoded[i]);
        }
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, so positions 0, 5 and 10
     * share one key and position 7 uses the case 2 key. An empty input returns an empty interned
     * string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 118;
                break;
            case 1:
                key = 121;
                break;
            case 2:
                key = 20;
                break;
            case 3:
                key = 28;
                break;
            default:
                key = 82;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * The request is TEXTS[4], then the index, then TEXTS[5]. A non-null path is appended between
     * TEXTS[7] and TEXTS[6]. A null path appends TEXTS[2] and TEXTS[3] instead.
     */
    public HwRequestScenario(BtsConnection connection, ResultHandler handler, int index, String path) {
        this.logger = Logger.getLogger(getClass());
        this.connection = connection;
        this.handler = handler;
        this.request = new StringBuffer();
        this.request.append(TEXTS[4]);
        this.request.append(index);
        this.request.append(TEXTS[5]);
        
        if (path != null){
            this.request.append(TEXTS[7]);
            this.request.append(path);
            this.request.append(TEXTS[6]);
        } else {
            this.request.append(TEXTS[2]);
            this.request.append(TEXTS[3]);
        }
    }
    
    public HwRequestScenario(BtsConnection connection, ResultHandler handler, int index, String path, NodeType origin) {
        // The origin is assigned after the delegated constructor has run, so it replaces the BTS
        // default.
        this(connection, handler, index, path);
        this.origin = origin;
    }

    
    public HwRequestScenario(BtsConnection connection, ResultHandler handler, String progFile) {
        this.logger = Logger.getLogger(getClass());
        this.connection = connection;
        this.handler = handler;
        this.request = new StringBuffer();
        
        if (progFile != null){
            this.request.append(TEXTS[9]);
            // The program file name is passed through XmlUtil.escape before it goes into the
            // request.
            this.request.append(XmlUtil.escape(progFile));
            this.request.append(TEXTS[8]);
        } else {
            this.request.append(TEXTS[11]);
            this.request.append(TEXTS[10]);
        }
    }
    
    public HwRequestScenario(BtsConnection connection, ResultHandler handler, String progFile, NodeType origin) {
        this(connection, handler, progFile);
        this.origin = origin;
    }
    
    /**
     * The request is TEXTS[1], then the index, then TEXTS[0]. No path or file part is added.
     */
    public HwRequestScenario(BtsConnection connection, ResultHandler handler, int index) {
        this.logger = Logger.getLogger(getClass());
        this.connection = connection;
        this.handler = handler;
        this.request = new StringBuffer();
        this.request.append(TEXTS[1]);
        this.request.append(index);
        this.request.append(TEXTS[0]);
    }
    
    public HwRequestScenario(BtsConnection connection, ResultHandler handler, int index, NodeType origin) {
        this(connection, handler, index);
        this.origin = origin;
    }

    @Override
    public boolean stop() {
        return true;
    }


    @Override
    public void start() {
        if (started) {
            throw new IllegalStateException(TEXTS[18]);
        }
        started = true;
        new RequestTask(this).start();        
    }

    protected Object execute() {
        // In snapshot mode, no scenario is created or deleted. The handler receives code 85 and no
        // message is sent.
        if (CoreAssetFactory.isSnapshotMode()) {
            logger.debug(TEXTS[17]);
            handler.onResult(85);
            return true;
        }
        
        // The id is kept in a field so the reply can be matched and the same scenario deleted
        // afterwards.
        scenarioId = connection.createScenario();
        
        HwRequestMessage message = new HwRequestMessage(scenarioId, request.toString(), origin);
        connection.sendToBTS(message);
        
        BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
        // The scenario is deleted right after the wait, before the reply is inspected. This
        // applies to every outcome, including a timeout.
        connection.deleteScenario(scenarioId);
        
        // A successful ResultMessage calls onComplete, and a failed one forwards its own code.
        // Other replies get fixed codes: an ErrorMessage gives 68, a null reply gives 87, and any
        // other message type gives 28.
        if (response instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) response;
            if (result.isSuccess()) {
                // request was successfully executed
                logger.debug(TEXTS[16]);
                handler.onComplete();
            }
            else {
                // request execution resulted in error
                logger.debug(TEXTS[14]);
                handler.onResult(result.getCode());
            }
        }
        else if (response instanceof ErrorMessage) {
            logger.debug(TEXTS[12]);
            handler.onResult(68);
        }
        else if (response == null) {
            // no reply within the timeout
            logger.error(TEXTS[13]);
            handler.onResult(87);
        }
        else {
            // unexpected reply
            logger.error(TEXTS[15]);
            handler.onResult(28);
        }
        
        // Every path through execute returns true, so the return value does not carry the outcome.
        return true;
    }

    /**
     * Origin of the message.
     * @return NodeType
     */
    public NodeType getOrigin() {
        return origin;
    }

    /**
     * Sets the origin of the message.
     * @param origin
     */
    public void setOrigin(NodeType origin) {
        this.origin = origin;
    }

}
