/*
 * Tests AntennaClient over XML-RPC against a local AscuStandIn device. Each test primes the device
 * with answer(signature, replies...), then either checks what the client returns or waits for the
 * matching AntennaEventListener callback. The device's received(signature) gives back the params
 * the client sent, so a test can check both directions. A proxy listener pushes every callback
 * into the shared calls queue, and await drains that queue in arrival order. connect must leave
 * the client started and connected before any test runs; stop ends polling, then the client, then
 * the device.
 */
package com.nokia.em.bts.coreasset.ascu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.xmlrpc.XmlRpcException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.nokia.em.bts.standin.ascu.AscuStandIn;

/**
 * The antenna client against the antenna line device stand-in. The device's method names and
 * struct keys are hidden (empty), so the stand-in answers by the shape of the params, and every
 * struct holds one value, under the key "".
 */
public class AntennaClientTest {

	/**
	 * A blocking queue, so await can wait with a timeout for callbacks the client delivers on its
	 * own schedule rather than inside the call that caused them.
	 */
	private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

	/** Records each call it gets as {name, args...}. */
	private final AntennaEventListener listener = (AntennaEventListener) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { AntennaEventListener.class }, (proxy, method, args) -> {
				// equals and hashCode reach this handler too, for example when the client keeps
				// the listener in a collection. They are answered by identity and are not recorded
				// as calls.
				if (method.getDeclaringClass() == Object.class) {
					return method.getName().equals("equals") ? (Object) (proxy == args[0]) : (Object) System.identityHashCode(proxy);
				}
				// Slot 0 holds the method name and the arguments follow it. A callback with no
				// arguments, such as connected, gets a null args and so gives a one-element array.
				Object[] call = new Object[args == null ? 1 : args.length + 1];
				call[0] = method.getName();
				if (args != null) {
					System.arraycopy(args, 0, call, 1, args.length);
				}
				calls.add(call);
				return null;
			});

	private AscuStandIn device;

	private AntennaClient client;

	@Before
	public void connect() throws Exception {
		device = new AscuStandIn();
		client = new AntennaClient("127.0.0.1", String.valueOf(device.getPort()));
		client.addEventListener(listener);
		// Primed before start because the client's connection check reads this reply. Here "0"
		// leads to connected; setPollIntervalChangesTheHeartbeat shows that "-1" leads to
		// connectionFailed.
		device.answer("", "0");
		client.start();
		// Every test begins with a connected client; if no connected callback comes within five
		// seconds, the setup itself fails.
		await("connected");
	}

	@After
	public void stop() {
		client.stopPolling();
		client.stop();
		device.stop();
	}

	/** Waits for the listener call of that name (others are passed over) and gives its args. */
	private Object[] await(String name) throws InterruptedException {
		// One deadline covers all the polls, so skipped calls never stretch the total wait past
		// five seconds. Once time has run out, poll gets a negative timeout, returns null and the
		// loop ends.
		long end = System.currentTimeMillis() + 5000;
		for (Object[] call; (call = calls.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (call[0].equals(name)) {
				return Arrays.copyOfRange(call, 1, call.length);
			}
		}
		// fail always throws; the return after it only satisfies the method's signature.
		fail("no " + name);
		return null;
	}

	/**
	 * Builds the single-entry struct that replies are primed with and that received params are
	 * compared against. Hashtable equality compares the entries, so separately built structs with
	 * equal values count as equal.
	 */
	private static Hashtable struct(Object value) {
		Hashtable struct = new Hashtable();
		struct.put("", value);
		return struct;
	}

	/**
	 * Binding port 0 gets a free port from the system, and closing the socket leaves nothing
	 * listening there.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void connectsStopsAndFailsToConnect() throws Exception {
		client.stop();
		await("stopped");

		// Nothing listens on the freed port, so the connect fails and the first callback argument
		// is -1.
		AntennaClient nowhere = new AntennaClient("127.0.0.1", String.valueOf(freePort()));
		nowhere.addEventListener(listener);
		nowhere.start();
		assertEquals(-1, await("connectionFailed")[0]);

		// The no-arg client has no port. Its failure text names a NumberFormatException, which
		// shows the port string is parsed as a number when start runs.
		AntennaClient noPort = new AntennaClient();
		noPort.addEventListener(listener);
		noPort.start();
		assertTrue(((String) await("connectionFailed")[1]).contains("NumberFormatException"));
	}

	@Test
	public void valueQueries() throws Exception {
		// Replies arrive as text: queryStatusCode turns "42" into 42 and turns "n/a" into
		// INVALID_VALUE instead of throwing.
		device.answer("", "42");
		assertEquals(42, client.queryStatusCode());
		device.answer("", "n/a");
		assertEquals(AntennaClient.INVALID_VALUE, client.queryStatusCode());
		// The string queries pass the reply through unchanged. A primed reply stays in place for
		// every later call with the same signature.
		assertEquals("n/a", client.queryServerInfo());
		assertEquals("n/a", client.getTime());
		assertEquals("n/a", client.getUtcTime());
		assertEquals("n/a", client.queryConnectionState());
		Date date = new Date(1000000000000L);
		device.answer("", date);
		assertEquals(date, client.getDate());
		// The "Date" signature separates the one-param setter from the no-param getter, which is
		// primed under "".
		device.answer("Date", "set");
		assertEquals("set", client.setDate(date));
		assertEquals(date, device.received("Date").get(0));

		Vector list = new Vector(Arrays.asList("a1", "a2"));
		device.answer("", list);
		assertEquals(list, client.queryConnectedDevices());
		assertEquals(list, client.querySupportedTypes());
		// Every call whose params are a single string takes this reply, queryDevices included, so
		// that call must send a string param of its own.
		device.answer("String", list);
		assertEquals(list, client.queryDevices());
		assertEquals(list, client.queryAlarms("major"));
		assertEquals(list, client.queryEvents("a1"));
		assertEquals(list, client.getTiltRange("a1"));
		// getTilt reads "125" in tenths, giving 12.5, while queryIdentifier returns the same text
		// as it is.
		device.answer("String", "125");
		assertEquals(12.5f, client.getTilt("a1"), 0);
		assertEquals("125", client.queryIdentifier("a1"));
		device.answer("Integer", "ok");
		client.sendEvent(7);
		assertEquals(7, device.received("Integer").get(0));
	}

	@Test
	public void faultsReachQueryFailedAndListQueryFailed() throws Exception {
		// One primed fault serves all three calls below. Each call falls back to its own default
		// ("", an empty list or FAILED_FLOAT) and reports fault code 7 to its own callback.
		device.answer("String", new XmlRpcException(7, "busy"));
		assertEquals("", client.queryIdentifier("a1"));
		assertEquals(7, await("queryFailed")[0]);
		assertTrue(client.queryEvents("a1").isEmpty());
		assertEquals(7, await("listQueryFailed")[0]);
		assertEquals(AntennaClient.FAILED_FLOAT, client.getTilt("a1"), 0);
	}

	@Test
	public void updatesReachTheListeners() throws Exception {
		// Several replies are handed out in call order. updateAntennaList makes two no-param
		// calls: the first struct gives the title "T", and the vector supplies one entry per
		// struct.
		device.answer("", struct("T"), new Vector(Arrays.asList(struct("a1"))));
		client.updateAntennaList();
		AntennaConfigEvent config = (AntennaConfigEvent) await("antennaConfigReceived")[0];
		assertEquals("T", config.getTitle());
		assertEquals(new AntennaConfig(struct("a1")), config.getEntry(0));
		// A fault reports its code, here 3, through antennaConfigFailed.
		device.answer("", new XmlRpcException(3, "down"));
		client.updateAntennaList();
		assertEquals(3, await("antennaConfigFailed")[0]);

		// The status reply is a struct whose one value is the vector of cells; cell 0 is built
		// from struct("c1").
		device.answer("", struct(new Vector(Arrays.asList(struct("c1")))));
		client.updateAntennaStatus();
		AntennaStatusEvent status = (AntennaStatusEvent) await("antennaStatusReceived")[0];
		assertEquals("c1", status.getCell(0).getCellId());

		// the descriptor and the carriers, then (both failing) the two at once
		device.answer("", new Hashtable(), new Vector(Arrays.asList(struct(50))));
		// An empty struct gives a descriptor with a null vendor. The carrier value 50 is read as a
		// minimum tilt in tenths, giving 5.0.
		client.updateConfiguration();
		assertNull(((AntennaDescriptor) await("descriptorReceived")[0]).getVendor());
		assertEquals(5.0f, ((AntennaList) await("antennaListReceived")[0]).getCarrier(0).getMinTilt(), 0);
		XmlRpcException fault = new XmlRpcException(3, "down");
		// Both separate queries fault, so queryFailed reports code 3 and the client falls back to
		// one combined call. That call's vector holds the descriptor and then the carriers, and
		// carrier value 60 comes back as id 60.
		device.answer("", fault, fault, new Vector(Arrays.asList(new Hashtable(), new Vector(Arrays.asList(struct(60))))));
		client.updateConfiguration();
		assertEquals(3, await("queryFailed")[0]);
		await("descriptorReceived");
		assertEquals(60, ((AntennaList) await("antennaListReceived")[0]).getCarrier(0).getId());
		// A reply that is not a struct fails both parts, and each part is reported through its own
		// failed callback.
		device.answer("", "not a struct");
		client.updateConfiguration();
		await("descriptorFailed");
		await("antennaListFailed");
	}

	@Test
	public void sendAntennaConfiguration() throws Exception {
		AntennaDescriptor descriptor = new AntennaDescriptor();
		Vector carriers = new Vector(Arrays.asList(struct(50)));
		// The carriers are sent as a Vector and the descriptor as a Hashtable; with these replies
		// the result is configAccepted.
		device.answer("Vector", "");
		device.answer("Hashtable", "");
		client.sendAntennaConfiguration(descriptor, new AntennaList(carriers));
		await("configAccepted");
		assertEquals(carriers, device.received("Vector").get(0));

		// When the Vector call faults, the client falls back to the combined "Hashtable,Vector"
		// call, and the "rejected" reply to that call ends in configFailed with -1.
		device.answer("Vector", new XmlRpcException(4, "rejected"));
		device.answer("Hashtable,Vector", "rejected");
		client.sendAntennaConfiguration(descriptor, new AntennaList(carriers));
		assertEquals(-1, await("configFailed")[0]);
	}

	@Test
	public void sendAntennaNotification() throws Exception {
		// The summary proxy answers "d1" to every getter.
		AntennaSummary summary = (AntennaSummary) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AntennaSummary.class }, (proxy, method, args) -> "d1");
		Vector cells = new Vector(Arrays.asList(struct("c1")));
		device.answer("Hashtable,Hashtable,Vector", "");
		client.sendAntennaNotification(summary, new AntennaStatusEvent(struct(cells)));
		await("setStatusReady");
		Vector sent = device.received("Hashtable,Hashtable,Vector");
		assertEquals(struct("127.0.0.1"), sent.get(0));
		assertEquals(cells, sent.get(2));

		device.answer("Hashtable,Hashtable,Vector", "refused");
		client.sendAntennaNotification(summary, new AntennaStatusEvent(struct(cells)));
		assertEquals("refused", await("setStatusError")[1]);
	}

	@Test
	public void setTilt() throws Exception {
		// setTilt sends 12.5 in tenths as struct(125) and returns the requested tilt. The numeric
		// reply -3 is reported as the text "-3".
		device.answer("Hashtable", -3);
		assertEquals(12.5f, client.setTilt("a1", 12.5f), 0);
		assertEquals("-3", await("setTiltError")[1]);
		assertEquals(struct(125), device.received("Hashtable").get(0));

		// A fault goes to setTiltFailed, with the antenna id as the first argument.
		device.answer("Hashtable", new XmlRpcException(5, "no antenna"));
		client.setTilt("a1", 12.5f);
		assertEquals("a1", await("setTiltFailed")[0]);
	}

	@Test
	public void setCallbackPath() throws Exception {
		// A text reply is passed to resultReceived; a fault leads to statusChanged with the path.
		device.answer("String", "refused");
		client.setCallbackPath("/events");
		assertEquals("refused", await("resultReceived")[1]);

		device.answer("String", new XmlRpcException(5, "no path"));
		client.setCallbackPath("/events");
		assertEquals("/events", await("statusChanged")[0]);
	}

	@Test
	public void startAndStopPolling() throws Exception {
		device.answer("", struct("up"));
		// The interval is given as a string, and each poll reports the status struct, here "up".
		client.startPolling("1");
		assertEquals("up", ((AntennaStatusEvent) await("antennaStatusReceived")[0]).getStatus());
		client.stopPolling();
		// Clearing the queue drops anything delivered before the stop, so the check sees only
		// callbacks that arrive while the test sleeps.
		calls.clear();
		Thread.sleep(1500);
		assertTrue(calls.stream().noneMatch(call -> call[0].equals("antennaStatusReceived")));
	}

	@Test
	public void setPollIntervalChangesTheHeartbeat() throws Exception {
		// After the interval changes, the heartbeat reports success on the standing "0" reply.
		// Priming "-1" turns the next heartbeat into connectionFailed.
		client.setPollInterval(1);
		await("connectionSucceeded");
		device.answer("", "-1");
		await("connectionFailed");
	}

	@Test
	public void registerListenerServesTheCallbacks() throws Exception {
		// registerListener sends the port in a struct and returns the device's reply. The device
		// then calls back into the handler that the client serves on that port.
		int port = freePort();
		device.answer("Hashtable", "registered");
		assertEquals("registered", client.registerListener(port, listener));
		assertEquals(struct(port), device.received("Hashtable").get(0));

		// the client's handler name is hidden (empty), so its methods are served as ".name"
		assertEquals("ping", device.callBack(port, ".echo", "ping"));
		// an alarm struct cannot hold both its texts and its date under the one key "": the reply says so
		assertTrue(((String) device.callBack(port, ".postAlarm", struct("7"))).contains("ClassCastException"));
		// The failed postAlarm never reaches the listeners.
		assertTrue(calls.stream().noneMatch(call -> call[0].equals("alarmReceived")));
	}

	@Test
	public void localAntennaCache() throws Exception {
		ModuleInfo antenna = new ModuleInfo("a1", "m", "s", -20, 100, "5");
		client.setAntennas(new Vector(Arrays.asList(antenna)));
		// findAntenna returns the cached instance itself, and an unknown id gives null.
		assertSame(antenna, client.findAntenna("a1"));
		assertNull(client.findAntenna("a2"));
		assertEquals(Arrays.asList("a1"), client.getAntennaKeys());
		assertEquals(1, client.getAntennas().size());

		device.answer("String", "125");
		// Asking for "A1" updates the cached "a1" weight to 12.5, so the lookup ignores case.
		// getTiltRange then stores the reply vector as that antenna's items.
		client.getTilt("A1");
		assertEquals(12.5f, antenna.getWeight(), 0);
		Vector range = new Vector(Arrays.asList(-20, 100));
		device.answer("String", range);
		client.getTiltRange("a1");
		assertEquals(range, antenna.getItems());
	}
}
