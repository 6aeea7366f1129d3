/*
 * Runs one antenna reset request against a BTS connection in the background and reports the
 * outcome through a ScenarioCallback. The constructor maps an integer kind onto one of the texts
 * in STRINGS and records the gain and the target node type. start refuses a running instance or an
 * unaccepted kind, then hands the scenario to a Task. The task calls execute, which allocates a
 * scenario id, sends an AntennaResetMessage, waits for one reply and turns it into exactly one
 * callback; cleanup then deletes the id and clears started.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.message.AntennaResetMessage;
import com.nokia.em.bts.coreasset.message.ActiveFlagMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.tool.AsyncTask;
import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.scenario.Scenario;

import org.apache.log4j.Logger;

public class AntennaResetScenario implements Scenario {

    /** Antenna Id */
    private int antennaId;
    
    /** BTS connection */
    BtsConnection connection;
    
    /** Callback */
    private ScenarioCallback listener;
    
    /**Kind of Reset*/
    private String kind = STRINGS[7];
    /**
     * Set by start and cleared by Task.cleanup, so a second start before cleanup throws.
     */
    boolean started = false;
    
    /** Gain*/
    private float gain;
    
    /** Logger **/
    private Logger log;
    
    /** scenario ID */
    int scenarioId;
	/**
	 * Node type carried in the reset message; stays BTS unless the six-argument constructor or
	 * setMode changes it.
	 */
	private BtsMessage.NodeType mode = BtsMessage.NodeType.BTS;
	
    private static final String tagStart;
    private static final String tagStop;
    private static final String[] STRINGS;

    /* Decodes the tags and the texts used for log entries and exceptions. */
    static {
        // Fourteen slots filled in order 0 through 13; the two tag texts are decoded first and
        // kept outside this array.
        String[] result = new String[14];
        int index = 0;
        String encoded = "";
        int step = 13;
        String stopTag = null;
        String startTag = null;
        // Each pass XORs every character of the current text with a key that repeats every five
        // positions (45, 90, 98, 31, 80) and interns the result; for example the character at
        // position 7 uses key 98 because 7 % 5 is 2.
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 80;
                    break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            String text = new String(chars).intern();
            // Step runs 13, 14, -1, 0, 1, up to 12: step 13 fills the stop tag, 14 the start tag,
            // the default branch (step -1) fills slot 0, and steps 0 to 12 fill slots 1 to 13,
            // with step 12 publishing the array and leaving the loop.
            switch (step) {
            case 0:
                result[index] = text;
                index = 2;
                encoded = "";
                step = 1;
                continue decode;
            case 1:
                result[index] = text;
                index = 3;
                encoded = "";
                step = 2;
                continue decode;
            case 2:
                result[index] = text;
                index = 4;
                encoded = "";
                step = 3;
                continue decode;
            case 3:
                result[index] = text;
                index = 5;
                encoded = "";
                step = 4;
                continue decode;
            case 4:
                result[index] = text;
                index = 6;
                encoded = "";
                step = 5;
                continue decode;
            case 5:
                result[index] = text;
                index = 7;
                encoded = "";
                step = 6;
                continue decode;
            case 6:
                result[index] = text;
                index = 8;
                encoded = "";
                step = 7;
                continue decode;
            case 7:
                result[index] = text;
                index = 9;
                encoded = "";
                step = 8;
                continue decode;
            case 8:
                result[index] = text;
                index = 10;
                encoded = "";
                step = 9;
                continue decode;
            case 9:
                result[index] = text;
                index = 11;
                encoded = "";
                step = 10;
                continue decode;
            case 10:
                result[index] = text;
                index = 12;
                encoded = "";
                step = 11;
                continue decode;
            case 11:
                result[index] = text;
                index = 13;
                encoded = "";
                step = 12;
                continue decode;
            case 12:
                result[index] = text;
                STRINGS = result;
                break decode;
            case 13:
                stopTag = text;
                encoded = "";
                step = 14;
                continue decode;
            case 14:
                startTag = text;
                encoded = "";
                step = -1;
                continue decode;
            default:
                result[index] = text;
                index = 1;
                encoded = "";
                step = 0;
                continue decode;
            }
        }
        // The final static fields are assigned once, after the loop, from the locals that held
        // them.
        tagStop = stopTag;
        tagStart = startTag;
    }
    
    /**
     * Kind 1 and kind 0 select their own reset kind; any other value keeps the default one.
     */
    public AntennaResetScenario(BtsConnection connection, ScenarioCallback listener, int antennaId, int kind, float gain) {
    	this.log = Logger.getLogger(this.getClass());
        this.connection = connection;
        this.listener = listener;
        this.antennaId = antennaId;
        // Kind 1 also increments the shared CoreAssetFactory.usageCount when
        // AntennaManagement.DEFAULT_SETTINGS is set, counting each such construction whether or
        // not the scenario is ever started.
        if(kind == 1)
        {
        	this.kind = STRINGS[5];
        	if(AntennaManagement.DEFAULT_SETTINGS)
        	{
        	CoreAssetFactory.usageCount++;
        	}
        }
        if(kind == 0)
        	this.kind = STRINGS[6];
        
        this.gain = gain;
    }
    /**
     * Same as the five-argument constructor, then overrides the default BTS node type.
     */
    public AntennaResetScenario(BtsConnection connection, ScenarioCallback listener, int antennaId, int kind, float gain, BtsMessage.NodeType mode) {
        this(connection, listener, antennaId, kind, gain);
        this.mode = mode;
    }

    @Override
    public void start() {
        // Rejects a second start while a previous task has not yet cleared started.
        if (started) {
            throw new IllegalStateException(STRINGS[1]);
        }
        // Only the kinds in slots 2 and 4 are accepted; anything else is logged as a warning and
        // rejected before started is set, so a rejected call leaves the scenario free to start
        // later.
        if (!STRINGS[2].equals(kind) && !STRINGS[4].equals(kind)) {
            log.warn(STRINGS[3]);
            throw new IllegalStateException(STRINGS[0]);
        }
        started = true;
        new Task(this).start();
    }

    @Override
    public boolean stop() {
        return true;
    }
   
    /**
     * Runs on the task's thread. It returns true on success or in snapshot mode and false on every
     * failure path, and each path calls the listener exactly once.
     */
    protected Object execute() {
		// In snapshot mode no scenario is created and nothing is sent; the listener gets result
		// code 85 and the call counts as a success.
		if (CoreAssetFactory.isSnapshotMode()) {
			log.debug(STRINGS[13]);
			listener.onResetResult(85);
			return true;
		}
        // The id ties the request to its reply in receiveFromBTS.
        this.scenarioId = connection.createScenario();
		AntennaResetMessage reqMessage = new AntennaResetMessage(scenarioId, antennaId, kind,gain,mode);
		connection.sendToBTS(reqMessage);
		// Waits for a single reply on this scenario id, passing 60000 as the limit; a null reply
		// fails every instanceof test below and ends in the final branch with code 28.
		BtsMessage received = connection.receiveFromBTS(scenarioId, 60000L);
		if (received instanceof ResultMessage) {
			ResultMessage resultMessage = (ResultMessage) received;
			// A failed result forwards the error code from the reply itself rather than a fixed
			// code.
			if (!resultMessage.isSuccessful()) {
				log.debug(STRINGS[12] + resultMessage.getErrorCode());
				listener.onResetResult(resultMessage.getErrorCode());
				return false;
			} else {
				log.debug(STRINGS[11]);
				listener.onResetSucceeded();
				return true;
			}    
		} 
		// An ActiveFlagMessage arriving in place of a result is reported as code 40.
		if (received instanceof ActiveFlagMessage) {
			log.debug(STRINGS[9]);
			listener.onResetResult(40);
			return false;
		}
		// Error replies map to 68; any other message type maps to 28.
		if (received instanceof ErrorMessage) {
			log.debug(STRINGS[10]);
			listener.onResetResult(68);
			return false;
		} else {
			log.debug(STRINGS[8]);
			listener.onResetResult(28);
			return false;
		}
	}
   
    public BtsMessage.NodeType getMode() {
        return mode;
    }

    public void setMode(BtsMessage.NodeType mode) {
        this.mode = mode;
    }

    /** Runs the scenario on its own thread, then deletes its scenario id and lets it start again. */
    static class Task extends AsyncTask {
        private final AntennaResetScenario owner;

        Task(AntennaResetScenario owner) {
            this.owner = owner;
        }

        @Override
        protected Object doInBackground() {
            return owner.execute();
        }

        @Override
        protected void cleanup() {
            // Deletes the id that execute obtained, and clearing started lets start be called
            // again on the same instance.
            owner.connection.deleteScenario(owner.scenarioId);
            owner.started = false;
        }
    }
}
