/*
 * Runs a TechLogScenario as an AsyncTask. The background step delegates to the scenario's
 * runScenario and returns its result. The cleanup step deletes the scenario on the connection and
 * clears the scenario's running flag, so that start can be called again.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

class ScenarioRunner extends AsyncTask {

    final TechLogScenario scenario;

    private static final String logMessage;

    // decodes the log message
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        while (pos < length) {
            char c = chars[pos];
            int key;
            // The XOR key cycles with the character position modulo 5; for example, position 7
            // gives 7 % 5 = 2, which takes key 87.
            switch (pos % 5) {
            case 0:
                key = 30;
                break;
            case 1:
                key = 29;
                break;
            case 2:
                key = 87;
                break;
            case 3:
                key = 64;
                break;
            default:
                key = 25;
                break;
            }
            chars[pos] = (char) (c ^ key);
            pos++;
        }
        logMessage = new String(chars).intern();
    }

    ScenarioRunner(TechLogScenario scenario) {
        this.scenario = scenario;
    }

    @Override
    protected Object doInBackground() {
        return scenario.runScenario();
    }

    @Override
    protected void cleanup() {
        scenario.logger.debug(logMessage);
        scenario.connection.deleteScenario(scenario.scenarioId);
        scenario.running = false;
    }
}
