/*
 * Connects an AntennaClient in the background, holding the client's lock for the whole step. It
 * builds the endpoint URL from the client's host, port and path, creates an XML-RPC client for it
 * and queries a status code. A non-negative code marks the client running, replaces any earlier
 * heartbeat task with a new one and tells each registered listener it is connected. A negative
 * code or any exception is reported to the listeners as a failed connection with code -1. Nothing
 * happens if the client is already running.
 */
package com.nokia.em.bts.coreasset.ascu;

import com.nokia.em.bts.rp.master.tool.AsyncTask;
import com.nokia.em.poseidon.comm.http.HttpUtil;
import org.apache.xmlrpc.XmlRpcClient;

class ConnectTask extends AsyncTask {

    @Override
    protected Object doInBackground() throws Exception {
        // Locking on the client makes the running check and the fields set after it one step, so
        // two ConnectTask runs for the same client cannot both pass the check; listeners are also
        // called while this lock is held.
        synchronized (client) {
            if (!client.running) {
                try {
                    // A port that is not a number makes Integer.parseInt throw
                    // NumberFormatException here, which the catch below turns into a
                    // connectionFailed call.
                    client.label = HttpUtil.buildUrl(strings[1], client.host, Integer.parseInt(client.port), client.path);
                    // Clearing the old reference first means that if the constructor below throws,
                    // the client is not left holding an XML-RPC client built for an earlier URL.
                    client.rpcClient = null;
                    client.rpcClient = new XmlRpcClient(client.label);

                    int statusCode = client.queryStatusCode();

                    if (statusCode >= 0) {
                        client.running = true;

                        // The previous heartbeat is interrupted before its reference is
                        // overwritten, since after this point it could no longer be reached
                        // through the client.
                        if (client.heartbeat != null) {
                            client.heartbeat.interrupt();
                        }

                        client.heartbeat = new HeartbeatTask(client, client.rpcClient, 15000);
                        client.heartbeat.start();

                        for (int i = 0; i < client.listeners.size(); i++) {
                            ((AntennaEventListener) client.listeners.elementAt(i)).connected();
                        }
                    }
                    else {
                        for (int i = 0; i < client.listeners.size(); i++) {
                            ((AntennaEventListener) client.listeners.elementAt(i)).connectionFailed(-1, strings[0]);
                        }
                    }
                }
                catch (Exception e) {
                    // The exception text, not a status value, becomes the failure detail passed to
                    // listeners.
                    client.logger.error(e);
                    for (int i = 0; i < client.listeners.size(); i++) {
                        ((AntennaEventListener) client.listeners.elementAt(i)).connectionFailed(-1, e.toString());
                    }
                }
            }
        }

        return null;
    }

    /**
     * Constructor.
     *
     * @param client     the client to connect
     */
    ConnectTask(AntennaClient client) {

        super();

        this.client = client;
    }

    final AntennaClient client;

    private final static String[] strings = decode(new String[] {
        "", ""
    }, new int[] {90, 100, 64, 28, 31});

    /**
     * Decodes the XOR-masked string table in place.
     */
    private static String[] decode(String[] encoded, int[] mask) {
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ mask[i % mask.length]);
            }
            encoded[n] = new String(chars).intern();
        }
        return encoded;
    }
}
