/*
 * Runs one antenna configuration exchange with the BTS on an AsyncTask and reports the outcome
 * through the owning AntennaConfigScenario's SectorStateHandler. doInBackground opens a scenario
 * id on the owner's connection, sends an AntennaConfigRequest for the owner's sector and target,
 * waits for one reply with that id and maps the reply's type to a state update. cleanup then
 * deletes that id, logs any exception that getResult throws, and clears owner.started so the
 * scenario can be started again.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.AntennaConfigRequest;
import com.nokia.em.bts.coreasset.message.AntennaStatusResponse;
import com.nokia.em.bts.coreasset.message.ActiveFlagMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

class AntennaConfigRunner extends AsyncTask {
    /**
     * Set in doInBackground and read by cleanup, so cleanup depends on the background step having
     * run first.
     */
    int scenarioId;
    final AntennaConfigScenario owner;
    /**
     * Log texts decoded once at class load; indices 0 to 4 serve the reply branches and index 5
     * the cleanup error.
     */
    private static final String[] TEXTS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Removes the XOR mask from a stored string.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            // The key repeats every five characters, so position 7 uses the case for 7 % 5 = 2.
            switch (pos % 5) {
            case 0:
                mask = 54;
                break;
            case 1:
                mask = 91;
                break;
            case 2:
                mask = 107;
                break;
            case 3:
                mask = 107;
                break;
            default:
                mask = 25;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        // Interned so equal decoded texts share one instance.
        return new String(chars).intern();
    }

    AntennaConfigRunner(AntennaConfigScenario scenario) {
        owner = scenario;
    }

    @Override
    protected Object doInBackground() {
        // In snapshot mode nothing is sent to the BTS.
        if (CoreAssetFactory.isSnapshotMode()) {
            // Snapshot mode reports code 85 and returns before any scenario id is created or
            // message sent.
            owner.stateHandler.setConfigState(85, owner.sectorId);
            return true;
        }

        // The request and the awaited reply are matched by this id.
        scenarioId = owner.connection.createScenario();

        AntennaConfigRequest req = new AntennaConfigRequest(scenarioId, owner.sectorId, owner.target);
        owner.connection.sendToBTS(req);
        // A null reply fails every instanceof test below and falls to the last else branch.
        BtsMessage resp = owner.connection.receiveFromBTS(scenarioId);
        
        // Checked first and returns at once, so the remaining branches never see this reply type.
        if (resp instanceof ActiveFlagMessage) {
            owner.logger.debug(TEXTS[4]);
            owner.stateHandler.setConfigState(40, owner.sectorId);
            return true;
        }

        if (resp instanceof ResultMessage) {
            ResultMessage rm = (ResultMessage) resp;
            // Code 31 is set whether the result reports success or failure; only the log text
            // shows which.
            owner.logger.debug(TEXTS[1] + !rm.isSuccessful() + TEXTS[2] + rm.getDescription());
            owner.stateHandler.setConfigState(31, owner.sectorId);
        }
        
        // Antenna Status Response
        else if (resp instanceof AntennaStatusResponse) {
            owner.logger.debug(TEXTS[3]);

            AntennaStatusResponse status = (AntennaStatusResponse) resp;
            // A status reply updates the antenna status and details and sets no config state.
            owner.stateHandler.setAntennaStatus(status.getStatus(), status.getDetails(), owner.sectorId);
        } else {
            owner.logger.debug(TEXTS[0]);
            // Any other reply type, or null, records code 28.
            owner.stateHandler.setConfigState(28, owner.sectorId);
        }
        // Every path returns true, so the task result carries no outcome; callers must read the
        // state handler.
        return true;
    }

    @Override
    protected void cleanup() {
        owner.connection.deleteScenario(scenarioId);
        try {
            // Called only so that an exception from the background step is caught and logged; the
            // value is discarded.
            getResult();
        } catch (Exception ex) {
            owner.logger.error(TEXTS[5], ex);
        }
        // Cleared last, after the id is deleted and any error logged.
        owner.started = false;
    }
}
