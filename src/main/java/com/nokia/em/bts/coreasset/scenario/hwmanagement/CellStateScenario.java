/*
 * Drives a cell through two requests over a BtsConnection, each on a background AsyncTask so the
 * caller is not blocked while waiting for the BTS. start() runs disable(), which opens a scenario,
 * sends a CellDisableMessage and reports through the CellStateListener. stop() runs execute(),
 * which sends a CellExecuteMessage on the scenario id stored by disable() and reports the outcome.
 * The running flag and scenarioId are shared between the two steps, so execute() is only
 * meaningful after a successful disable() has left the scenario open.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CellDisableMessage;
import com.nokia.em.bts.coreasset.message.CellExecuteMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import org.apache.log4j.Logger;

/**
 * Runs a two-step scenario for a cell: start() sends the first request and keeps the
 * scenario open on success, stop() sends the second request and closes the scenario
 * unless the BTS refuses it.
 */
public class CellStateScenario implements Scenario
{
    private BtsConnection connection;
    private CellStateListener callback;
    private int cellId;
    /**
     * Set by disable() through createScenario() and reused unchanged by execute(), which never
     * creates its own scenario.
     */
    private int scenarioId;
    private Logger log;
    /**
     * Set by start() and cleared whenever a step ends the scenario; it stays true after a
     * successful disable() so a second start() is rejected until execute() succeeds.
     */
    private boolean running;
    /**
     * Only the CellExecuteMessage carries this node type; the CellDisableMessage sent by disable()
     * does not take a destination.
     */
    private NodeType destination = NodeType.BTS;

    public CellStateScenario(BtsConnection aConnection, CellStateListener aListener, int aCellId)
    {
        init(aConnection, aListener, aCellId);
    }

    /**
     * Chains to the three-argument constructor first, so destination is overwritten after init()
     * has run.
     */
    public CellStateScenario(BtsConnection aConnection, CellStateListener aListener, int aCellId, NodeType aDestination)
    {
        this(aConnection, aListener, aCellId);
        this.destination = aDestination;
    }

    private void init(BtsConnection aConnection, CellStateListener aCallback, int aCellId)
    {
        log = Logger.getLogger(this.getClass());
        this.connection = aConnection;
        this.callback = aCallback;
        this.cellId = aCellId;
        this.running = false;
    }

    @Override
    public void start()
    {
        // Rejects a second start while a previous scenario is still open.
        if (running)
        {
            throw new IllegalStateException(STRINGS[0]);
        }
        else
        {
            running = true;
            // The flag is set before the task starts, so start() returns immediately and the
            // outcome arrives only through the listener.
            AsyncTask asyncTask = new LockStarter(this);
            asyncTask.start();
        }
    }

    @Override
    public boolean stop()
    {
        // Starts execute() without checking running or whether disable() succeeded, and reports
        // true at once regardless of the BTS answer.
        AsyncTask asyncTask = new UnlockStarter(this);
        asyncTask.start();
        return true;
    }

    /**
     * Runs on the UnlockStarter thread and returns a Boolean; it waits at most 60 * 1000L = 60000
     * ms for the answer addressed to scenarioId.
     */
    protected Object execute()
    {
        // send message
        CellExecuteMessage request = new CellExecuteMessage(scenarioId, cellId, destination);
        connection.sendToBTS(request);

        // handle the answer
        BtsMessage answer = connection.receiveFromBTS(scenarioId, 60 * 1000L);
        if (answer instanceof ResultMessage)
        {
            ResultMessage result = (ResultMessage) answer;
            if (result.isSuccessful())
            {
                callback.executed(cellId);

                // delete scenario
                connection.deleteScenario(scenarioId);
                running = false;

                return true;
            }
            else
            {
                // A refused result returns here, before the shared deletion below, so the scenario
                // id stays registered and running stays true.
                callback.executeFailed(cellId, result.getErrorCode());
                return false;
            }
        }
        else if (answer instanceof ErrorMessage)
        {
            // An ErrorMessage carries no result code, so the fixed code 68 is reported; any other
            // answer, including none within the timeout, reports 28.
            callback.executeFailed(cellId, 68);
        }
        else
        {
            log.error(STRINGS[1]);
            callback.executeFailed(cellId, 28);
        }

        // delete scenario
        connection.deleteScenario(scenarioId);
        running = false;

        return false;
    }

    protected Object disable()
    {
        // In snapshot mode no scenario is created and nothing is sent; the listener always gets
        // disableFailed with 85, and running is cleared so start() can be called again.
        if (CoreAssetFactory.isSnapshotMode())
        {
            log.debug(STRINGS[3]);
            // simulate answer from BTS
            callback.disableFailed(cellId, 85);
            running = false;
            return true;
        }

        // create scenario
        scenarioId = connection.createScenario();

        // build message
        CellDisableMessage request = new CellDisableMessage(scenarioId, cellId);

        // send message
        connection.sendToBTS(request);

        // handle the answer
        BtsMessage answer = connection.receiveFromBTS(scenarioId, 60 * 1000L);
        // Same 60000 ms wait as execute(); a timeout or an unexpected message type falls through
        // to the last branch.
        if (answer instanceof ResultMessage)
        {
            ResultMessage result = (ResultMessage) answer;
            if (result.isSuccessful())
            {
                // the scenario stays open for the second step
                callback.disabled(cellId);
                // Returning here skips the deletion below, which keeps scenarioId valid for the
                // later execute().
                return true;
            }
            else
            {
                callback.disableFailed(cellId, result.getErrorCode());
            }
        }
        else if (answer instanceof ErrorMessage)
        {
            callback.disableFailed(cellId, 68);
        }
        else
        {
            log.error(STRINGS[2]);
            callback.disableFailed(cellId, 28);
        }

        // delete scenario
        running = false;
        // Reached on every failed disable, so a refused, errored or missing answer always frees
        // the scenario.
        connection.deleteScenario(scenarioId);

        return false;
    }

    public NodeType getDestination()
    {
        return destination;
    }

    public void setDestination(NodeType aDestination)
    {
        this.destination = aDestination;
    }

    /**
     * Index 0 is the message for a repeated start, 1 and 2 are logged for unexpected answers in
     * execute() and disable(), and 3 is logged in snapshot mode.
     */
    private static final String[] STRINGS;
    static
    {
        STRINGS = new String[]
        {
            decode(""), decode(""), decode(""), decode("")
        };
    }

    // XORs each character with a repeating five-value mask
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            // The mask cycles with the character position; for example the character at index 7
            // uses 7 % 5 = 2, so mask 117. Because XOR is its own inverse, applying decode twice
            // gives back the input.
            switch (index % 5)
            {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 67;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // intern() returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }
}

/**
 * Background task for start(); its result is whatever disable() returns.
 */
class LockStarter extends AsyncTask
{
    private CellStateScenario scenario;

    public LockStarter(CellStateScenario aScenario)
    {
        scenario = aScenario;
    }

    @Override
    protected Object doInBackground()
    {
        return scenario.disable();
    }
}

/**
 * Background task for stop(); its result is whatever execute() returns.
 */
class UnlockStarter extends AsyncTask
{
    private CellStateScenario scenario;

    public UnlockStarter(CellStateScenario aScenario)
    {
        scenario = aScenario;
    }

    @Override
    protected Object doInBackground()
    {
        return scenario.execute();
    }
}
