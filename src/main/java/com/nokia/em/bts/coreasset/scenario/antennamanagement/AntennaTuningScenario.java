/*
 * Sends one antenna tuning request to a BTS in the background and reports the outcome to a
 * ScenarioCallback. Two public constructor families set either tilt and gain or a level with a
 * data array, each with an optional node type. Fields a constructor leaves unset stay null or
 * zero, and all of them go into the AntennaTuningMessage together. start refuses a running
 * instance and launches a Task whose execute allocates a scenario id, sends, waits for one reply
 * and maps it to a callback; cleanup then deletes the id and clears started.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.message.AntennaTuningMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.tool.AsyncTask;
import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.scenario.Scenario;

import org.apache.log4j.Logger;

public class AntennaTuningScenario implements Scenario {
    /**
     * Data and level stay null unless the level-and-data constructors set them; they are passed to
     * the message as they are, alongside tilt and gain.
     */
    private Byte[] data = null;
    private Float level = null;
    BtsConnection connection;
    private ScenarioCallback listener;
    /**
     * Set by start and cleared by Task.cleanup; guards against overlapping runs of the same
     * instance.
     */
    boolean started = false;
    private Logger log;
	int scenarioId;
	/**
	 * Node type carried in the message; BTS unless a mode constructor or setMode changes it.
	 */
	private BtsMessage.NodeType mode = BtsMessage.NodeType.BTS;
	private int antennaId;
	private float tilt;
	private float gain;
	private static final String[] STRINGS;

	/* Decodes the texts used for log entries and exceptions. */
	static {
		// Six slots filled in order 0 through 5.
		String[] result = new String[6];
		int index = 0;
		String encoded = "";
		int step = -1;
		// Each pass XORs every character with a key repeating every five positions (59, 12, 113,
		// 124, 105) and interns the result. Step starts at -1, so the default branch fills slot 0,
		// steps 0 to 4 fill slots 1 to 5, and step 4 publishes the array and leaves the loop.
		decode: while (true) {
			char[] chars = encoded.toCharArray();
			int position = 0;
			while (position < chars.length) {
				int key;
				switch (position % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 105;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			String text = new String(chars).intern();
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
				STRINGS = result;
				break decode;
			default:
				result[index] = text;
				index = 1;
				encoded = "";
				step = 0;
				continue decode;
			}
		}
	}
	
	
    /**
     * Shared base for the public constructors: it sets only the logger, connection, listener and
     * antenna, leaving tilt and gain at 0 and level and data null.
     */
    private AntennaTuningScenario(BtsConnection connection, ScenarioCallback listener, int antennaId) {
        this.log = Logger.getLogger(this.getClass());
        this.connection = connection;
        this.listener = listener;
        this.antennaId = antennaId;
    }
    
    /**
     * Tilt-and-gain form; level and data stay null.
     */
    public AntennaTuningScenario(BtsConnection connection, ScenarioCallback listener, int antennaId, float tilt, float gain) {
    	this(connection, listener, antennaId);
    	this.tilt = tilt;
    	this.gain = gain;
    }
    
    public AntennaTuningScenario(BtsConnection connection, ScenarioCallback listener, int antennaId, float tilt, float gain, BtsMessage.NodeType mode) {
    	this(connection, listener, antennaId, tilt, gain);
    	this.mode = mode;
    }
    
    /**
     * Level-and-data form; tilt and gain stay at 0.
     */
    public AntennaTuningScenario(BtsConnection connection, ScenarioCallback listener, int antennaId, Float level, Byte[] data) {
        this(connection, listener, antennaId);
        this.level = level;
        this.data = data;
    }
    
    public AntennaTuningScenario(BtsConnection connection, ScenarioCallback listener, int antennaId, Float level, Byte[] data, BtsMessage.NodeType mode) {
        this(connection, listener, antennaId, level, data);
        this.level = level;
        this.mode = mode;
    }

    @Override
    public void start() {
        // Rejects a start while a previous run has not been cleaned up; there is no check on the
        // tuning values.
        if (started) {
            throw new IllegalStateException(STRINGS[0]);
        }
        started = true;
        new Task(this).start();
    }
    
    /**
     * Returns true on success or in snapshot mode and false otherwise, calling the listener
     * exactly once on each path.
     */
    protected Object execute() {
		// Snapshot mode skips scenario creation and sending and reports code 85 as a success.
		if (CoreAssetFactory.isSnapshotMode()) {
			log.debug(STRINGS[3]);
			 listener.onTuningResult(85);
			 return true;
		}
        this.scenarioId = connection.createScenario();
		AntennaTuningMessage reqMessage = new AntennaTuningMessage(scenarioId, antennaId, level, data, tilt, gain, mode);
		connection.sendToBTS(reqMessage);
		// Waits for one reply on this scenario id with 60000 as the limit.
		BtsMessage received = connection.receiveFromBTS(scenarioId, 60000L);
		if (received instanceof ResultMessage) {
			ResultMessage resultMessage = (ResultMessage) received;
			// On failure the log records the reply's error text while the listener receives its
			// numeric error code.
			if (!resultMessage.isSuccessful()) {
				log.debug(STRINGS[5] + resultMessage.getErrorText());
				listener.onTuningResult(resultMessage.getErrorCode());
				return false;
			} else {
				log.debug(STRINGS[4]);
				listener.onTuningSucceeded();
				return true;
			}    
		}
		// Error replies map to 68; any other message type, or a null reply, maps to 28.
		if (received instanceof ErrorMessage) {
			log.debug(STRINGS[2]);
			listener.onTuningResult(68);
			return false;
		} else {
			log.debug(STRINGS[1]);
			listener.onTuningResult(28);
			return false;
		}
	}

    @Override
    public boolean stop() {
        return true;
    }

    public BtsMessage.NodeType getMode() {
        return mode;
    }

    public void setMode(BtsMessage.NodeType mode) {
        this.mode = mode;
    }

    /** Runs the scenario on its own thread, then deletes its scenario id and lets it start again. */
    static class Task extends AsyncTask {
        private final AntennaTuningScenario owner;

        Task(AntennaTuningScenario owner) {
            this.owner = owner;
        }

        @Override
        protected Object doInBackground() {
            return owner.execute();
        }

        @Override
        protected void cleanup() {
            // Removes the scenario id from the connection and clears started so the same instance
            // can be started again.
            owner.connection.deleteScenario(owner.scenarioId);
            owner.started = false;
        }
    }
}
