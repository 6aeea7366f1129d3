// Stand-in for the antenna line device (ASCU) that the antenna client talks to: a plain stand-in, not the device.
package com.nokia.em.bts.standin.ascu;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;

/**
 * An antenna line device played by a test or the example: an XML-RPC server on 127.0.0.1 at the
 * port of the setting {@value #PORT_PROPERTY} (0 or unset: a free port, see {@link #getPort()}).
 * <p>
 * The client's method names are hidden (empty), so a request is told apart by the shape of its
 * params: their simple type names joined by commas ("" for none, "String", "Integer", "Date",
 * "Hashtable", "Vector", "Hashtable,Vector" ...). For each shape it answers the replies its caller
 * set, in order, repeating the last one; an exception among them is answered as a fault. It keeps
 * the params of the last request of each shape, and it can call the callbacks that a client serves.
 */
public class AscuStandIn {

	public static final String PORT_PROPERTY = "coreasset.ascu.port";

	private static final Logger LOG = Logger.getLogger(AscuStandIn.class);

	private final Map<String, LinkedList<Object>> replies = new HashMap<>();

	private final Map<String, Vector> received = new HashMap<>();

	private final Server server;

	public AscuStandIn() throws Exception {
		server = new Server(Integer.getInteger(PORT_PROPERTY, 0));
		server.addHandler("$default", (XmlRpcHandler) this::answer);
		server.start();
		LOG.info("antenna line device stand-in on 127.0.0.1:" + getPort());
	}

	public int getPort() {
		return server.port();
	}

	/** Sets the replies to the requests of one shape. */
	public synchronized void answer(String shape, Object... replies) {
		this.replies.put(shape, new LinkedList<>(Arrays.asList(replies)));
	}

	/** The params of the last request of the shape, or null. */
	public synchronized Vector received(String shape) {
		return received.get(shape);
	}

	/** Calls a method that the client serves on its callback server at the port on 127.0.0.1. */
	public Object callBack(int port, String method, Object... params) throws Exception {
		return new XmlRpcClient("http://127.0.0.1:" + port + "/").execute(method, new Vector(Arrays.asList(params)));
	}

	public void stop() {
		server.shutdown();
	}

	private synchronized Object answer(String method, Vector params) throws Exception {
		StringBuilder shape = new StringBuilder();
		for (Object param : params) {
			shape.append(shape.length() > 0 ? "," : "").append(param.getClass().getSimpleName());
		}
		received.put(shape.toString(), params);
		LinkedList<Object> queue = replies.get(shape.toString());
		if (queue == null || queue.isEmpty()) {
			throw new XmlRpcException(0, "no reply set for a request of shape (" + shape + ")");
		}
		Object reply = queue.size() > 1 ? queue.removeFirst() : queue.getFirst();
		if (reply instanceof Exception) {
			throw (Exception) reply;
		}
		return reply;
	}

	/** The XML-RPC server, which tells the port it listens on. */
	private static class Server extends WebServer {

		Server(int port) throws Exception {
			super(port, InetAddress.getByName("127.0.0.1"));
		}

		int port() {
			return serverSocket.getLocalPort();
		}
	}
}
