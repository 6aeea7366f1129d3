// Example of the library at work against the BTS stand-in (run by the README's command): resets the BTS and starts a carrier.
package com.nokia.em.bts.standin;

import java.util.concurrent.Semaphore;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.configuration.BtsConfiguration;
import com.nokia.em.bts.coreasset.configuration.ConfigCallback;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsStatusListener;
import com.nokia.em.bts.coreasset.scenario.reset.ResetScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;

/** Prints what the listeners are told; each job ends with one last word, which main waits for. */
public class Example {

	private static final Semaphore ended = new Semaphore(0);

	private static void told(String text, boolean last) {
		System.out.println(text);
		if (last) {
			ended.release();
		}
	}

	public static void main(String[] args) throws Exception {
		BtsStandIn bts = BtsStandIn.start();
		BtsConnection connection = CoreAssetFactory.openConnection(null, false);

		new ResetScenario(connection, new BtsStatusListener() {

			@Override
			public void onSuccess() {
				told("reset: done", true);
			}

			@Override
			public void onFailure(int code) {
				told("reset: failed, code " + code, true);
			}
		}, false).start();
		ended.acquire();

		ConfigCallback callback = new ConfigCallback() {

			@Override
			public void onAccepted() {
				told("carrier start: accepted", false);
			}

			@Override
			public void onRejected(String reason) {
				told("carrier start: rejected", true);
			}

			@Override
			public void onSuccess() {
				told("carrier start: done", true);
			}

			@Override
			public void onFailure(int code) {
				told("carrier start: failed, code " + code, true);
			}
		};
		BtsConfiguration carrier = new BtsConfiguration(CoreAssetFactory.createConfigurationManager(connection, null),
				1, 0, 0, 0, "", 0, 0);
		bts.queue(new ResultCodeMessage(0, completion()));
		carrier.startTask(callback, 49);
		ended.acquire();
		System.out.println("carrier start on target 1, which does not exist:");
		carrier.startTask(callback, 1);
		ended.acquire();

		bts.stop();
		System.exit(0);
	}

	/** The BTS's report that the task is done: a status element whose name and value are hidden (empty) strings. */
	private static Element completion() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.setStrictErrorChecking(false);
		Element reply = doc.createElement("reply");
		doc.appendChild(reply);
		reply.appendChild(doc.createElement("")).appendChild(doc.createTextNode(""));
		return reply;
	}
}
