/*
 * Sends one stop command for a carrier to the BTS and reports the outcome through a
 * ConfigCallback. Its flow matches StartTask: refuse in snapshot mode, open a scenario, map the
 * target to a command code, send the ControlMessage, then read an accept or reject and a result
 * code. The message here uses the constant 13 and names the BTS node type. On result code 36 it
 * returns true without waiting for the hardware model, leaving that wait to cleanup, which then
 * calls onSuccess.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.coreasset.message.ControlMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

class StopTask extends AsyncTask {

    final private BtsConfiguration configuration;
    final private ConfigCallback listener;
    final private int target;

    StopTask(final BtsConfiguration configuration, final ConfigCallback listener,
            final int target) {
        this.configuration = configuration;
        this.listener = listener;
        this.target = target;
    }

    @Override
    protected Object doInBackground() {
        // When skipChecks is set none of the target tests below can match, so the method throws.
        final boolean skip = AbstractConfiguration.skipChecks;
        if (CoreAssetFactory.isSnapshotMode()) {
            configuration.log.debug(messages[1]);
            listener.onFailure(85);
            return false;
        }
        final int scenarioId = configuration.btsConnection.createScenario();

        // the target selects the command code sent to the BTS
        int commandId;
        // Targets map as 49 to 69, 50 to 32 and 63 to 70; any other target deletes the scenario
        // before the exception is thrown.
        if (target == 49 && !skip) {
            commandId = 69;
        } else if (target == 50 && !skip) {
            commandId = 32;
        } else if (target == 63 && !skip) {
            commandId = 70;
        } else {
            configuration.btsConnection.deleteScenario(scenarioId);
            throw new IllegalArgumentException(new StringBuilder(
                    messages[0]).append(
                    target).toString());
        }

        final ControlMessage msg = new ControlMessage(
                scenarioId, configuration.getId(), 13,
                commandId, BtsMessage.NodeType.BTS);

        configuration.btsConnection.sendToBTS(msg);
        BtsMessage response;
        response = configuration.btsConnection.receiveFromBTS(scenarioId);
        if (response instanceof ResultMessage) {
            final ResultMessage rm = (ResultMessage) response;
            if (!rm.isAccepted()) {
                // A rejection passes the BTS reason to the listener, deletes the scenario and
                // skips the hardware wait.
                listener.onRejected(rm.getReason());

                configuration.btsConnection.deleteScenario(scenarioId);

                return false;
            }

            listener.onAccepted();

            // A second reply on the same scenario carries the final result code once the command
            // was accepted.
            response = configuration.btsConnection.receiveFromBTS(scenarioId);
            if (response instanceof ResultCodeMessage) {

                final int resultCode = ((ResultCodeMessage) response).getCode();

                configuration.btsConnection.deleteScenario(scenarioId);

                // Success returns at once; cleanup performs the hardware wait before reporting it.
                if (resultCode == 36) {
                    return true;
                }
                configuration.waitForHardware();

                listener.onFailure(resultCode);
                return false;
            }
        }

        // Reached when the first reply is not a ResultMessage or the second is not a
        // ResultCodeMessage.
        configuration.btsConnection.deleteScenario(scenarioId);

        configuration.waitForHardware();

        if (response == null) {

            // A null reply reports 87; any other unexpected reply reports 28.
            listener.onFailure(87);
            return false;
        }

        listener.onFailure(28);
        return false;
    }

    @Override
    protected void cleanup() {
        try {
            configuration.waitForHardware();

            // A null or non-Boolean result throws here and is reported as failure code 30.
            if ((Boolean) getResult()) {
                listener.onSuccess();
            }
        } catch (final Exception e) {
            configuration.log.error(messages[2], e);
            listener.onFailure(30);
        }
    }

    private final static String[] messages;
    static {
        // Three passes fill messages[0], messages[1] and messages[2] in that order, as tmpint2
        // steps from -1 to 0 to 1.
        String[] tmp = new String[3];
        int tmpint = 0;
        String tmpstr = "";
        int tmpint2 = -1;
        decrypt: for (;;) {
            char crypt[] = tmpstr.toCharArray();
            int cryptlen = crypt.length;

            int j = 0;
            while (j < cryptlen) {
                switch (j % 5) {
                    case 0: {
                        crypt[j] = (char) (crypt[j] ^ (char) 102);
                        break;
                    }
                    case 1: {
                        crypt[j] = (char) (crypt[j] ^ (char) 91);
                        break;
                    }
                    case 2: {
                        crypt[j] = (char) (crypt[j] ^ (char) 107);
                        break;
                    }
                    case 3: {
                        crypt[j] = (char) (crypt[j] ^ (char) 127);
                        break;
                    }
                    default: {
                        crypt[j] = (char) (crypt[j] ^ (char) 11);
                        break;
                    }
                }
                j++;
            }

            String secret = new String(crypt).intern();
            switch (tmpint2) {
                case 0: {
                    tmp[tmpint] = secret;
                    tmpint = 2;
                    tmpstr = "";
                    tmpint2 = 1;
                    break;
                }
                case 1: {
                    tmp[tmpint] = secret;
                    break decrypt;
                }
                default: {
                    tmp[tmpint] = secret;
                    tmpint = 1;
                    tmpstr = "";
                    tmpint2 = 0;
                }
            }
        }
        messages = tmp;
    }

}
