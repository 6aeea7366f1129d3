/*
 * Runs one 802.1X configuration request over a base station connection on a background task and
 * reports the outcome to a listener. start may be called once; it marks the scenario started and
 * launches a Worker built around this instance. execute refuses in snapshot mode. Otherwise it
 * obtains a scenario id, sends a request built from the params, waits for the reply to that id
 * with a 60000L limit and passes it to handleResponse. The shared static Ac8021XParamKey.flag
 * decides whether handleResponse returns after the first listener call or falls through to later
 * ones.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import org.apache.log4j.Logger;

public class Ac8021XScenario implements Scenario {

    private ScenarioListener handler;
    BtsConnection connection;
    private Ac8021XConfigParams params;
    private Logger logger;
    /**
     * Never reset, so each instance sends at most one request.
     */
    boolean started = false;
    /**
     * Set in execute from connection.createScenario; it tags the request and selects which reply
     * to receive.
     */
    int scenarioId;
    private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode("") };

    public Ac8021XScenario(BtsConnection connection, ScenarioListener handler, Ac8021XConfigParams params) {
        int flag = Ac8021XParamKey.flag;
        this.connection = connection;
        this.handler = handler;
        this.params = params;
        logger = Logger.getLogger(getClass());
        // Each construction while usageCount is non-zero raises the shared flag, which changes
        // later parsing, XML output and response handling for every instance.
        if (CoreAssetFactory.usageCount != 0) {
            flag++;
            Ac8021XParamKey.flag = flag;
        }
    }

    @Override
    public boolean stop() {
        // Does nothing with a running worker and always reports true.
        return true;
    }

    @Override
    public void start() {
        // A second start throws IllegalStateException instead of sending a second request.
        if (started) {
            throw new IllegalStateException(strings[0]);
        }

        started = true;

        createWorker().start();
    }

    private AsyncTask createWorker() {
        return new Worker(this);
    }

    protected void execute() {
        if (CoreAssetFactory.isSnapshotMode()) {
            // Failure code 85 is reported and nothing is sent.
            handler.onFailure(85);
            logger.error(strings[4]);
            return;
        }
        scenarioId = connection.createScenario();
        Ac8021XScenarioRequest request = new Ac8021XScenarioRequest(scenarioId, params);
        connection.sendToBTS(request);
        BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
        handleResponse(response);
    }

    private void handleResponse(BtsMessage response) {
        int flag = Ac8021XParamKey.flag;
        // With flag zero, each branch returns after a single listener call; with a non-zero flag,
        // control falls through, so one response can trigger several listener calls.
        if (response instanceof ErrorMessage) {
            handler.onFailure(68);
            logger.error(strings[1]);
            if (flag == 0) {
                return;
            }
        }
        if (response instanceof ResultMessage) {
            ResultMessage resultMessage = (ResultMessage) response;
            // On success with flag zero it returns after onSuccess; otherwise the failure path
            // runs with the message's own error code.
            if (resultMessage.isSuccessful()) {
                handler.onSuccess(params);
                if (flag == 0) {
                    return;
                }
            }
            handler.onFailure(resultMessage.getErrorCode());
            logger.error(new StringBuilder(strings[2]).append(resultMessage.getErrorText()).toString());
            if (flag == 0) {
                return;
            }
        }
        // With flag zero, reached only for a response that is neither an ErrorMessage nor a
        // ResultMessage, including null, which instanceof rejects.
        handler.onFailure(28);
        logger.error(strings[3]);
    }

    // Restores a string constant stored in masked form.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
            case 0:
                mask = 38;
                break;
            case 1:
                mask = 17;
                break;
            case 2:
                mask = 22;
                break;
            case 3:
                mask = 117;
                break;
            default:
                mask = 1;
                break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

}
