/*
 * Receives the answer to an asynchronous XML-RPC call made for one request key and passes it on to
 * listeners. When the answer matches one particular value, the callback instead polls the handler
 * with a status call carrying the key, waiting two seconds between calls. It picks the response
 * entry that holds the key and reads the first element of its status vector. Depending on that
 * status it keeps polling, reports completion or reports the status; XML-RPC faults and other
 * errors end polling and are reported too. Any other answer goes straight to listeners as a result
 * with code -1.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.AsyncCallback;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;

public class ResultCallback implements AsyncCallback {

    /**
     * The listener list is stored by reference, so listeners added to that list later are notified
     * as well.
     */
    public ResultCallback(String key, List listeners, XmlRpcHandler handler) {
        this.key = key;
        this.listeners = listeners;
        this.handler = handler;
    }

    @Override
    public void handleResult(Object result, URL url, String method) {
        String rcode = strings[15];
        if (strings[9].equalsIgnoreCase((String) result)) {
            Vector params = new Vector();
            params.addElement(key);

            // The first wait comes before the first status query; Thread.sleep takes milliseconds,
            // so retryDelay means two seconds.
            try { Thread.sleep(retryDelay); } catch (Exception e) { log.error(e); }
            // poll the handler until the request reports a final state
            while (!strings[5].equalsIgnoreCase(rcode)) {
                try {
                    // The status call goes through the handler directly with the key as its only
                    // parameter, and runs on the thread that called handleResult, which stays
                    // blocked until polling ends.
                    result = handler.execute(strings[12], params);

                    log.debug(strings[2] + result.toString());

                    // A response that is not a Vector of Hashtables fails the cast, and the
                    // generic catch below reports it through handleError.
                    Vector statuses = (Vector) findResponse(result).get(strings[3]);

                    // Only the first status is read; an empty status vector throws and ends
                    // polling through handleError.
                    rcode = (String) statuses.elementAt(0);
                    // For any of these four codes polling continues after the sleep below, unless
                    // the code is strings[8], which reports completion and stops. Any other code
                    // is passed to listeners as a status change and also stops polling.
                    if (strings[6].equalsIgnoreCase(rcode) || strings[13].equalsIgnoreCase(rcode)
                            || strings[4].equalsIgnoreCase(rcode) || strings[14].equalsIgnoreCase(rcode)) {
                        if (strings[8].equalsIgnoreCase(rcode)) {
                            notifyDone();
                            return;
                        }
                    }
                    else {
                        notifyStatus(rcode);
                        return;
                    }
                }
                catch (XmlRpcException e) {
                    // The fault code from the server is logged and then handed to listeners as the
                    // result code.
                    log.error(strings[10] + Integer.toString(e.code) + strings[7], e);

                    notifyFault(e);
                    return;
                }
                catch (Exception e) {
                    log.error(e);
                    handleError(e, url, method);
                    return;
                }

                try { Thread.sleep(retryDelay); } catch (Exception e) { log.error(strings[11], e); }
            }
            return;
        }

        // An answer other than the polling trigger reaches each listener unchanged, with code -1.
        for (int i = 0; i < listeners.size(); i++) {
            ((AntennaEventListener) listeners.get(i)).resultReceived(-1, (String) result);
        }
    }

    @Override
    public void handleError(Exception error, URL url, String method) {
        // Errors reach listeners as a status change for this key, with the error text as the
        // detail.
        for (int i = 0; i < listeners.size(); i++) {
            ((AntennaEventListener) listeners.get(i)).statusChanged(key, strings[0], error.toString());
        }
    }

    /**
     * Returns the first entry whose values include the key; if none does, the last entry examined
     * comes back, and an empty vector gives null.
     */
    private Hashtable findResponse(Object response) {
        Hashtable entry = null;

        Vector entries = (Vector) response;
        for (int i = 0; i < entries.size(); i++) {
            entry = (Hashtable) entries.elementAt(i);
            if (entry.containsValue(key)) {
                break;
            }
        }

        return entry;
    }

    private void notifyStatus(String status) {
        for (int i = 0; i < listeners.size(); i++) {
            ((AntennaEventListener) listeners.get(i)).statusChanged(key, status, strings[1]);
        }
    }

    private void notifyDone() {
        for (int j = 0; j < listeners.size(); j++) {
            ((AntennaEventListener) listeners.get(j)).completed(key);
        }
    }

    private void notifyFault(XmlRpcException e) {
        for (int j = 0; j < listeners.size(); j++) {
            ((AntennaEventListener) listeners.get(j)).resultReceived(e.code, e.toString());
        }
    }

    private String key = "";

    private List listeners = new Vector();

    private XmlRpcHandler handler = null;

    /**
     * Pause in milliseconds before the first poll and between later polls.
     */
    private final static int retryDelay = 2000;

    private Logger log = Logger.getLogger(this.getClass());

    /**
     * Status codes, the method name and message texts used above, built once when the class loads.
     */
    private final static String[] strings = decode(new String[] {
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""
    }, new int[] {113, 45, 59, 22, 86});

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
