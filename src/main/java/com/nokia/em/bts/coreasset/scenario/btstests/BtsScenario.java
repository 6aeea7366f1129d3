/*
 * Runs one test scenario against a base station over a BtsConnection and relays what the station
 * sends back. A constructor fixes the scenario name and a description built from its arguments,
 * and initialize wires in the shared registries and the periodic TimeoutListener. start hands the
 * object to a ScenarioWorker, while execute creates the scenario on the station, waits for the
 * creation response, registers a record and loops on incoming messages for that scenario id. Data
 * messages go to the ScenarioListener. stop or a timer sends a stop or abort request, and the next
 * data message then sends a follow-up request that arms a watchdog and sets awaitingAck, so the
 * loop ends on status 34 or 39, or when a null message arrives.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CreateTestScenarioMessage;
import com.nokia.em.bts.coreasset.message.AppSettings;
import com.nokia.em.bts.coreasset.message.ReleaseCellMessage;
import com.nokia.em.bts.coreasset.message.StopTestScenarioMessage;
import com.nokia.em.bts.coreasset.message.AbortScenarioMessage;
import com.nokia.em.bts.coreasset.message.CellConfigMessage;
import com.nokia.em.bts.coreasset.message.LabelledValuesMessage;
import com.nokia.em.bts.coreasset.message.TestScenarioResponse;
import com.nokia.em.bts.coreasset.message.CoreAssetStatusMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.poseidon.util.timer.TimerRegistry;

import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Timer;

import org.apache.log4j.Logger;

public class BtsScenario implements Scenario, ScenarioControl {

    /**
     * Public text constants, all assigned from decode in the static initializer rather than at
     * their declarations.
     */
    public static final String TEXT_1;

    public static final String TEXT_2;

    public static final String TEXT_3;

    public static final String TEXT_4;

    public static final String TEXT_5;

    public static final String TEXT_6;

    public static final String TEXT_7;

    public static final String TEXT_8;

    public static final String TEXT_9;

    private static final String TEXT_10;

    /**
     * Converts the second-based settings timeoutSeconds and pollIntervalSeconds into the
     * millisecond periods that TimerRegistry is given.
     */
    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * Table of 101 decoded texts read by fixed index throughout the class, so every index used
     * must stay within 0..100 and keep its position.
     */
    private static final String[] strings;

    /**
     * Cell the scenario targets; together with name it is the key for registry.find, and it goes
     * into every reporter call.
     */
    int cellId;

    /**
     * Set once by start and never cleared; handleTimeout also reads it to pick its log-only branch
     * when no registry record exists.
     */
    boolean started;

    /**
     * Time limit in seconds, where -1 means none; execute schedules a TimeLimitTask only when this
     * is greater than 0.
     */
    private int timeoutSeconds = -1;

    private ScenarioRegistry registry;

    private Logger logger;

    /**
     * One-shot timer created by startWatchdog on each sendRequest and stopped in execute when a
     * status message is accepted.
     */
    private Timer watchdogTimer;

    /**
     * Set by handleTimeout after a stop or abort is sent; the next config or labelled-values
     * message then calls sendRequest once, provided no acknowledgement is awaited.
     */
    private boolean pendingNotify = false;

    /**
     * Scenario kind, fixed per constructor; it selects which sender methods receive data and
     * whether a timeout aborts or stops the scenario.
     */
    final String name;

    /**
     * Text assembled from constructor arguments and sent in the CreateTestScenarioMessage.
     */
    private final String description;

    /**
     * Package-visible because TimeoutListener sends its stop or abort through owner.connection.
     */
    com.nokia.em.bts.rp.master.connection.BtsConnection connection;

    private ScenarioListener sender;

    BtsController reporter;

    /**
     * Allocated by connection.createScenario in execute and 0 before that; TimeoutListener reads
     * it for the messages it sends.
     */
    int scenarioId;

    /**
     * Shared ListenerRegistry; execute adds this object as listener for scenarioId after a
     * successful creation and passes each accepted status on to it.
     */
    private ListenerRegistry observer;

    /**
     * True from sendRequest until a status message is taken; while it is false the receive loop
     * ignores CoreAssetStatusMessage, which matches none of the other type checks.
     */
    boolean awaitingAck = false;

    /**
     * Periodic listener built in initialize; execute schedules it every pollIntervalSeconds, and
     * stop or the end of the loop unschedules it.
     */
    ActionListener timeoutListener;

    /**
     * Null until scheduleTimeout runs, which is why cancelTimeout checks it first.
     */
    private ActionListener timeLimitTask = null;

    /**
     * When false, execute skips the periodic schedule and handleTimeout sends the follow-up
     * request at once instead of a stop or abort.
     */
    private boolean enabled = true;

    /**
     * Period for timeoutListener, taken from the repeat or tick count; at 0 or below nothing is
     * scheduled and execute only logs.
     */
    private int pollIntervalSeconds = 0;

    /**
     * Sent in the CreateTestScenarioMessage; defaults to BTS, and constructors taking a NodeType
     * overwrite it after delegating.
     */
    private com.nokia.em.bts.rp.master.message.BtsMessage.NodeType deviceType = com.nokia.em.bts.rp.master.message.BtsMessage.NodeType.BTS;

    /**
     * Chosen at each sendRequest call: true sends ReleaseCellMessage, false sends AppSettings.
     */
    private boolean paused = false;

    // Encoded string constants, decoded once when the class is loaded
    static {
        TEXT_2 = decode("");
        TEXT_3 = decode("");
        TEXT_7 = decode("");
        TEXT_1 = decode("");
        TEXT_9 = decode("");
        TEXT_4 = decode("");
        TEXT_6 = decode("");
        TEXT_5 = decode("");
        TEXT_10 = decode("");
        TEXT_8 = decode("");
        // Table length 101 covers the highest index read, 100; each constructor and method reads
        // its own band of entries, such as 7 and 1 to 6 for the first constructor.
        String[] table = new String[101];
        table[0] = decode("");
        table[1] = decode("");
        table[2] = decode("");
        table[3] = decode("");
        table[4] = decode("");
        table[5] = decode("");
        table[6] = decode("");
        table[7] = decode("");
        table[8] = decode("");
        table[9] = decode("");
        table[10] = decode("");
        table[11] = decode("");
        table[12] = decode("");
        table[13] = decode("");
        table[14] = decode("");
        table[15] = decode("");
        table[16] = decode("");
        table[17] = decode("");
        table[18] = decode("");
        table[19] = decode("");
        table[20] = decode("");
        table[21] = decode("");
        table[22] = decode("");
        table[23] = decode("");
        table[24] = decode("");
        table[25] = decode("");
        table[26] = decode("");
        table[27] = decode("");
        table[28] = decode("");
        table[29] = decode("");
        table[30] = decode("");
        table[31] = decode("");
        table[32] = decode("");
        table[33] = decode("");
        table[34] = decode("");
        table[35] = decode("");
        table[36] = decode("");
        table[37] = decode("");
        table[38] = decode("");
        table[39] = decode("");
        table[40] = decode("");
        table[41] = decode("");
        table[42] = decode("");
        table[43] = decode("");
        table[44] = decode("");
        table[45] = decode("");
        table[46] = decode("");
        table[47] = decode("");
        table[48] = decode("");
        table[49] = decode("");
        table[50] = decode("");
        table[51] = decode("");
        table[52] = decode("");
        table[53] = decode("");
        table[54] = decode("");
        table[55] = decode("");
        table[56] = decode("");
        table[57] = decode("");
        table[58] = decode("");
        table[59] = decode("");
        table[60] = decode("");
        table[61] = decode("");
        table[62] = decode("");
        table[63] = decode("");
        table[64] = decode("");
        table[65] = decode("");
        table[66] = decode("");
        table[67] = decode("");
        table[68] = decode("");
        table[69] = decode("");
        table[70] = decode("");
        table[71] = decode("");
        table[72] = decode("");
        table[73] = decode("");
        table[74] = decode("");
        table[75] = decode("");
        table[76] = decode("");
        table[77] = decode("");
        table[78] = decode("");
        table[79] = decode("");
        table[80] = decode("");
        table[81] = decode("");
        table[82] = decode("");
        table[83] = decode("");
        table[84] = decode("");
        table[85] = decode("");
        table[86] = decode("");
        table[87] = decode("");
        table[88] = decode("");
        table[89] = decode("");
        table[90] = decode("");
        table[91] = decode("");
        table[92] = decode("");
        table[93] = decode("");
        table[94] = decode("");
        table[95] = decode("");
        table[96] = decode("");
        table[97] = decode("");
        table[98] = decode("");
        table[99] = decode("");
        table[100] = decode("");
        strings = table;
    }

    // XOR with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        // The key cycles on index % 5; for example index 7 gives 7 % 5 = 2, so that char is XORed
        // with 118, and an empty input returns an empty string.
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interning makes equal decoded values share one String instance.
        return new String(chars).intern();
    }

    /**
     * Delegates the shared setup to initialize with timeoutSeconds -1, so execute schedules no
     * time limit; repeatCount becomes the poll period, and the description joins btsId, cellId and
     * userLabel, each between a fixed prefix and suffix.
     */
    public BtsScenario(com.nokia.em.bts.rp.master.connection.BtsConnection connection, BtsController reporter, ScenarioListener sender, int btsId, int cellId, String userLabel, int repeatCount) {
        this.enabled = true;
        this.deviceType = com.nokia.em.bts.rp.master.message.BtsMessage.NodeType.BTS;
        paused = false;
        this.initialize(connection, reporter, sender, cellId, repeatCount, -1);
        // name and description are final and are assigned once on each constructor path;
        // delegating constructors only adjust deviceType afterwards.
        name = BtsScenario.strings[7];
        StringBuffer buffer = new StringBuffer();
        buffer.append(new StringBuilder(BtsScenario.strings[4]).append(btsId).append(BtsScenario.strings[1]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[2]).append(cellId).append(BtsScenario.strings[5]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[6]).append(userLabel).append(BtsScenario.strings[3]).toString());
        description = buffer.toString();
    }

    public BtsScenario(com.nokia.em.bts.rp.master.connection.BtsConnection connection, BtsController reporter, ScenarioListener sender, int cellId, int gainFactor, int offsetValue, long intervalMs, int tickCount, com.nokia.em.bts.rp.master.message.BtsMessage.NodeType deviceType) {
        // The this(...) call must come first, so the device type default set by the delegate is
        // replaced only after it returns.
        this(connection, reporter, sender, cellId, gainFactor, offsetValue, intervalMs, tickCount);
        this.deviceType = deviceType;
    }

    public BtsScenario(com.nokia.em.bts.rp.master.connection.BtsConnection connection, BtsController reporter, ScenarioListener sender, int cellId, int gainFactor, int offsetValue, long intervalMs, int tickCount) {
        this.enabled = true;
        this.deviceType = com.nokia.em.bts.rp.master.message.BtsMessage.NodeType.BTS;
        paused = false;
        // tickCount becomes the poll period for timeoutListener.
        this.initialize(connection, reporter, sender, cellId, tickCount, offsetValue);
        name = BtsScenario.strings[76];
        StringBuffer buffer = new StringBuffer();
        buffer.append(new StringBuilder(BtsScenario.strings[79]).append(cellId).append(BtsScenario.strings[80]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[81]).append(gainFactor).append(BtsScenario.strings[84]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[83]).append(offsetValue).append(BtsScenario.strings[82]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[78]).append(intervalMs).append(BtsScenario.strings[77]).toString());
        description = buffer.toString();
    }

    public BtsScenario(com.nokia.em.bts.rp.master.connection.BtsConnection connection, BtsController reporter, ScenarioListener sender, int cellId, String edge, int gainFactor, int tickCount) {
        // Passing -1 means the description gets no time-limit segment.
        this(connection, reporter, sender, cellId, edge, gainFactor, tickCount, -1);
    }

    public BtsScenario(com.nokia.em.bts.rp.master.connection.BtsConnection connection, BtsController reporter, ScenarioListener sender, int cellId, String edge, int gainFactor, int tickCount, com.nokia.em.bts.rp.master.message.BtsMessage.NodeType deviceType) {
        this(connection, reporter, sender, cellId, edge, gainFactor, tickCount, -1);
        this.deviceType = deviceType;
    }

    public BtsScenario(com.nokia.em.bts.rp.master.connection.BtsConnection connection, BtsController reporter, ScenarioListener sender, int cellId, String edge, int gainFactor, int tickCount, int timeoutSeconds) {
        this.enabled = true;
        this.deviceType = com.nokia.em.bts.rp.master.message.BtsMessage.NodeType.BTS;
        paused = false;
        this.initialize(connection, reporter, sender, cellId, tickCount, -1);
        name = BtsScenario.strings[69];
        StringBuffer buffer = new StringBuffer();
        buffer.append(new StringBuilder(BtsScenario.strings[66]).append(cellId).append(BtsScenario.strings[65]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[73]).append(edge).append(BtsScenario.strings[68]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[71]).append(gainFactor).append(BtsScenario.strings[75]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[72]).append(tickCount).append(BtsScenario.strings[67]).toString());
        // The segment appears only for a value other than -1; for example 30 adds one segment and
        // -1 adds none.
        if (timeoutSeconds != -1) {
            buffer.append(new StringBuilder(BtsScenario.strings[74]).append(timeoutSeconds).append(BtsScenario.strings[70]).toString());
        }
        description = buffer.toString();
        registry = ScenarioRegistry.getInstance();
    }

    /**
     * Reads its settings from the map by keys taken from strings; the Integer casts unbox, so a
     * missing key throws NullPointerException and a value of another type throws
     * ClassCastException.
     */
    public BtsScenario(com.nokia.em.bts.rp.master.connection.BtsConnection connection, Map<String, Object> settings) {
        this.enabled = true;
        this.deviceType = com.nokia.em.bts.rp.master.message.BtsMessage.NodeType.BTS;
        paused = false;
        BtsController reporter = (BtsController) settings.get(BtsScenario.strings[9]);
        ScenarioListener sender = (ScenarioListener) settings.get(BtsScenario.strings[23]);
        int cellId = (Integer) settings.get(BtsScenario.strings[25]);
        String edge = (String) settings.get(BtsScenario.strings[14]);
        int gainFactor = (Integer) settings.get(BtsScenario.strings[16]);
        int tickCount = (Integer) settings.get(BtsScenario.strings[12]);
        int optionalValue = (Integer) settings.get(BtsScenario.strings[27]);
        int firstSetting = (Integer) settings.get(BtsScenario.strings[26]);
        int secondSetting = (Integer) settings.get(BtsScenario.strings[20]);
        this.initialize(connection, reporter, sender, cellId, tickCount, -1);
        name = BtsScenario.strings[31];
        StringBuffer buffer = new StringBuffer();
        buffer.append(new StringBuilder(BtsScenario.strings[24]).append(cellId).append(BtsScenario.strings[10]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[15]).append(edge).append(BtsScenario.strings[8]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[11]).append(gainFactor).append(BtsScenario.strings[19]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[28]).append(tickCount).append(BtsScenario.strings[18]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[29]).append(firstSetting).append(BtsScenario.strings[13]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[30]).append(secondSetting).append(BtsScenario.strings[22]).toString());
        // A value of -1 leaves the optional segment out of the description.
        if (optionalValue != -1) {
            buffer.append(new StringBuilder(BtsScenario.strings[21]).append(optionalValue).append(BtsScenario.strings[17]).toString());
        }
        description = buffer.toString();
        registry = ScenarioRegistry.getInstance();
    }

    public BtsScenario(com.nokia.em.bts.rp.master.connection.BtsConnection connection, BtsController reporter, ScenarioListener sender, int cellId, String edge, int gainFactor, int tickCount, int timeoutSeconds, com.nokia.em.bts.rp.master.message.BtsMessage.NodeType deviceType) {
        this(connection, reporter, sender, cellId, edge, gainFactor, tickCount, timeoutSeconds);
        this.deviceType = deviceType;
    }

    /**
     * Builds the description from the base settings, plus six extra segments only when edge equals
     * strings[37]; a null edge throws NullPointerException at that equals call.
     */
    public BtsScenario(com.nokia.em.bts.rp.master.connection.BtsConnection connection, BtsController reporter, ScenarioListener sender, int cellId, String edge, int gainFactor, int tickCount, int ratio, boolean anchor, int weight, int threshold, int duration, int interval, String label) {
        this.enabled = true;
        this.deviceType = com.nokia.em.bts.rp.master.message.BtsMessage.NodeType.BTS;
        paused = false;
        this.initialize(connection, reporter, sender, cellId, tickCount, -1);
        name = BtsScenario.strings[44];
        StringBuffer buffer = new StringBuffer();
        buffer.append(new StringBuilder(BtsScenario.strings[47]).append(cellId).append(BtsScenario.strings[56]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[34]).append(edge).append(BtsScenario.strings[36]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[54]).append(gainFactor).append(BtsScenario.strings[45]).toString());
        buffer.append(new StringBuilder(BtsScenario.strings[50]).append(tickCount).append(BtsScenario.strings[41]).toString());
        if (edge.equals(BtsScenario.strings[37])) {
            buffer.append(new StringBuilder(BtsScenario.strings[38]).append(ratio).append(BtsScenario.strings[42]).toString());
            buffer.append(new StringBuilder(BtsScenario.strings[55]).append(anchor).append(BtsScenario.strings[46]).toString());
            buffer.append(new StringBuilder(BtsScenario.strings[40]).append(weight).append(BtsScenario.strings[43]).toString());
            buffer.append(new StringBuilder(BtsScenario.strings[32]).append(threshold).append(BtsScenario.strings[49]).toString());
            buffer.append(new StringBuilder(BtsScenario.strings[35]).append(duration).append(BtsScenario.strings[33]).toString());
            buffer.append(new StringBuilder(BtsScenario.strings[53]).append(interval).append(BtsScenario.strings[39]).toString());
        }
        // A label equal to strings[48] is left out; a null label differs from it, so "null" is
        // appended.
        if (!BtsScenario.strings[48].equals(label)) {
            buffer.append(new StringBuilder(BtsScenario.strings[52]).append(label).append(BtsScenario.strings[51]).toString());
        }
        description = buffer.toString();
        registry = ScenarioRegistry.getInstance();
    }

    public BtsScenario(com.nokia.em.bts.rp.master.connection.BtsConnection connection, BtsController reporter, ScenarioListener sender, int cellId, String edge, int gainFactor, int tickCount, int ratio, boolean anchor, int weight, int threshold, int duration, int interval, String label, com.nokia.em.bts.rp.master.message.BtsMessage.NodeType deviceType) {
        this(connection, reporter, sender, cellId, edge, gainFactor, tickCount, ratio, anchor, weight, threshold, duration, interval, label);
        this.deviceType = deviceType;
    }

    /**
     * Shared by all non-delegating constructors: it stores the collaborators, stores repeatCount
     * as the poll period, takes the registry singletons and builds the TimeoutListener bound to
     * this object.
     */
    private void initialize(com.nokia.em.bts.rp.master.connection.BtsConnection connection, BtsController reporter, ScenarioListener sender, int cellId, int repeatCount, int timeoutSeconds) {
        logger = Logger.getLogger(getClass());
        this.connection = connection;
        this.reporter = reporter;
        this.sender = sender;
        pollIntervalSeconds = repeatCount;
        this.cellId = cellId;
        this.timeoutSeconds = timeoutSeconds;
        registry = ScenarioRegistry.getInstance();
        observer = ListenerRegistry.getInstance();
        timeoutListener = new TimeoutListener(this);
    }

    @Override
    public void start() {
        if (started) {
            throw new IllegalStateException(BtsScenario.strings[0]);
        }
        started = true;
        ScenarioWorker worker = new ScenarioWorker(this);
        worker.start();
    }

    /**
     * Looks up the record for (cellId, name). When a record exists and enabled is false, it sends
     * the follow-up request at once. When enabled is true, it sends abort for the two names at 398
     * or stop for any other, and leaves the follow-up request to the next data message. With no
     * record, it only logs if started, and otherwise reports result 34 (cell state 1) and logs.
     */
    final void handleTimeout() {
        if (registry.find(cellId, name) != null) {
            BtsTestScenario record = registry.find(cellId, name);
            if (record == null) {
                return;
            }
            int id = record.getScenarioId();
            if (!this.enabled) {
                sendRequest(id);
                return;
            }
            // Clearing awaitingAck lets handleStatusMessage or handleUpdateMessage issue the
            // pending request, and makes the loop ignore status messages until that request goes
            // out.
            awaitingAck = false;
            pendingNotify = true;
            if (name.equals(BtsScenario.strings[63]) || name.equals(BtsScenario.strings[64])) {
                logger.debug(BtsScenario.strings[59]);
                connection.sendToBTS(new AbortScenarioMessage(id));
            } else {
                logger.debug(BtsScenario.strings[60]);
                connection.sendToBTS(new StopTestScenarioMessage(id));
            }
            return;
        }
        if (started) {
            logger.error(new StringBuilder(BtsScenario.strings[61]).append(cellId).append(BtsScenario.strings[57]).append(scenarioId).toString());
            return;
        }
        reportResult(34);
        logger.error(new StringBuilder(BtsScenario.strings[62]).append(cellId).append(BtsScenario.strings[58]).append(scenarioId).toString());
    }

    /**
     * Read later by handleTimeout and by execute; turning it off after execute has scheduled
     * timeoutListener does not unschedule it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean stop() {
        if (timeoutListener != null) {
            TimerRegistry.getInstance().unschedule(timeoutListener);
        }
        handleTimeout();
        return true;
    }

    /**
     * Maps a failed creation result code to a scenario state for the reporter, for example 58
     * becomes 10 and 108 becomes 18; any unlisted code is reported as -1.
     */
    private void reportStatus(int statusCode) {
        switch (statusCode) {
            case 42:
                reporter.reportScenarioState(name, cellId, 6);
                break;
            case 58:
                reporter.reportScenarioState(name, cellId, 10);
                break;
            case 59:
                reporter.reportScenarioState(name, cellId, 11);
                break;
            case 60:
                reporter.reportScenarioState(name, cellId, 12);
                break;
            case 61:
                reporter.reportScenarioState(name, cellId, 13);
                break;
            case 62:
                reporter.reportScenarioState(name, cellId, 14);
                break;
            case 105:
                reporter.reportScenarioState(name, cellId, 15);
                break;
            case 106:
                reporter.reportScenarioState(name, cellId, 16);
                break;
            case 107:
                reporter.reportScenarioState(name, cellId, 17);
                break;
            case 108:
                reporter.reportScenarioState(name, cellId, 18);
                break;
            default:
                reporter.reportScenarioState(name, cellId, -1);
                break;
        }
    }

    /**
     * Maps a status code to a cell state: 34 becomes 1, 39 becomes 2, 58 becomes 10, 59 becomes
     * 11, and anything else becomes -1.
     */
    private void reportResult(int statusCode) {
        switch (statusCode) {
            case 34:
                reporter.reportState(cellId, 1);
                break;
            case 39:
                reporter.reportState(cellId, 2);
                break;
            case 58:
                reporter.reportState(cellId, 10);
                break;
            case 59:
                reporter.reportState(cellId, 11);
                break;
            default:
                reporter.reportState(cellId, -1);
                break;
        }
    }

    private void scheduleTimeout() {
        timeLimitTask = new TimeLimitTask(this);
        // The delay is in milliseconds, for example 30 s gives 30000; values above 2147483 s
        // overflow the int product.
        TimerRegistry.getInstance().schedule(timeLimitTask, timeoutSeconds * MILLIS_PER_SECOND, 1);
    }

    /**
     * Needed because scheduleTimeout runs only when timeoutSeconds is positive.
     */
    private void cancelTimeout() {
        if (timeLimitTask != null) {
            TimerRegistry.getInstance().unschedule(timeLimitTask);
        }
    }

    /**
     * For the strings[85] scenario, an active message is forwarded whole with -1 in the second
     * slot and an inactive one becomes a reset. For strings[86], active gives sendUpdate and
     * inactive gives sendClear. Other names forward nothing but still reach the pending-request
     * step.
     */
    private void handleStatusMessage(CellConfigMessage msg) {
        if (name.equals(BtsScenario.strings[85])) {
            if (msg.isActive()) {
                sender.sendConfig(cellId, -1, msg.getGainFactor(), msg.getOffsetValue(), msg.isEnabled(), msg.getStartTime(), msg.getEndTime(), msg.getLastUpdateTime(), msg.getLastSeenTime(), msg.getExpiryTime());
            } else {
                sender.sendReset(cellId);
            }
        } else if (name.equals(BtsScenario.strings[86])) {
            if (msg.isActive()) {
                sender.sendUpdate(cellId, msg.getGainFactor(), msg.getRatio(), msg.isPaused(), msg.getStartTime(), msg.getEndTime(), msg.getCount(), msg.getLimit());
            } else {
                sender.sendClear(cellId);
            }
        }
        if (!pendingNotify) {
            return;
        }
        // If an acknowledgement is still awaited, pendingNotify stays set and a later message
        // retries.
        if (!awaitingAck) {
            sendRequest(scenarioId);
            pendingNotify = false;
        }
    }

    /**
     * Forwards labelled values to the sender according to name, catching and logging any exception
     * so the receive loop keeps running and the pending-request step below still runs.
     */
    private void handleUpdateMessage(LabelledValuesMessage update) {
        try {
            if (name.equals(BtsScenario.strings[98])) {
                sender.sendLabel(update.getLabel(), cellId, update.getRatio(), update.getSequence(), update.getRevision(), update.getStartTime(), update.getEndTime());
            } else if (name.equals(BtsScenario.strings[100])) {
                sender.sendUpdateDetail(update.getLabel(), cellId, update.getWeight(), update.getThreshold(), update.getDuration(), update.getInterval(), update.getOffset(), update.getLimit());
            }
        } catch (Exception e) {
            logger.error(BtsScenario.strings[99], e);
        }
        if (!pendingNotify) {
            return;
        }
        if (!awaitingAck) {
            sendRequest(scenarioId);
            pendingNotify = false;
        }
    }

    /**
     * Sends the follow-up request for the given scenario id, then arms the watchdog; awaitingAck
     * is set only after both steps, and it is what allows execute to accept the next status
     * message.
     */
    private void sendRequest(int id) {
        if (isPaused()) {
            connection.sendToBTS(new ReleaseCellMessage(id, name, cellId));
            logger.debug(BtsScenario.strings[88]);
        } else {
            connection.sendToBTS(new AppSettings(id, name));
            logger.debug(BtsScenario.strings[87]);
        }
        startWatchdog();
        awaitingAck = true;
    }

    private void startWatchdog() {
        // 200000 ms is 200 seconds; setRepeats(false) makes it fire at most once, and each call
        // replaces the field with a new timer.
        watchdogTimer = new Timer(200000, null);
        watchdogTimer.addActionListener(new WatchdogListener(this));
        watchdogTimer.setRepeats(false);
        watchdogTimer.start();
    }

    /**
     * In snapshot mode it reports state 85 and returns true without contacting the station.
     * Otherwise it creates the scenario and waits for its response. On code 34 it registers,
     * schedules timers and loops until a terminal status or a null message. Other responses report
     * a state and return false. The result is a boxed Boolean.
     */
    protected Object execute() {
        if (CoreAssetFactory.isSnapshotMode()) {
            logger.debug(BtsScenario.strings[97]);
            reporter.reportScenarioState(name, cellId, 85);
            return true;
        }
        scenarioId = connection.createScenario();
        CreateTestScenarioMessage msg = new CreateTestScenarioMessage(scenarioId, name, description, deviceType);
        connection.sendToBTS(msg);
        // Waits up to 200000 ms for the creation response; a timeout takes the non-response branch
        // at 630.
        com.nokia.em.bts.rp.master.message.BtsMessage ack = connection.receiveFromBTS(scenarioId, 200000L);
        if (ack instanceof TestScenarioResponse) {
            TestScenarioResponse resp = (TestScenarioResponse) ack;
            // Any code other than 34 is reported through reportStatus, and the method returns
            // without registering a record or listener.
            if (resp.getResultCode() != 34) {
                reportStatus(resp.getResultCode());
                return false;
            }
            observer.addListener(this, scenarioId);
            BtsTestScenario record = new BtsTestScenario(name, scenarioId, true, cellId);
            registry.register(record);
            reporter.reportScenarioState(name, cellId, 1);
            if (timeoutSeconds > 0) {
                scheduleTimeout();
            }
            if (pollIntervalSeconds > 0) {
                if (enabled) {
                    // Starts now and repeats every pollIntervalSeconds * 1000 ms, for example 5 s
                    // gives 5000 ms.
                    TimerRegistry.getInstance().schedule(System.currentTimeMillis(), timeoutListener, pollIntervalSeconds * MILLIS_PER_SECOND, false, 0, true);
                }
            } else {
                logger.debug(new StringBuilder(BtsScenario.strings[93]).append(cellId).append(BtsScenario.strings[95]).append(pollIntervalSeconds).toString());
            }
            while (true) {
                // Blocks with no timeout; the loop exits only through the returns below.
                com.nokia.em.bts.rp.master.message.BtsMessage inMsg = connection.receiveFromBTS(scenarioId);
                // A status message counts only while awaitingAck is true, which also guarantees
                // watchdogTimer was created by startWatchdog.
                if (inMsg instanceof CoreAssetStatusMessage && awaitingAck) {
                    logger.debug(BtsScenario.strings[91]);
                    CoreAssetStatusMessage status = (CoreAssetStatusMessage) inMsg;
                    if (timeoutListener != null) {
                        TimerRegistry.getInstance().unschedule(timeoutListener);
                    }
                    watchdogTimer.stop();
                    // Every accepted status is reported and passed to listeners before the code
                    // decides whether to finish.
                    reportResult(status.getStatus());
                    observer.notifyStatus(scenarioId, status.getStatus());
                    // Codes 34 and 39 end the scenario; any other code re-registers the record and
                    // clears awaitingAck, so a later stop or timer can send a new request.
                    if (status.getStatus() == 34 || status.getStatus() == 39) {
                        logger.debug(new StringBuilder(BtsScenario.strings[89]).append(cellId).append(BtsScenario.strings[94]).append(scenarioId).toString());
                        cancelTimeout();
                        registry.remove(scenarioId);
                        return true;
                    } else {
                        logger.debug(new StringBuilder(BtsScenario.strings[96]).append(cellId).append(BtsScenario.strings[90]).append(scenarioId).toString());
                        registry.register(record);
                        awaitingAck = false;
                        continue;
                    }
                }
                if (inMsg instanceof CellConfigMessage) {
                    handleStatusMessage((CellConfigMessage) inMsg);
                } else {
                    if (inMsg instanceof LabelledValuesMessage) {
                        handleUpdateMessage((LabelledValuesMessage) inMsg);
                    } else if (inMsg == null) {
                        if (timeoutListener != null) {
                            TimerRegistry.getInstance().unschedule(timeoutListener);
                        }
                        cancelTimeout();
                        registry.remove(scenarioId);
                        reporter.reportState(cellId, 1);
                        return true;
                    }
                }
            }
        }
        // An ErrorMessage is reported as state 68; anything else, including a null response after
        // the wait, is logged and reported as 28.
        if (ack instanceof com.nokia.em.bts.rp.master.message.ErrorMessage) {
            reporter.reportScenarioState(name, cellId, 68);
        } else {
            logger.error(BtsScenario.strings[92]);
            reporter.reportScenarioState(name, cellId, 28);
        }
        return false;
    }

    public com.nokia.em.bts.rp.master.message.BtsMessage.NodeType getDeviceType() {
        return deviceType;
    }

    /**
     * Takes effect only if called before execute builds the CreateTestScenarioMessage.
     */
    public void setDeviceType(com.nokia.em.bts.rp.master.message.BtsMessage.NodeType deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void cancel() {
        stop();
    }

    /**
     * Read by sendRequest at each call, so changing it affects the next request only.
     */
    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
