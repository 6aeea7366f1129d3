/*
 * Asks the BTS to reset over a BtsConnection on a background ResetStarter task and reports the
 * outcome to a ResetListener as strings. start() guards against overlapping runs with the running
 * flag, and runScenario() creates a scenario, sends a ResetRequestMessage, maps the answer to
 * onSuccess or onFailure, then deletes the scenario. In snapshot mode nothing is sent and a
 * failure is reported at once.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CoreAssetValuesMessage;
import com.nokia.em.bts.coreasset.message.ResetRequestMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import org.apache.log4j.Logger;

public class ResetScenario implements Scenario
{
    private static final String KEY_PRIMARY;
    private static final String KEY_SECONDARY;
    private static final String KEY_TERTIARY;
    private static final String KEY_QUATERNARY;
    private static final String KEY_QUINARY;

    private Logger log = Logger.getLogger(this.getClass());
    private BtsConnection connection;
    private ResetListener listener;
    private int scenarioId;
    /**
     * Package-visible; set by start() and cleared by runScenario() on every path, so a new reset
     * can start after the previous one has reported.
     */
    boolean running;

    public ResetScenario(BtsConnection aConnection, ResetListener aListener)
    {
        super();
        this.listener = aListener;
        this.connection = aConnection;
    }

    @Override
    public void start()
    {
        // Throws instead of queueing when a reset is already in progress.
        if (running)
        {
            throw new IllegalStateException(STRINGS[13]);
        }
        else
        {
            running = true;
            AsyncTask asyncTask = new ResetStarter(this);
            asyncTask.start();
        }
    }

    @Override
    public boolean stop()
    {
        // Has no effect on a reset in progress; it only reports true.
        return true;
    }

    /**
     * Runs on the ResetStarter thread; both branches return true, so the result carries no outcome
     * and callers must rely on the listener.
     */
    protected Object runScenario()
    {
        if (CoreAssetFactory.isSnapshotMode())
        {
            log.debug(STRINGS[6]);
            // The fixed code 85 is passed as a string because this listener only takes string
            // arguments.
            listener.onFailure(String.valueOf(85));
            running = false;
            return true;
        }
        else
        {
            // create scenario
            scenarioId = connection.createScenario();

            ResetRequestMessage request = new ResetRequestMessage(scenarioId);

            connection.sendToBTS(request);

            // handle the answer
            BtsMessage answer = connection.receiveFromBTS(scenarioId, 60 * 1000L);
            // Only a values message is parsed; the status is looked up under one key and compared
            // against three known values.
            if (answer instanceof CoreAssetValuesMessage)
            {
                CoreAssetValuesMessage valuesMessage = (CoreAssetValuesMessage) answer;
                String status = valuesMessage.getValues().get(STRINGS[11]);

                // The constant is the receiver of equals, so a missing status (null) matches none
                // of the branches and falls through to the generic failure STRINGS[0].
                if (STRINGS[9].equals(status))
                {
                    // On success the listener gets the value stored under a second key of the same
                    // values map, not the status itself.
                    String btsInfo = valuesMessage.getValues().get(STRINGS[10]);
                    listener.onSuccess(btsInfo);
                }
                else if (STRINGS[8].equals(status))
                {
                    listener.onFailure(STRINGS[2]);
                }
                else if (STRINGS[4].equals(status))
                {
                    listener.onFailure(STRINGS[5]);
                }
                else
                {
                    listener.onFailure(STRINGS[0]);
                }
            }
            else if (answer instanceof ErrorMessage)
            {
                // ErrorMessage and other answers, including none within 60000 ms, are logged and
                // reported with different failure strings.
                log.error(STRINGS[12]);
                listener.onFailure(STRINGS[7]);
            }
            else
            {
                log.error(STRINGS[3]);
                listener.onFailure(STRINGS[1]);
            }

            // delete scenario
            running = false;

            // running is cleared before the scenario is deleted, so a start() racing in here can
            // proceed while deletion is still pending.
            connection.deleteScenario(scenarioId);

            return true;
        }
    }

    /**
     * The listener strings, log texts and map keys used above are all held here by index and built
     * once when the class loads.
     */
    private static final String[] STRINGS;
    static
    {
        KEY_SECONDARY = decode("");
        KEY_TERTIARY = decode("");
        KEY_QUINARY = decode("");
        KEY_PRIMARY = decode("");
        KEY_QUATERNARY = decode("");

        STRINGS = new String[]
        {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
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
            switch (index % 5)
            {
                // Same scheme as the other scenario with different masks; index 8 uses 8 % 5 = 3,
                // so mask 10.
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}

/**
 * Background task for start(); it returns the always-true result of runScenario().
 */
class ResetStarter extends AsyncTask
{
    private ResetScenario scenario;

    public ResetStarter(ResetScenario aScenario)
    {
        scenario = aScenario;
    }

    @Override
    protected Object doInBackground()
    {
        return scenario.runScenario();
    }
}
