package com.nokia.em.bts.coreasset.ascu;

import java.net.URL;
import java.util.Vector;

import org.apache.xmlrpc.AsyncCallback;

/**
 * Used internally by the AntennaService API to process the
 * result of getTiltStatus request executed in asynchrounous mode.
 * 
 * @see AntennaService
 */
public class StatusCallback implements AsyncCallback {
	
	/**
	 * Constructor for StatusCallback
	 * @param listeners vector containing AntennaEventListeners
	 */
	public StatusCallback(Vector listeners) {
		this.listeners = listeners;
	}
	
	/**
	 * Sets the result
	 * @see org.apache.xmlrpc.AsyncCallback#handleResult(java.lang.Object, java.net.URL, java.lang.String)
	 */
	public void handleResult(Object result, URL url, String method) {
		String status = (String) result;
		if (expectedStatus.equalsIgnoreCase(status)) {
			for (int i = 0; i < listeners.size(); i++)
				((AntennaEventListener) listeners.elementAt(i)).setStatusReady();
			return;
		}
		for (int i = 0; i < listeners.size(); i++)
			((AntennaEventListener) listeners.elementAt(i)).setStatusError(-1, status.toString());
	}
	
	/**
	 * Passes the text of the error to the listeners
	 * @see org.apache.xmlrpc.AsyncCallback#handleError(java.lang.Exception, java.net.URL, java.lang.String)
	 */
	public void handleError(Exception e, URL url, String method) {
		for (int i = 0; i < listeners.size(); i++)
			((AntennaEventListener) listeners.elementAt(i)).setStatusError(-1, e.toString());
	}
	
	private Vector listeners = new Vector();
	
	// Stored XOR-encoded and decoded when the class is loaded
	private static final String expectedStatus = decode("");
	
	private static String decode(String value) {
		char[] buf = value.toCharArray();
		for (int i = 0; i < buf.length; i++) {
			int t;
			switch (i % 5) {
				case 0: t = 93; break;
				case 1: t = 69; break;
				case 2: t = 78; break;
				case 3: t = 127; break;
				default: t = 72; break;
			}
			buf[i] = (char) (buf[i] ^ t);
		}
		return new String(buf).intern();
	}
}
