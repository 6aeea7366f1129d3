/*
 * Runs a FileFetchScenario's executeScenario() as a background AsyncTask and, in cleanup(), clears
 * the owner's started flag and logs through the owner's logger when the run returned false or
 * ended with an exception.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import java.util.concurrent.ExecutionException;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

class ScenarioWorker extends AsyncTask {

    final FileFetchScenario owner;

    /**
     * Index 0 prefixes the logged cause of a failed run; index 1 is logged when the run returns
     * false.
     */
    private static final String[] MESSAGES = { decode(""), decode("") };

    ScenarioWorker(FileFetchScenario owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground() {
        return owner.executeScenario();
    }

    @Override
    protected void cleanup() {
        // Cleared before the result is read, so the flag is reset whether the run succeeded,
        // returned false or threw.
        owner.started = false;
        try {
            // The value returned by executeScenario() is unboxed as a Boolean; only false leads to
            // an error log.
            boolean status = (Boolean) getResult();
            if (!status) {
                owner.logger.error(MESSAGES[1]);
            }
        }
        catch (ExecutionException | InterruptedException e) {
            // The logged text is MESSAGES[0] followed by the cause's string form, taken from the
            // wrapped exception rather than the wrapper.
            Throwable cause = e.getCause();
            owner.logger.error(new StringBuilder().append(MESSAGES[0]).append(cause).toString());
        }
    }

    // XOR-decodes an obfuscated literal with a five-value repeating key
    private static String decode(final String text) {
        final char[] charArray = text.toCharArray();
        for (int i = 0; i < charArray.length; ++i) {
            charArray[i] = (char) (charArray[i] ^ (i % 5 == 0 ? 56 : (i % 5 == 1 ? 103 : (i % 5 == 2 ? 104 : (i % 5 == 3 ? 81 : 77)))));
        }
        return new String(charArray).intern();
    }
}
