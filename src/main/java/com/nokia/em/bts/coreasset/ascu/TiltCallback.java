package com.nokia.em.bts.coreasset.ascu;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.AsyncCallback;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Used internally by the AntennaService API to process the
 * result of a tilt request executed in asynchronous mode.
 * 
 * @see AntennaService
 */
public class TiltCallback implements AsyncCallback {
	
	/**
	 * Constructor of TiltCallback
	 * @param key the key of the tilt request, sent with each status query
	 * @param listeners vector containing AntennaEventListeners
	 * @param client the initial XML RPC client
	 */
	public TiltCallback(String key, Vector listeners, XmlRpcClient client) {
		this.key = key;
		this.listeners = listeners;
		this.client = client;
	}
	
	/**
	 * This will be called when the initial tilt request has returned
	 * @see org.apache.xmlrpc.AsyncCallback#handleResult(java.lang.Object, java.net.URL, java.lang.String)
	 */
	public void handleResult(Object result, URL url, String method) {
		if (Integer.parseInt(result.toString()) < 0) {
			// A negative result is passed to the listeners as an error
			for (int i = 0; i < listeners.size(); i++)
				((AntennaEventListener) listeners.elementAt(i)).setTiltError(-1, result.toString());
		} else {
			Vector params = new Vector();
			params.addElement(key);
			// Give the server time before the first status query
			try {
				Thread.sleep(retryDelay);
			} catch (Exception e) { log.error(strings[7], e); }
			String tiltResult = strings[5];
			while (!strings[0].equalsIgnoreCase(tiltResult)) {
				try {
					Object res = client.execute(strings[4], params);
					log.debug(strings[2] + res.toString());
					Hashtable response = findResponse(res);
					tiltResult = (String) ((Vector) response.get(strings[1])).elementAt(0);
					
					// Any other status ends the polling
					if (!strings[10].equalsIgnoreCase(tiltResult)
							&& !strings[3].equalsIgnoreCase(tiltResult)
							&& !strings[6].equalsIgnoreCase(tiltResult)) {
						notifyStatus(tiltResult);
						return;
					}
					
					if (strings[9].equalsIgnoreCase(tiltResult)) {
						notifyDone();
						return;
					}
					
				} catch (XmlRpcException e) {
					log.error(strings[12] + Integer.toString(e.code) + strings[8], e);
					notifyFault(e);
					return;
				} catch (Exception e) {
					log.error(e);
					handleError(e, url, method);
					return;
				}
				
				try {
					Thread.sleep(retryDelay);
				} catch (Exception e) { log.error(strings[11], e); }
			}
		}
	}
	
	/**
	 * Will be called on error during tilt execute
	 * @see org.apache.xmlrpc.AsyncCallback#handleError(java.lang.Exception, java.net.URL, java.lang.String)
	 */
	public void handleError(Exception e, URL url, String method) {
		for (int i = 0; i < listeners.size(); i++)
			((AntennaEventListener) listeners.elementAt(i)).setTiltFailed(key, strings[14], e.toString());	
	}
	
	private Hashtable findResponse(Object result) {
		Hashtable last = null;
		Vector responses = (Vector) result;
		for (int i = 0; i < responses.size(); i++) {
			last = (Hashtable) responses.elementAt(i);
			if (last.containsValue(key))
				break;
		}
		return last;
	}

	private void notifyStatus(String status) {
		for (int i = 0; i < listeners.size(); i++)
			((AntennaEventListener) listeners.elementAt(i)).setTiltFailed(key, status, strings[13]);		
	}
	
	private void notifyDone() {
		for (int i = 0; i < listeners.size(); i++)
			((AntennaEventListener) listeners.elementAt(i)).setTiltReady(key);
	}
	
	private void notifyFault(XmlRpcException e) {
		for (int i = 0; i < listeners.size(); i++)
			((AntennaEventListener) listeners.get(i)).setTiltError(e.code, e.toString());
	}
	
	private String key = "";
	private Vector listeners = new Vector();
	private XmlRpcClient client = null;
	private static final int retryDelay = 2000;
	private Logger log = Logger.getLogger(getClass());
	
	// Strings are stored XOR-encoded and decoded when the class is loaded
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	private static String decode(String value) {
		char[] buf = value.toCharArray();
		for (int i = 0; i < buf.length; i++) {
			int t;
			switch (i % 5) {
				case 0: t = 106; break;
				case 1: t = 124; break;
				case 2: t = 82; break;
				case 3: t = 121; break;
				default: t = 54; break;
			}
			buf[i] = (char) (buf[i] ^ t);
		}
		return new String(buf).intern();
	}
}
