/*
 * Runs a one-shot request that sends backhaul parameters to a base station and reports the outcome
 * through a StatusReporter. start marks the scenario as started and launches a StartTask built
 * around this object. sendCreateRequest gets a scenario id from the connection, sends a
 * CreateScenarioRequest carrying the parameters, waits for the reply under that id and passes it
 * to handleResponse. handleResponse turns each kind of reply into report calls.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import org.apache.log4j.Logger;

public class NonOpBackhaulScenario implements Scenario {
    private StatusReporter reporter;
    BtsConnection connection;
    private BackhaulParams params;
    private Logger logger;
    boolean started = false;
    int scenarioId;
    private static final String[] STRINGS;

    // The string texts are stored encoded and decoded when the class is loaded.
    static {
        STRINGS = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    /**
     * Uses the same position-keyed XOR as BackhaulParams.decode, with a different set of five
     * keys.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int n = 0;
        while (n < chars.length) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
            ++n;
        }
        return new String(chars).intern();
    }

    public NonOpBackhaulScenario(BtsConnection btsConnection, StatusReporter statusReporter, BackhaulParams backhaulParams) {
        boolean flag = BackhaulParams.flag;
        this.connection = btsConnection;
        this.reporter = statusReporter;
        this.params = backhaulParams;
        this.logger = Logger.getLogger(this.getClass());
        if (CoreAssetFactory.usageCount != 0) {
            BackhaulParams.flag = !flag;
        }
    }

    @Override
    public void start() {
        // An instance can be started only once; a second call throws before another task is
        // launched.
        if (this.started) {
            throw new IllegalStateException(STRINGS[0]);
        }
        this.started = true;
        this.createStartTask().start();
    }

    private AsyncTask createStartTask() {
        return new StartTask(this);
    }

    @Override
    public boolean stop() {
        // Nothing is cancelled here; stop always returns true.
        return true;
    }

    protected void sendCreateRequest() {
        // In snapshot mode no scenario id is taken and nothing is sent; only code 85 is reported.
        if (CoreAssetFactory.isSnapshotMode()) {
            this.reporter.report(85);
            this.logger.error(STRINGS[4]);
            return;
        }
        // The id links the request to its reply: receiveFromBTS waits for a message under the same
        // id for at most 60000 ms, that is, 60 seconds.
        this.scenarioId = this.connection.createScenario();
        CreateScenarioRequest createScenarioRequest = new CreateScenarioRequest(this.scenarioId, this.params);
        this.connection.sendToBTS(createScenarioRequest);
        BtsMessage btsMessage = this.connection.receiveFromBTS(this.scenarioId, 60000L);
        this.handleResponse(btsMessage);
    }

    /**
     * With the shared flag clear, reports one outcome. An ErrorMessage gives code 68, and a
     * successful result gives the parameters. A failed result gives its own error code, and
     * anything else gives code 28. That includes a null reply, since instanceof is false for null.
     */
    private void handleResponse(BtsMessage btsMessage) {
        boolean flag = BackhaulParams.flag;
        if (btsMessage instanceof ErrorMessage) {
            this.reporter.report(68);
            this.logger.error(STRINGS[3]);
            if (!flag) return;
        }
        if (btsMessage instanceof ResultMessage) {
            ResultMessage resultMessage = (ResultMessage) btsMessage;
            if (resultMessage.isSuccess()) {
                this.reporter.report(this.params);
                if (!flag) return;
            }
            this.reporter.report(resultMessage.getErrorCode());
            this.logger.error(STRINGS[2] + resultMessage.getDetails());
            if (!flag) return;
        }
        this.reporter.report(28);
        this.logger.error(STRINGS[1]);
    }
}
