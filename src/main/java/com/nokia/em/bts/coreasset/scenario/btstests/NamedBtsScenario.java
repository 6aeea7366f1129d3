/*
 * Runs one named BTS test scenario over a connection. start hands execute to an ExecuteTask, which
 * gets a scenario id from the connection, sends a CreateTestScenarioMessage with the description
 * built by the constructor, and waits up to 200000 ms for the reply. On result 34 it registers
 * with ListenerRegistry and ScenarioRegistry, may schedule a timeout, and then blocks on a
 * two-party CyclicBarrier. stop, or run, later sends a release or settings message and starts a
 * ReceiveTask; receiveLoop maps the BTS's statuses to reporter.reportState. When the run ends,
 * cleanup unregisters everything and joins the barrier, which frees the waiting execute thread.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CreateTestScenarioMessage;
import com.nokia.em.bts.coreasset.message.AppSettings;
import com.nokia.em.bts.coreasset.message.ReleaseCellMessage;
import com.nokia.em.bts.coreasset.message.TestScenarioResponse;
import com.nokia.em.bts.coreasset.message.CoreAssetStatusMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.ConnectionScenario;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.poseidon.util.timer.TimerRegistry;

import java.awt.event.ActionListener;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import org.apache.log4j.Logger;

/**
 * As a ConnectionScenario it is added to the connection's info listeners in initialize, and
 * removed only in cleanup.
 */
public class NamedBtsScenario
extends ConnectionScenario
implements Scenario, ScenarioTask
{
    /**
     * Assigned once by the static initialiser below, through decode.
     */
    public static final String TEXT_1;
    public static final String TEXT_2;
    public static final String TEXT_3;
    public static final String TEXT_4;
    public static final String TEXT_5;
    public static final String TEXT_6;
    public static final long DEFAULT_COUNT = 3L;
    public static final String TEXT_7;
    public static final String TEXT_8;
    public static final String TEXT_9;
    public static final String TEXT_10;
    public static final String TEXT_11;
    public static final String TEXT_12;
    public static final String TEXT_13;
    public static final String TEXT_14;
    public static final String TEXT_15;
    public static final String TEXT_16;
    public static final String TEXT_17;
    public static final String TEXT_18;
    public static final String TEXT_19;
    public static final String TEXT_20;
    public static final String TEXT_21;
    public static final String TEXT_22;
    public static final String TEXT_23;
    public static final String TEXT_24;
    public static final String TEXT_25;
    private static final int MS_PER_SECOND = 1000;
    /**
     * Every send, receive, createScenario and deleteScenario call for this run goes through this
     * connection.
     */
    BtsConnection connection;
    /**
     * Receives every state this scenario reports, both while creating and after a stop or release.
     */
    private BtsController reporter;
    /**
     * Built once by the constructor from formatField parts and sent unchanged in the
     * CreateTestScenarioMessage.
     */
    private String description;
    private String scenarioName;
    /**
     * The cell or test index. Together with the name it is the key that stop passes to
     * ScenarioRegistry.find.
     */
    private int scenarioIndex;
    private ScenarioRegistry scenarioRegistry;
    /**
     * Several constructors pass their cid argument to initialize, which stores it here. A value of
     * 30 therefore schedules timeoutAction after 30 * 1000 = 30000 ms, while -1 schedules nothing.
     */
    private int timeoutSeconds = -1;
    /**
     * Set in initialize to a TimeoutListener on this scenario, and scheduled with TimerRegistry in
     * onScenarioCreated.
     */
    ActionListener timeoutAction = null;
    /**
     * Guards start so that a second call throws. It is never reset, so an instance runs at most
     * once.
     */
    boolean started = false;
    private Logger logger;
    private NodeType btsType = NodeType.BTS;
    /**
     * Assigned in execute from connection.createScenario, and 0 until then. It keys every receive,
     * both registries and the final deleteScenario.
     */
    int scenarioId;
    /**
     * Set when stop sends its message. receiveLoop acts on status and error messages only while
     * this is true, and an ErrorMessage clears it.
     */
    boolean messageSent = false;
    /**
     * Two-party barrier that pairs the execute thread, after creation, with cleanup.
     */
    private CyclicBarrier barrier;
    private ListenerRegistry listenerRegistry;
    /**
     * Ensures that stop starts only one receive task, however often it is called.
     */
    protected boolean receiveLoopStarted;
    /**
     * Chooses in stop between a ReleaseCellMessage (true) and an AppSettings message (false). It
     * is false until setEnabled is called.
     */
    private boolean enabled;
    /**
     * The text table filled by the static block. The constructors pass its entries as the
     * fieldName argument of formatField and pick them by index.
     */
    private static final String[] strings;

    static {
        // Runs once when the class loads; every TEXT constant and every table entry goes through
        // decode.
        TEXT_21 = decode("");
        TEXT_7 = decode("");
        TEXT_25 = decode("");
        TEXT_6 = decode("");
        TEXT_4 = decode("");
        TEXT_24 = decode("");
        TEXT_18 = decode("");
        TEXT_22 = decode("");
        TEXT_2 = decode("");
        TEXT_16 = decode("");
        TEXT_14 = decode("");
        TEXT_9 = decode("");
        TEXT_1 = decode("");
        TEXT_3 = decode("");
        TEXT_19 = decode("");
        TEXT_23 = decode("");
        TEXT_13 = decode("");
        TEXT_8 = decode("");
        TEXT_11 = decode("");
        TEXT_15 = decode("");
        TEXT_17 = decode("");
        TEXT_20 = decode("");
        TEXT_12 = decode("");
        TEXT_10 = decode("");
        TEXT_5 = decode("");
        // The size of 57 means 56 is the highest index the constructors may use, and the last
        // constructor with extraName uses exactly that.
        String[] decoded = new String[57];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
    }

    // XOR-decodes an obfuscated string literal with a five-value repeating key.
    private static String decode(String encoded) {
        // toCharArray returns a new array, so the loop edits a copy and the argument string stays
        // unchanged.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key depends only on the position modulo 5, so position 7 takes the same key as
            // position 2, because 7 % 5 = 2.
            switch (index % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 78;
                    break;
            }
            // Each char is replaced in place, so the result has the same length as the input.
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the pooled instance, so equal results are the same String object.
        return new String(chars).intern();
    }

    /**
     * The variant without a timeout. initialize gets -1, and the description has three formatField
     * parts, the second of which holds the scenario index.
     */
    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int value, int scenarioIndex) {
        // initialize runs first in every constructor that builds its own description. It registers
        // this object with the connection, so a null connection throws NullPointerException here.
        this.initialize(connection, reporter, scenarioName, scenarioIndex, -1);
        // The parts are appended in call order, and that order is kept in the text sent to the
        // BTS.
        StringBuffer descriptionBuildder = new StringBuffer();
        descriptionBuildder.append(this.formatField(strings[21], value));
        descriptionBuildder.append(this.formatField(strings[22], scenarioIndex));
        // Both arguments come from the table, so this part is the same for every instance.
        descriptionBuildder.append(this.formatField(strings[19], strings[20]));
        this.description = descriptionBuildder.toString();
        // Every constructor that builds a description ends by storing the registry; stop,
        // onScenarioCreated and cleanup all use it.
        this.scenarioRegistry = ScenarioRegistry.getInstance();
    }

    /**
     * Each overload that takes a NodeType delegates to its matching constructor and then overrides
     * btsType, which otherwise stays NodeType.BTS.
     */
    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int value, int scenarioIndex, NodeType btsType) {
        this(connection, reporter, scenarioName, value, scenarioIndex);
        this.btsType = btsType;
    }

    /**
     * cid is passed to initialize as the timeout, so it also sets this variant's timer. A null
     * releaseAtEnd leaves the flag part out of the description.
     */
    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, int volume, int cid, long startTimeSec, long intervalSec, Boolean releaseAtEnd) {
        this.initialize(connection, reporter, scenarioName, scenarioIndex, cid);
        StringBuffer descriptionBuildder = new StringBuffer();
        descriptionBuildder.append(this.formatField(strings[3], scenarioIndex));
        descriptionBuildder.append(this.formatField(strings[0], volume));
        descriptionBuildder.append(this.formatField(strings[4], cid));
        // The long is boxed and appended through its toString, so 60 is written as the text 60.
        descriptionBuildder.append(this.formatField(strings[2], startTimeSec));
        descriptionBuildder.append(this.formatField(strings[1], intervalSec));
        descriptionBuildder.append(this.formatFlag(releaseAtEnd));
        this.description = descriptionBuildder.toString();
        this.scenarioRegistry = ScenarioRegistry.getInstance();
    }

    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, int volume, int cid, long startTimeSec, long intervalSec, Boolean releaseAtEnd, NodeType btsType) {
        this(connection, reporter, scenarioName, scenarioIndex, volume, cid, startTimeSec, intervalSec, releaseAtEnd);
        this.btsType = btsType;
    }

    /**
     * Adds two plain table texts around the offPctSingle and minInterval fields. A float such as
     * 2.5f is written as 2.5.
     */
    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, int newValue, int cid, long startTimeSec, long intervalSec, float offPctSingle, long minInterval, Boolean releaseAtEnd) {
        this.initialize(connection, reporter, scenarioName, scenarioIndex, cid);
        StringBuffer descriptionBuildder = new StringBuffer();
        descriptionBuildder.append(this.formatField(strings[13], scenarioIndex));
        descriptionBuildder.append(this.formatField(strings[10], newValue));
        descriptionBuildder.append(this.formatField(strings[7], cid));
        descriptionBuildder.append(this.formatField(strings[12], startTimeSec));
        descriptionBuildder.append(this.formatField(strings[15], intervalSec));
        // Appended as it is rather than through formatField, so no field name surrounds it.
        descriptionBuildder.append(strings[14]);
        descriptionBuildder.append(this.formatField(strings[11], offPctSingle));
        descriptionBuildder.append(this.formatField(strings[9], minInterval));
        descriptionBuildder.append(strings[8]);
        descriptionBuildder.append(this.formatFlag(releaseAtEnd));
        this.description = descriptionBuildder.toString();
        this.scenarioRegistry = ScenarioRegistry.getInstance();
    }

    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, int newValue, int cid, long startTimeSec, long intervalSec, float offPctSingle, long minInterval, Boolean releaseAtEnd, NodeType btsType) {
        this(connection, reporter, scenarioName, scenarioIndex, newValue, cid, startTimeSec, intervalSec, offPctSingle, minInterval, releaseAtEnd);
        this.btsType = btsType;
    }

    /**
     * Here the name is the last argument, unlike the other overloads, and there is no releaseAtEnd
     * part.
     */
    public NamedBtsScenario(BtsConnection connection, BtsController reporter, int scenarioIndex, int newValue, int cid, long startTimeSec, long intervalSec, String scenarioName) {
        this.initialize(connection, reporter, scenarioName, scenarioIndex, cid);
        StringBuffer descriptionBuildder = new StringBuffer();
        descriptionBuildder.append(this.formatField(strings[46], scenarioIndex));
        descriptionBuildder.append(this.formatField(strings[45], newValue));
        descriptionBuildder.append(this.formatField(strings[44], cid));
        descriptionBuildder.append(this.formatField(strings[43], startTimeSec));
        descriptionBuildder.append(this.formatField(strings[42], intervalSec));
        this.description = descriptionBuildder.toString();
        this.scenarioRegistry = ScenarioRegistry.getInstance();
    }

    public NamedBtsScenario(BtsConnection connection, BtsController reporter, int scenarioIndex, int newValue, int cid, long startTimeSec, long intervalSec, String scenarioName, NodeType btsType) {
        this(connection, reporter, scenarioIndex, newValue, cid, startTimeSec, intervalSec, scenarioName);
        this.btsType = btsType;
    }

    /**
     * tirValue adds one more long field after the interval, before the optional flag.
     */
    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, int newValue, int cid, long startTimeSec, long intervalSec, long tirValue, Boolean releaseAtEnd) {
        this.initialize(connection, reporter, scenarioName, scenarioIndex, cid);
        StringBuffer descriptionBuildder = new StringBuffer();
        descriptionBuildder.append(this.formatField(strings[40], scenarioIndex));
        descriptionBuildder.append(this.formatField(strings[39], newValue));
        descriptionBuildder.append(this.formatField(strings[36], cid));
        descriptionBuildder.append(this.formatField(strings[38], startTimeSec));
        descriptionBuildder.append(this.formatField(strings[41], intervalSec));
        descriptionBuildder.append(this.formatField(strings[37], tirValue));
        descriptionBuildder.append(this.formatFlag(releaseAtEnd));
        this.description = descriptionBuildder.toString();
        this.scenarioRegistry = ScenarioRegistry.getInstance();
    }

    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, int newValue, int cid, long startTimeSec, long intervalSec, long tirValue, Boolean releaseAtEnd, NodeType btsType) {
        this(connection, reporter, scenarioName, scenarioIndex, newValue, cid, startTimeSec, intervalSec, tirValue, releaseAtEnd);
        this.btsType = btsType;
    }

    /**
     * Delegates with portNumber -1, so no port part is written.
     */
    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, String eventUri) {
        this(connection, reporter, scenarioName, scenarioIndex, eventUri, -1);
    }

    /**
     * Same as the overload above, but then sets the given btsType.
     */
    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, String eventUri, NodeType btsType) {
        this(connection, reporter, scenarioName, scenarioIndex, eventUri, -1);
        this.btsType = btsType;
    }

    /**
     * Passes -1 and null, meaning no relayed message type and no bytes, so those parts are
     * skipped.
     */
    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, String eventUri, int portNumber) {
        this(connection, reporter, scenarioName, scenarioIndex, eventUri, portNumber, -1, null);
    }

    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, String eventUri, int portNumber, NodeType btsType) {
        this(connection, reporter, scenarioName, scenarioIndex, eventUri, portNumber, -1, null);
        this.btsType = btsType;
    }

    /**
     * Passes -1 as the timeout, so onScenarioCreated schedules nothing. Only the index and
     * eventUri are always written; for example port 8080 with type -1 and null bytes adds one
     * field, the port.
     */
    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, String eventUri, int portNumber, int relayedMessageType, String relayedMessageBytes) {
        this.initialize(connection, reporter, scenarioName, scenarioIndex, -1);
        StringBuffer descriptionBuildder = new StringBuffer();
        descriptionBuildder.append(this.formatField(strings[34], scenarioIndex));
        descriptionBuildder.append(this.formatField(strings[31], eventUri));
        if (portNumber != -1) {
            descriptionBuildder.append(this.formatField(strings[32], portNumber));
        }
        if (relayedMessageType != -1) {
            descriptionBuildder.append(this.formatField(strings[33], relayedMessageType));
        }
        if (relayedMessageBytes != null) {
            descriptionBuildder.append(this.formatField(strings[35], relayedMessageBytes));
        }
        this.description = descriptionBuildder.toString();
        this.scenarioRegistry = ScenarioRegistry.getInstance();
    }

    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, String eventUri, int portNumber, int relayedMessageType, String relayedMessageBytes, NodeType btsType) {
        this(connection, reporter, scenarioName, scenarioIndex, eventUri, portNumber, relayedMessageType, relayedMessageBytes);
        this.btsType = btsType;
    }

    /**
     * The extra count and name come after the interval and before the optional flag.
     */
    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, int newValue, int cid, long startTimeSec, long intervalSec, int extraCount, String extraName, Boolean releaseAtEnd) {
        this.initialize(connection, reporter, scenarioName, scenarioIndex, cid);
        StringBuffer descriptionBuildder = new StringBuffer();
        descriptionBuildder.append(this.formatField(strings[51], scenarioIndex));
        descriptionBuildder.append(this.formatField(strings[53], newValue));
        descriptionBuildder.append(this.formatField(strings[54], cid));
        descriptionBuildder.append(this.formatField(strings[55], startTimeSec));
        descriptionBuildder.append(this.formatField(strings[52], intervalSec));
        descriptionBuildder.append(this.formatField(strings[50], extraCount));
        descriptionBuildder.append(this.formatField(strings[56], extraName));
        descriptionBuildder.append(this.formatFlag(releaseAtEnd));
        this.description = descriptionBuildder.toString();
        this.scenarioRegistry = ScenarioRegistry.getInstance();
    }

    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, int newValue, int cid, long startTimeSec, long intervalSec, int extraCount, String extraName, Boolean releaseAtEnd, NodeType btsType) {
        this(connection, reporter, scenarioName, scenarioIndex, newValue, cid, startTimeSec, intervalSec, extraCount, extraName, releaseAtEnd);
        this.btsType = btsType;
    }

    /**
     * The widest layout: tirValue, then extraCount and extraName, then the optional flag.
     */
    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, int newValue, int cid, long startTimeSec, long intervalSec, long tirValue, int extraCount, String extraName, Boolean releaseAtEnd) {
        this.initialize(connection, reporter, scenarioName, scenarioIndex, cid);
        StringBuffer descriptionBuildder = new StringBuffer();
        descriptionBuildder.append(this.formatField(strings[24], scenarioIndex));
        descriptionBuildder.append(this.formatField(strings[29], newValue));
        descriptionBuildder.append(this.formatField(strings[30], cid));
        descriptionBuildder.append(this.formatField(strings[26], startTimeSec));
        descriptionBuildder.append(this.formatField(strings[28], intervalSec));
        descriptionBuildder.append(this.formatField(strings[23], tirValue));
        descriptionBuildder.append(this.formatField(strings[27], extraCount));
        descriptionBuildder.append(this.formatField(strings[25], extraName));
        descriptionBuildder.append(this.formatFlag(releaseAtEnd));
        this.description = descriptionBuildder.toString();
        this.scenarioRegistry = ScenarioRegistry.getInstance();
    }

    public NamedBtsScenario(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, int newValue, int cid, long startTimeSec, long intervalSec, long tirValue, int extraCount, String extraName, Boolean releaseAtEnd, NodeType btsType) {
        this(connection, reporter, scenarioName, scenarioIndex, newValue, cid, startTimeSec, intervalSec, tirValue, extraCount, extraName, releaseAtEnd);
        this.btsType = btsType;
    }

    /**
     * Joins strings[47], the field name, the value's text, strings[48] and the field name again. A
     * null value is appended as the text null.
     */
    protected String formatField(String fieldName, Object fieldValue) {
        return new StringBuilder(strings[47]).append(fieldName).append("").append(fieldValue).append(strings[48]).append(fieldName).append("").toString();
    }

    /**
     * Returns the text built once in the constructor; nothing in this class changes it afterwards.
     */
    protected String getDescription() {
        return this.description;
    }

    /**
     * A null flag leaves the part out entirely. true or false is written through formatField under
     * strings[49].
     */
    protected String formatFlag(Boolean flag) {
        String formatted = "";
        if (flag != null) {
            formatted = this.formatField(strings[49], flag);
        }
        return formatted;
    }

    /**
     * Shared setup for the building constructors: a new two-party barrier per instance, the logger
     * of the runtime class, and the timeout listener.
     */
    private void initialize(BtsConnection connection, BtsController reporter, String scenarioName, int scenarioIndex, int timeoutSeconds) {
        this.barrier = new CyclicBarrier(2);
        this.logger = Logger.getLogger(this.getClass());
        this.connection = connection;
        this.reporter = reporter;
        this.scenarioName = scenarioName;
        this.scenarioIndex = scenarioIndex;
        // Callers pass cid or -1 here.
        this.timeoutSeconds = timeoutSeconds;
        // Registers before any scenario exists; cleanup is the only place that unregisters.
        connection.addConnectionInfoListener(this);
        this.listenerRegistry = ListenerRegistry.getInstance();
        this.timeoutAction = new TimeoutListener(this);
    }

    /**
     * A second call throws IllegalStateException. The check and the flag run on the caller's
     * thread before the task starts.
     */
    @Override
    public void start() {
        this.logger.debug(strings[5]);
        if (this.started) {
            throw new IllegalStateException(strings[6]);
        }
        this.started = true;
        // Returns at once; execute runs on the ExecuteTask's thread.
        new ExecuteTask(this).start();
    }

    /**
     * Returns true only in snapshot mode, where nothing is sent and state 85 is reported; with
     * controlFlag at 0, every other path returns false.
     */
    protected Object execute() {
        int flag = ScenarioRegistry.controlFlag;
        this.logger.debug(strings[18]);
        if (CoreAssetFactory.isSnapshotMode()) {
            this.logger.debug(strings[17]);
            this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, 85);
            return true;
        }
        // A new id for each run; every reply for this run is read under it.
        this.scenarioId = this.connection.createScenario();
        this.connection.sendToBTS(new CreateTestScenarioMessage(this.scenarioId, this.scenarioName, this.description, this.btsType));
        // Waits at most 200000 ms (200 s). A null reply matches neither branch below and ends in
        // the 28 report.
        BtsMessage response = this.connection.receiveFromBTS(this.scenarioId, 200000L);
        if (response instanceof TestScenarioResponse) {
            TestScenarioResponse errorResponse = (TestScenarioResponse) response;
            // Only 34 means the scenario was created. Any other code goes to handleError; for
            // example 58 reports state 10.
            if (errorResponse.getResultCode() != 34) {
                this.handleError(errorResponse.getResultCode());
                return false;
            }
            this.onScenarioCreated();
            // Blocks this background thread until cleanup reaches the barrier from the receive
            // side or from release.
            this.awaitBarrier();
            // With ScenarioRegistry.controlFlag at 0, a created scenario returns false here once
            // the barrier opens.
            if (flag == 0) return false;
        }
        if (response instanceof ErrorMessage) {
            // An ErrorMessage reply reports 68 and, with controlFlag at 0, returns.
            this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, 68);
            if (flag == 0) return false;
        }
        // Reached for a null reply or any other type of message.
        this.logger.error(strings[16]);
        this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, 28);
        return false;
    }

    /**
     * Maps a creation refusal to a scenario state: 42→6, 58→10, 59→11, 60→12, 61→13, 62→14,
     * 105→15, 106→16, 107→17, 108→18. With controlFlag at 0 each case returns after its report,
     * and any code not listed reports -1.
     */
    private void handleError(int err_code) {
        int flag = ScenarioRegistry.controlFlag;
        switch (err_code) {
            case 42: {
                this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, 6);
                if (flag == 0) return;
            }
            case 58: {
                this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, 10);
                if (flag == 0) return;
            }
            case 59: {
                this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, 11);
                if (flag == 0) return;
            }
            case 105: {
                this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, 15);
                if (flag == 0) return;
            }
            case 106: {
                this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, 16);
                if (flag == 0) return;
            }
            case 107: {
                this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, 17);
                if (flag == 0) return;
            }
            case 108: {
                this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, 18);
                if (flag == 0) return;
            }
            case 60: {
                this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, 12);
                if (flag == 0) return;
            }
            case 61: {
                this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, 13);
                if (flag == 0) return;
            }
            case 62: {
                this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, 14);
                if (flag == 0) return;
            }
        }
        this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, -1);
    }

    /**
     * Runs only after a 34 reply. It adds this scenario to ListenerRegistry, reports state 1, then
     * records a BtsTestScenario so stop can find it by index and name.
     */
    protected void onScenarioCreated() {
        this.listenerRegistry.addListener(this, this.scenarioId);
        this.reporter.reportScenarioState(this.scenarioName, this.scenarioIndex, 1);
        // number holds the scenario id here, and stop later reads it back through getScenarioId.
        BtsTestScenario btsTestScenario = new BtsTestScenario(this.scenarioName, this.scenarioId, true, this.scenarioIndex);
        this.scenarioRegistry.register(btsTestScenario);
        if (this.timeoutSeconds > 0) {
            // Seconds become ms, so 45 schedules after 45000 ms. The product is an int, so a
            // timeout above 2147483 seconds wraps around.
            TimerRegistry.getInstance().schedule(this.timeoutAction, this.timeoutSeconds * 1000);
        }
    }

    /**
     * When no registered scenario matches the index and name, for example before creation, this
     * sends nothing and returns true.
     */
    @Override
    public boolean stop() {
        if (this.scenarioRegistry.find(this.scenarioIndex, this.scenarioName) != null) {
            AppSettings message;
            // Looked up again; if the entry is gone by now, false is returned and nothing is sent.
            BtsTestScenario testScenario = this.scenarioRegistry.find(this.scenarioIndex, this.scenarioName);
            if (testScenario == null) {
                return false;
            }
            if (this.isEnabled()) {
                // When enabled it sends a ReleaseCellMessage that carries the cell index;
                // otherwise an AppSettings without it. Both go under the registered scenario id.
                message = new ReleaseCellMessage(testScenario.getScenarioId(), this.scenarioName, this.btsType, this.scenarioIndex);
            } else {
                message = new AppSettings(testScenario.getScenarioId(), this.scenarioName, this.btsType);
            }
            this.connection.sendToBTS(message);
            // Set before the receive task starts, so the task acts on the first status message.
            this.messageSent = true;
            // Only the first stop starts the receive task; later stops just send the message
            // again.
            if (!this.receiveLoopStarted) {
                this.startReceiveLoop();
                this.receiveLoopStarted = true;
            }
        }
        // Returns true whether or not anything was sent, unless the second lookup failed.
        return true;
    }

    private void startReceiveLoop() {
        new ReceiveTask(this).start();
    }

    /**
     * Reads replies under this scenario id until the run ends. Status 34 or 39 ends it, and so
     * does a null reply within 200000 ms, which reports state 1; other statuses keep the loop
     * going.
     */
    protected void receiveLoop() {
        int flag = ScenarioRegistry.controlFlag;
        while (true) {
            BtsMessage message = this.connection.receiveFromBTS(this.scenarioId, 200000L);
            // A status message that arrives before stop has sent its message falls through and is
            // skipped.
            if (message instanceof CoreAssetStatusMessage && this.messageSent) {
                int result = ((CoreAssetStatusMessage) message).getStatus();
                // ListenerRegistry is told first and drops the entry on 34 or 39; then the mapped
                // state is reported.
                this.listenerRegistry.notifyStatus(this.scenarioId, result);
                this.dispatchResult(result);
                // Only 34 and 39 reach cleanup; for example status 58 reports state 10 and reading
                // goes on.
                if (result != 34) {
                    if (result != 39) continue;
                }
                this.cleanup();
                return;
            }
            if (message instanceof ErrorMessage && this.messageSent) {
                this.reporter.reportState(this.scenarioIndex, 68);
                // Cleared, so later status messages are skipped until stop sends again.
                this.messageSent = false;
                if (flag == 0) continue;
            }
            // Any other non-null message is skipped; only a null reply gets past this point.
            if (message != null) continue;
            // A null reply counts as the end of the run: it reports state 1 and then cleans up.
            this.reporter.reportState(this.scenarioIndex, 1);
            this.cleanup();
            return;
        }
    }

    /**
     * Maps a status to a reported state: 34→1, 39→2, 58→10, 59→11, 105→15, 106→16, 107→17, 108→18.
     * With controlFlag at 0 each case returns after its report, and any other status, 60 included,
     * reports -1.
     */
    private void dispatchResult(int result) {
        int flag = ScenarioRegistry.controlFlag;
        switch (result) {
            case 34: {
                this.reporter.reportState(this.scenarioIndex, 1);
                if (flag == 0) return;
            }
            case 39: {
                this.reporter.reportState(this.scenarioIndex, 2);
                if (flag == 0) return;
            }
            case 58: {
                this.reporter.reportState(this.scenarioIndex, 10);
                if (flag == 0) return;
            }
            case 59: {
                this.reporter.reportState(this.scenarioIndex, 11);
                if (flag == 0) return;
            }
            case 105: {
                this.reporter.reportState(this.scenarioIndex, 15);
                if (flag == 0) return;
            }
            case 106: {
                this.reporter.reportState(this.scenarioIndex, 16);
                if (flag == 0) return;
            }
            case 107: {
                this.reporter.reportState(this.scenarioIndex, 17);
                if (flag == 0) return;
            }
            case 108: {
                this.reporter.reportState(this.scenarioIndex, 18);
                if (flag == 0) return;
            }
        }
        this.reporter.reportState(this.scenarioIndex, -1);
    }

    /**
     * Undoes the setup in order: drops the ScenarioRegistry entry, deletes the scenario on the
     * connection, removes the listener, then joins the barrier.
     */
    private void cleanup() {
        this.scenarioRegistry.remove(this.scenarioId);
        this.connection.deleteScenario(this.scenarioId);
        this.connection.removeConnectionInfoListener(this);
        // Blocks until the execute thread is at the barrier as well, so this must follow a
        // successful creation; then both threads go on.
        this.awaitBarrier();
    }

    /**
     * Turns both checked barrier exceptions into an unchecked IllegalThreadStateException without
     * a cause.
     */
    private void awaitBarrier() {
        try {
            this.barrier.await();
        }
        catch (InterruptedException e) {
            throw new IllegalThreadStateException();
        }
        catch (BrokenBarrierException e) {
            throw new IllegalThreadStateException();
        }
    }

    public NodeType getBtsType() {
        return this.btsType;
    }

    /**
     * Affects only messages built after the call; a create message that was already sent keeps the
     * old type.
     */
    public void setBtsType(NodeType btsType) {
        this.btsType = btsType;
    }

    /**
     * Ends the run without waiting for the BTS: reports state 1 and cleans up, which blocks until
     * execute is at the barrier.
     */
    public void release() {
        this.reporter.reportState(this.scenarioIndex, 1);
        this.cleanup();
    }

    /**
     * Running as a task just issues stop, and its boolean result is dropped.
     */
    @Override
    public void run() {
        this.stop();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
