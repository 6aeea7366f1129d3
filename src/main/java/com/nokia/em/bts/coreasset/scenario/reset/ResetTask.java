/*
 * Runs one reset request for a ResetScenario on a background task and reports the outcome to its
 * listener. doInBackground opens a scenario on the owner's connection, sends a
 * CreateScenarioRequest carrying the forced flag and node type, and waits up to eight minutes for
 * a reply, retrying a failed result after a ten-second pause. cleanup then deletes the scenario
 * and clears the retry counter and started flag held on the ResetScenario.
 */
package com.nokia.em.bts.coreasset.scenario.reset;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CreateScenarioRequest;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

class ResetTask extends AsyncTask {

    int scenarioId;

    /**
     * Owner whose connection, listener, settings and retry counter this task reads and updates.
     */
    final ResetScenario resetScenario;

    ResetTask(ResetScenario scenario) {
        this.resetScenario = scenario;
    }

    @Override
    protected Object doInBackground()
        throws InterruptedException
    {

        // In snapshot mode no request is sent and the listener gets failure code 85 at once.
        if (CoreAssetFactory.isSnapshotMode()) {
            resetScenario.log.debug(TEXT[2]);
            resetScenario.listener.onFailure(85);
            return true;
        }

        // at most 2 retries
        while(resetScenario.retryCount <= ResetScenario.MAX_RETRIES) {

            // With MAX_RETRIES of 2, a run of failed results goes: attempt one sets retryCount to
            // 1 and retries, attempt two sets 2 and retries, attempt three sets 3, which exceeds
            // the limit, so the third result's error code goes to the listener. A new scenario id
            // is taken on each attempt and only the last is kept.
            scenarioId = resetScenario.connection.createScenario();
            CreateScenarioRequest message = new CreateScenarioRequest(scenarioId,
                                                                      resetScenario.forced,
                                                                      resetScenario.nodeType);

            resetScenario.connection.sendToBTS(message);
            BtsMessage response = resetScenario.connection.
                                      receiveFromBTS(scenarioId, 480000L /*8 min*/);

            if (response instanceof ResultMessage) {
                ResultMessage result = (ResultMessage) response;
                if (!result.isSuccess()) {
                    resetScenario.retryCount++;
                    if (resetScenario.retryCount <= ResetScenario.MAX_RETRIES) {
                        //there are more retries to perform
                        try {
                            // An interrupt during the pause is only logged, and the loop still
                            // goes on to the next attempt.
                            Thread.sleep(ResetScenario.RETRY_DELAY_MS); //10 s
                        } catch (InterruptedException ex) {
                            resetScenario.log.debug(TEXT[3], ex);
                        }
                        continue; //loop for retry
                    } else {
                        resetScenario.listener.onFailure(result.getErrorCode());
                        break;
                    }
                }
                // Reached only by a successful result, since every failed-result path above either
                // continues or breaks.
                resetScenario.listener.onSuccess();
                break;
            } else if (response instanceof ErrorMessage) {
                resetScenario.listener.onFailure(68);
                break;
            }
            // Any other reply type, or a null reply, ends the loop with failure code 28 and no
            // retry.
            if (response != null) {
                resetScenario.log.debug(TEXT[1] +
                                        response.getClass() + TEXT[0]);
            } else {
                resetScenario.log.debug(TEXT[4]);
            }

            resetScenario.listener.onFailure(28);
            break;
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    protected void cleanup() {
        // scenarioId holds the id from the last attempt, or 0 if no scenario was created.
        resetScenario.connection.deleteScenario(scenarioId);
        try {
            getResult();
        } catch (Exception ex) {
            resetScenario.log.error(TEXT[5], ex);
        }
        // Clearing these lets the same ResetScenario be started again without its start throwing
        // IllegalStateException.
        resetScenario.retryCount = 0;
        resetScenario.started = false;
    }

    /**
     * XOR key of the encoded text constants
     */
    private static final int[] KEY = {34, 17, 11, 117, 32};

    /**
     * Text constants for debug messages and error messages
     */
    private static final String TEXT[] = {
        decode(""),
        decode(""),
        decode(""),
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
