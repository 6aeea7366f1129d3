/*
 * Adapts FileOperationScenario to AsyncTask. doInBackground delegates to performOperation, and
 * cleanup deletes the scenario by its stored id and resets started so the scenario can run again.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

class FileOperationTask extends AsyncTask {
    final FileOperationScenario scenario;
	private static final String debugMessage = decode("");

    // The log text is stored XOR-masked with a five-value key and unmasked on class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    FileOperationTask(FileOperationScenario scenario) {
        this.scenario = scenario;
    }

    @Override
    protected Object doInBackground() {
        // The result is true, false or the reply's success flag, as decided by performOperation
        // and handleResponse.
        return scenario.performOperation();
    }

    @Override
    protected void cleanup() {
    	scenario.logger.debug(debugMessage);
        scenario.connection.deleteScenario(scenario.scenarioId);
        // Clearing the flag lets a later start call launch a new task instead of throwing.
        scenario.started = false;
    }
}
