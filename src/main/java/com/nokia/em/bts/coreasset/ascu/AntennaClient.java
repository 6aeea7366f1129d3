/*
 * Wraps an XML-RPC client to an antenna server. Each remote operation builds a Vector of
 * parameters, calls rpcClient.execute or executeAsync with a method name taken from a static
 * string table, and turns any failure into a default return value, a log entry and, for many
 * operations, a callback to every registered AntennaEventListener. A shared Vector of ModuleInfo
 * entries (antennas) is rebuilt from carrier hashtables whenever carriers are sent or fetched.
 * Later tilt and range queries write their results into the entries whose name matches, ignoring
 * case. rpcClient starts null and is assigned through setRpcClient. registerListener also starts a
 * local WebServer with this object as handler, which lets the server call public methods such as
 * postAlarm and echo here.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

import com.nokia.em.bts.rp.master.alarm.Alarm;
import com.nokia.em.bts.rp.master.alarm.AlarmNode;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

/**
 * @brief Client that talks to the antenna server over XML-RPC and reports the
 * results to the registered AntennaEventListener objects.
 * 
 */

public class AntennaClient implements AntennaService {
    
    /**
     * queryStatusCode uses the int pair. It starts at FAILED_VALUE, and INVALID_VALUE replaces it
     * only when the reply text is not an integer. getTilt and setTilt use the float pair the same
     * way, and those sentinels can end up stored as entry weights.
     */
    public static final int INVALID_VALUE = -1; // Returned when a numeric
                                                // response cannot be parsed.

    public static final int FAILED_VALUE = -2; // Returned when a numeric
                                               // request fails.

    public static final float INVALID_FLOAT = -1.0f; // Returned when a numeric
                                                     // response cannot be
                                                     // parsed.

    public static final float FAILED_FLOAT = -2.0f; // Returned when a numeric
                                                    // request fails.

    private static final String[] strings;

    static {
        // Encoded string table, decoded once with a rotating XOR mask.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "" };
        // Each entry is decoded in place. Character k is XORed with one of five fixed masks chosen
        // by k mod 5, so positions 0, 5 and 10 share a mask; position 7, for example, gives 7 mod
        // 5 = 2 and the third mask.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 5) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 6;
                    break;
                default:
                    mask = 116;
                    break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            // Interning makes equal decoded entries share one String instance.
            encoded[index] = new String(chars).intern();
        }
        // The table is published only after every entry has been decoded, and static
        // initialization finishes before any constructor runs, so instances always see decoded
        // text.
        strings = encoded;
    }

    /**
     * The three-argument constructor ignores an empty host and port, so the field defaults stay.
     * The empty path is not null, so it is assigned.
     */
    public AntennaClient() {
        this("", "", "");
    }

    /**
     * Entry 5 of the decoded table becomes the path. It is available here because static
     * initialization has already completed.
     */
    public AntennaClient(String host, String port) {
        this(host, port, strings[5]);
    }

    
    /**
     * @brief Constructor for the AntennaClient class.
     * 
     * An empty host or port and a null path keep the default values.
     * 
     * @param host
     * @param port
     * @param path
     */
    public AntennaClient(String host, String port, String path) {
        // Field initializers run before this body, so skipping the assignment keeps the default. A
        // null host passes this check and is stored.
        if (!"".equals(host)) {
            this.host = host;
        }

        if (!"".equals(port)) {
            this.port = port;
        }

        if (path != null) {
            this.path = path;
        }

    }

    
    /**
     * @brief Gets the host attribute of the AntennaClient object
     * 
     * @return String host
     */
    public String getHost() {
        return host;
    }

    
    /**
     * @brief Sets the host attribute of the AntennaClient object
     * 
     * @param host
     */
    public void setHost(String host) {
        // Unlike updateHost, this assigns even while the client is running.
        this.host = host;

    }

    
    /**
     * @brief Gets the label attribute of the AntennaClient object
     * 
     * @return String
     */
    public String getLabel() {
        return label;
    }

    
    /**
     * @brief Sets the host attribute of the AntennaClient object if service is
     * not running
     * 
     * @param host
     */
    public void updateHost(String host) {
        // While running is true the call is silently ignored, so updateHost cannot change the host
        // of a running client.
        if (!this.running) {
            this.host = host;
        }
    }

    
    /**
     * @brief Gets the port attribute of the AntennaClient object
     * 
     * @return String port
     */
    public String getPort() {
        return port;
    }

    
    /**
     * @brief Sets the port attribute of the AntennaClient object if service is
     * not running
     * 
     * @param port
     */
    public void updatePort(String port) {
        // Same rule as updateHost: the port is kept unchanged while running is true.
        if (!this.running) {

            this.port = port;
        }
    }

    
    /**
     * @brief Sets the rpcClient attribute of the AntennaClient object
     * 
     * @param rpcClient
     */
    void setRpcClient(XmlRpcClient rpcClient) {
        // Pollers, callbacks and the heartbeat receive the client reference when they are created,
        // so replacing it here does not reach objects built earlier.
        this.rpcClient = rpcClient;
    }

    
    /**
     * @brief Accessor that identifies if the AntennaClient object is running or
     * not
     * 
     * @return true if is running, false if not running
     */
    protected boolean isRunning() {
        return this.running;
    }

    
    /**
     * @brief Calls the connectionSucceeded event on each listener in
     *        listeners.
     */
    protected void fireConnectionSucceeded() {
        // Listeners are called in Vector order on the caller's thread. There is no try/catch, so
        // an exception from one listener stops the loop and propagates to the caller.
        for (int i = 0; i < listeners.size(); i++) {
            ((AntennaEventListener) listeners.elementAt(i)).connectionSucceeded();
        }

    }

    
    /**
     * @brief Calls the connectionFailed event on each listener in listeners.
     */
    protected void fireConnectionFailed() {
        // Same order and exception behaviour as fireConnectionSucceeded.
        for (int i = 0; i < listeners.size(); i++) {
            ((AntennaEventListener) listeners.elementAt(i)).connectionFailed();
        }

    }

    /**
     * Tries the two-step path first: submitCarriers, then validateAntenna. The && short-circuits,
     * so the antenna is validated only after the carriers are accepted. If either step returns
     * false, antenna and carriers are sent together in one combined call. The finally block always
     * reports exactly one outcome to each listener: configAccepted, or configFailed(-1, message).
     */
    private void sendConfiguration(Hashtable antenna, Vector carriers) {

        logger.info(strings[144] + antenna);
        logger.info(strings[135] + carriers);

        // Starts false so that an exception in any step leads to configFailed.
        boolean validated = false;
        // the failure message depends on how the request ended
        String failureMessage = strings[141];

        // submitCarriers and validateAntenna catch their own exceptions and return false. Only the
        // combined call below can throw into these handlers.
        try {

            logger.info(strings[136]);
            // validate antenna hashtable and carriers vector
            if (this.submitCarriers(carriers)
                    && this.validateAntenna(antenna)) {
                validated = true;
            } else {
                // otherwise send both in a single request
                logger.warn(strings[146]);

                // The combined call takes two positional arguments: the antenna hashtable first,
                // then the carrier vector.
                Vector parameters = new Vector();
                parameters.addElement(antenna);
                parameters.addElement(carriers);
                // submitCarriers has already rebuilt the entries from these carriers. This clears
                // them and creates new ModuleInfo objects, so weights and items set on the old
                // entries are dropped, and references obtained earlier from findAntenna no longer
                // point into the vector.
                rebuildAntennas(carriers);
                Object returnValue;
                logger.info(strings[137] + parameters);
                returnValue = rpcClient.execute(strings[139], parameters);
                logger.info(strings[145] + returnValue);

                // Unlike submitCarriers, the comparison here is case-sensitive. A null reply
                // throws at toString and is handled by the generic catch.
                if (strings[134].equals(returnValue.toString())) {
                    validated = true;
                } else {
                    validated = false;
                }
            }
            // Reached only when no exception occurred. A rejected but completed exchange reports
            // this message, while the two handlers below substitute their own.
            failureMessage = strings[147];

        } catch (XmlRpcException x) {
            validated = false;
            logger.error(strings[143] + Integer.toString(x.code)
                    + strings[142], x);
            // A server fault gets its own message. Its fault code is only logged, and listeners
            // still receive -1.
            failureMessage = strings[140];
        } catch (Exception x) {
            validated = false;
            logger.error(x);
            failureMessage = strings[138];
        } finally {
            // Runs after either handler as well, so listeners are notified on every path out of
            // the try.
            if (validated) {
                for (int i = 0; i < listeners.size(); i++) {
                    ((AntennaEventListener) listeners.elementAt(i)).configAccepted();
                }
            } else {

                for (int i = 0; i < listeners.size(); i++) {
                    ((AntennaEventListener) listeners.elementAt(i)).configFailed(-1,
                            failureMessage);
                }
            }

        }

    }

    /**
     * Instance fields are declared here but are initialized before any constructor body runs. The
     * default label comes from table entry 96.
     */
    String label = strings[96];

    String host = "";

    String port = "";

    /**
     * Elements are cast to ModuleInfo in some methods and to AntennaEntry in others, so a vector
     * passed to setAntennas must hold only objects castable to both.
     */
    private Vector antennas = new Vector();

    /**
     * Duplicate registration is prevented by contains checks in addEventListener and
     * registerListener, which use equals.
     */
    Vector listeners = new Vector();

    /**
     * Created on the first registerListener call and then reused; later calls with another port do
     * not start a second server.
     */
    private WebServer webServer = null;

    XmlRpcClient rpcClient = null;

    /**
     * This object keeps at most one poller reference; startPolling shuts the old one down before
     * replacing it.
     */
    private AntennaEventPoller poller = null;

    /**
     * Read by updateHost, updatePort and stop. stop clears it after the heartbeat is cancelled.
     */
    boolean running = false;

    /**
     * Created lazily by setPollInterval and cancelled by stop.
     */
    HeartbeatTask heartbeat = null;

    String path = "";

    private static final int TIMEOUT_MS = 15000;

    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    Logger logger = Logger.getLogger(this.getClass());

    /**
     * The local entries are rebuilt before the call, so they reflect these carriers even if the
     * server rejects them or the call fails. The method returns true only when the reply text
     * matches the table entry, ignoring case. Any exception leaves the result false.
     */
    private boolean submitCarriers(Vector carriers) {

        logger.info(strings[88]);
        Vector parameters = new Vector();
        parameters.addElement(carriers);
        rebuildAntennas(carriers);

        boolean validated = false;

        try {

            logger.info(strings[87] + parameters);
            Object returnValue = rpcClient.execute(strings[85], parameters);
            logger.info(strings[90] + returnValue);

            // A null reply throws here and goes to the generic catch, which also yields false.
            if (strings[92].equalsIgnoreCase(returnValue.toString())) {
                validated = true;
            } else {
                validated = false;
                logger.error(strings[89]);
            }

        } catch (XmlRpcException x) {
            validated = false;
            logger.error(strings[91] + Integer.toString(x.code)
                    + strings[86], x);
        } catch (Exception x) {

            logger.error(x);
        }

        return validated;

    }

    /**
     * Accepts three reply shapes. A Hashtable counts as valid unless it contains the error key.
     * Any other reply counts as valid only if its text matches the table entry, ignoring case.
     * Exceptions leave the result false. The capacity of 10 only presizes the one-element vector.
     */
    private boolean validateAntenna(Hashtable antenna) {

        logger.info(strings[124]);

        boolean validated = false;
        Vector parameters = new Vector(10);
        parameters.addElement(antenna);

        try {

            Object returnValue;
            logger.info(strings[120] + parameters);
            returnValue = rpcClient.execute(strings[122], parameters);
            logger.info(strings[121] + returnValue);

            // The Hashtable test must come first, because such a reply's toString would never
            // match the expected text.
            if (returnValue instanceof Hashtable) {
                validated = !(containsErrorKey((Hashtable) returnValue));
            } else if (strings[118].equalsIgnoreCase(returnValue.toString())) {
                validated = true;
            } else {
                validated = false;
                logger.error(strings[123]);
            }
        } catch (XmlRpcException x) {
            logger.error(strings[125] + Integer.toString(x.code)
                    + strings[119], x);
        } catch (Exception x) {

            logger.error(x);
        }

        return validated;

    }

    /**
     * getLocalAddress runs first on the caller's thread and opens a TCP connection to the server,
     * so only the RPC itself is asynchronous. The caller's antenna hashtable is changed in place:
     * it gains the local address before being sent.
     */
    private void sendAsyncRequest(Hashtable antenna, Hashtable device,
            Vector cells) {

        Vector parameters = new Vector(10);
        try {
            String localAddress = getLocalAddress();
            antenna.put(strings[160], localAddress);
            
            parameters.addElement(antenna);
            parameters.addElement(device);
            parameters.addElement(cells);

            // The server's answer goes to a StatusCallback built with the listeners vector.
            rpcClient.executeAsync(strings[161], parameters,
                    new StatusCallback(listeners));

        } catch (Exception x) {
            // Only failures raised before the call is queued arrive here. Each listener receives
            // notificationFailed(-1, exception text).
            logger.error(x);
            for (int i = 0; i < listeners.size(); i++) {
                ((AntennaEventListener) listeners.elementAt(i)).notificationFailed(-1,
                        x.toString());
            }

        }
    }

    /**
     * Opens a socket to host:port and reads the local end's address, which is the interface that
     * reaches the server. Any failure falls back to InetAddress.getLocalHost. For example, a port
     * of "80a" fails to parse and takes the fallback. That fallback can itself throw
     * UnknownHostException, which is why the method declares it.
     */
    private String getLocalAddress() throws UnknownHostException {
        // determine the local IP address by connecting to the server and
        // reading the local address of the socket
        InetAddress address = null;
        try {
            // This local variable shadows the port field, which stays a String.
            int port = Integer.parseInt(this.port);
            Socket socket = new Socket(host, port);
            address = socket.getLocalAddress();
            socket.close();
        } catch (Exception ex) {
            logger.error(ex);
            // fall back to the local host address
            address = InetAddress.getLocalHost();
        }
        return address.getHostAddress();
    }

    /**
     * Tests only for the presence of the key; its value is ignored. querySoftwareIdentifier adds
     * this key with value 0 on failure, which is how updateConfiguration detects it.
     */
    private boolean containsErrorKey(Hashtable antenna) {
        return antenna.containsKey(strings[179]);
    }

    /**
     * Each reply hashtable carries an id and a tilt string in tenths of a degree. Every entry
     * whose name matches the id, ignoring case, gets tilt/10, so "125" becomes a weight of 12.5. A
     * single malformed hashtable aborts the whole loop, because the try encloses it; later
     * hashtables are then not applied, and the error is only logged.
     */
    private void applyAntennaValues(Vector antennaValues) {
        try {
            for (Enumeration e = antennaValues.elements(); e
                    .hasMoreElements();) {

                Hashtable antenna = (Hashtable) e.nextElement();

                String id = (String) antenna.get(strings[167]);
                String tilt = (String) antenna.get(strings[166]);

                for (int i = 0; i < antennas.size(); i++) {

                    ModuleInfo moduleInfo = (ModuleInfo) antennas.get(i);
                    if (moduleInfo.getName().equalsIgnoreCase(id)) {
                        moduleInfo.setWeight(Integer.parseInt(tilt) / 10.0f);
                    }

                }
            }

        } catch (Exception x) {

            logger.error(x);
        }

    }

    /**
     * Clears the entries and then adds one ModuleInfo per carrier hashtable, in the same order. If
     * a key is missing or has the wrong type, an exception stops the loop and only the entries
     * added before it remain.
     */
    private void rebuildAntennas(Vector carriers) {

        String antennaModelNumber = "";
        String antennaSerialNumber = "";
        String antennaDescription = "";
        String antennaLabel = "";

        antennas.clear();
        try {
            for (int i = 0; i < carriers.size(); i++) {
                String id = (String) ((Hashtable) carriers.elementAt(i))
                        .get(strings[43]);
                String model = (String) ((Hashtable) carriers.elementAt(i))
                        .get(strings[40]);
                String serial = (String) ((Hashtable) carriers.elementAt(i))
                        .get(strings[41]);
                // The minimum and maximum tilt must be Integer values in tenths, as
                // sendAntennaConfiguration stores them. A missing key throws at intValue.
                int minTilt = ((Integer) ((Hashtable) carriers.elementAt(i))
                        .get(strings[45])).intValue();
                int maxTilt = ((Integer) ((Hashtable) carriers.elementAt(i))
                        .get(strings[42])).intValue();
                String pollingInterval = (String) ((Hashtable) carriers
                        .elementAt(i)).get(strings[44]);

                antennas.addElement(new ModuleInfo(id, model, serial, minTilt,
                        maxTilt, pollingInterval));

            }

        } catch (Exception x) {

            logger.error(x);
        }

    }

    
    /**
     * @brief Sends the antenna configuration to the server.
     * 
     * Listeners registered with addEventListener(AntennaEventListener) are told
     * whether the configuration was accepted or failed.
     * 
     * @param antenna
     * @param carrierList
     */
    @Override
    public void sendAntennaConfiguration(AntennaDescriptor antenna, AntennaList carrierList) {

        // A null descriptor or carrier list never reaches the server. Each listener receives
        // configFailed(-1) with a fixed table message instead.
        if (antenna != null && carrierList != null) {

            Hashtable hashAntenna = new Hashtable();
            Vector carriers = new Vector();

            try {
                // java.util.Hashtable rejects null values, so a getter returning null throws here
                // and is reported through the catch below.
                hashAntenna.put(strings[19], antenna.getVendor());
                hashAntenna.put(strings[25], antenna.getModel());
                hashAntenna.put(strings[15], antenna.getSerial());
                hashAntenna.put(strings[26], antenna.getRevision());
                hashAntenna.put(strings[16], antenna.getName());
                hashAntenna.put(strings[14], antenna.getType());

                for (int i = 0; i < carrierList.getCarrierCount(); i++) {
                    Carrier carrier = carrierList.getCarrier(i);
                    Hashtable hashCarrier = new Hashtable();
                    hashCarrier.put(strings[22], carrier.getId());
                    hashCarrier.put(strings[20], carrier.getModel());
                    hashCarrier.put(strings[18], carrier.getSerial());
                    // Tilt travels as integer tenths with truncation toward zero. For example,
                    // 2.57 × 10 = 25.7, which is sent as 25, and -2.5 becomes -25. rebuildAntennas
                    // later reads these values back as Integer.
                    hashCarrier.put(strings[23],
                            (int) (carrier.getMinTilt() * 10));
                    hashCarrier.put(strings[21],
                            (int) (carrier.getMaxTilt() * 10));
                    hashCarrier.put(strings[24], carrier.getPollingInterval());
                    carriers.addElement(hashCarrier);
                }

                // sendConfiguration notifies the listeners itself. The catch below handles
                // exceptions raised while the tables are being built.
                this.sendConfiguration(hashAntenna, carriers);
            } catch (Exception x) {

                for (int i = 0; i < listeners.size(); i++) {
                    ((AntennaEventListener) listeners.elementAt(i)).configFailed(-1,
                            x.toString());
                }

            }

        } else {
            for (int i = 0; i < listeners.size(); i++) {
                ((AntennaEventListener) listeners.elementAt(i)).configFailed(-1,
                        strings[17]);
            }

        }

    }

    
    /**
     * @brief Queries the alarms for the given parameter
     * 
     * @param parameter
     * @return alarm vector, empty on failure
     */
    @Override
    public Vector queryAlarms(String parameter) {
        // Returns a new empty Vector on any failure, including a reply that is not a Vector (a
        // ClassCastException in the generic catch). Callers therefore cannot tell an error from an
        // empty result.
        Vector parameters = new Vector();
        parameters.addElement(parameter);
        Vector response = new Vector();

        try {
            response = (Vector) rpcClient.execute(strings[11],
                    parameters);

        } catch (XmlRpcException x) {

            logger.error(strings[12] + Integer.toString(x.code)
                    + strings[13], x);
        } catch (Exception x) {

            logger.error(x);
        }

        return response;

    }

    /**
     * Sends a single empty-string argument rather than an empty parameter list. Failures leave the
     * empty Vector.
     */
    @Override
    public Vector queryDevices() {
        Vector parameters = new Vector();
        parameters.addElement("");
        Vector response = new Vector();

        try {
            response = (Vector) rpcClient.execute(strings[176],
                    parameters);

        } catch (XmlRpcException x) {

            logger.error( strings[177]
                    + Integer.toString(x.code) + strings[178], x);

        } catch (Exception x) {

            logger.error(x);
        }

        return response;

    }

   
    /**
     * @brief Adds the listener, starts the local XML-RPC event receiver on the
     * given port if needed and registers that port with the server.
     * 
     * @param port
     * @param listener
     * @return server response, or the error text on failure
     */
    @Override
    public String registerListener(int port, AntennaEventListener listener) {
        // The listener is added before anything else, so it stays registered even when starting
        // the server or the remote call fails.
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }

        Hashtable registration = new Hashtable();
        // The port is autoboxed to Integer, which XML-RPC sends as an int.
        registration.put(strings[67], port);

        Vector parameters = new Vector();
        String url = "";

        parameters.addElement(registration);

        try {
            // Only the first call starts a server; it exposes this object's public methods under
            // the handler name. A later call with a different port still registers the new port
            // remotely, but nothing listens on it locally.
            if (webServer == null) {
                webServer = new WebServer(port);
                webServer.addHandler(strings[64], this);
                webServer.start();
            }

            // The same String carries either the server's reply text or, from the handlers below,
            // the exception text.
            url = rpcClient.execute(strings[66], parameters)
                    .toString();

        } catch (XmlRpcException x) {

            logger.error(strings[65] + Integer.toString(x.code)
                    + strings[68], x);
            url = x.toString();

        } catch (Exception x) {

            logger.error(x);
            url = x.toString();
        }
        return url;

    }

    /**
     * Takes no parameters. Returns the reply's text, or an empty string on failure.
     */
    @Override
    public String queryServerInfo() {

        String response = "";

        try {
            Object returnValue = rpcClient.execute(strings[180], new Vector());
            response = returnValue.toString();

        } catch (XmlRpcException x) {

            logger.error(strings[182]
                    + Integer.toString(x.code) + strings[181], x);

        } catch (Exception x) {

            logger.error(x);
        }

        return response;

    }

    
    /**
     * @brief Sends the device summary and its status with the cells of the
     * device to the server asynchronously.
     * 
     * @param deviceDescriptor
     * @param deviceInfo
     */
    @Override
    public void sendAntennaNotification(AntennaSummary deviceDescriptor, AntennaStatusEvent deviceInfo) {

        // Builds three structures: device status and name, the device summary, and one hashtable
        // per cell. The async send reports its outcome through StatusCallback. Null arguments, or
        // a null value rejected by Hashtable.put, lead to notificationFailed(-1) instead.
        if (deviceDescriptor != null && deviceInfo != null) {

            Hashtable antennaHash = new Hashtable();
            Hashtable deviceHash = new Hashtable();
            Vector cells = new Vector();

            try {

                deviceHash.put(strings[39], deviceInfo.getStatus());
                deviceHash.put(strings[29], deviceInfo.getName());

                antennaHash
                        .put(strings[27], deviceDescriptor.getDeviceId());
                antennaHash.put(strings[28], deviceDescriptor.getDeviceType());
                antennaHash.put(strings[31], deviceDescriptor
                        .getVendorCode());
                antennaHash.put(strings[38], deviceDescriptor
                        .getSoftwareVersion());

                for (int i = 0; i < deviceInfo.getCellCount(); i++) {
                    CellInfo cellInfo = deviceInfo.getCell(i);
                    Hashtable hashCell = new Hashtable();
                    hashCell.put(strings[34], cellInfo.getCellId());
                    hashCell.put(strings[30], cellInfo.getFrequency());
                    hashCell.put(strings[35], cellInfo.getName());
                    hashCell.put(strings[32], cellInfo.getBand());
                    hashCell.put(strings[36], cellInfo.getPower());
                    hashCell.put(strings[37], cellInfo.getTilt());
                    cells.addElement(hashCell);
                }

                // This call does its own exception handling. The catch below covers failures while
                // building the tables.
                this.sendAsyncRequest(antennaHash, deviceHash, cells);
            } catch (Exception x) {
                for (int i = 0; i < listeners.size(); i++) {
                    ((AntennaEventListener) listeners.elementAt(i)).notificationFailed(-1,
                            x.toString());
                }
            }
        } else {
            for (int i = 0; i < listeners.size(); i++) {
                ((AntennaEventListener) listeners.elementAt(i)).notificationFailed(-1,
                        strings[33]);
            }

        }

    }

    
    /**
     * @brief Gets the list of supported transaction types
     * 
     * @return vector of supported types
     */
    @Override
    public Vector querySupportedTypes() {

        // A reply that is not a Vector throws ClassCastException in the generic catch and leaves
        // the empty result.
        Vector response = new Vector();

        try {

            response = (Vector) rpcClient.execute(strings[112],
                    new Vector());

        } catch (XmlRpcException x) {

            logger.error(strings[111]
                    + Integer.toString(x.code) + strings[110], x);
        } catch (Exception x) {

            logger.error(x);
        }

        // Logged on every path, so an empty vector here may mean either a failure or no types.
        logger.debug( strings[113] + response);
        return response;

    }

    
    /**
     * @brief Sends the callback path to the server asynchronously
     * 
     * @param path
     */
    @Override
    public void setCallbackPath(String path) {
        // Unlike sendAsyncRequest, a failure to queue the call is only logged; no listener is
        // notified.
        Vector parameters = new Vector();

        parameters.addElement(path);
        try {

            // The path, listeners and current client are handed to ResultCallback, which receives
            // the server's answer.
            rpcClient.executeAsync(strings[97], parameters,
                    new ResultCallback(path, listeners, rpcClient));

        } catch (Exception x) {
            logger.error(x);

        }
    }

    
    /**
     * @brief Returns the identifier query response for an antenna.
     * 
     * @param antennaId
     * @return response text, empty on failure
     */
    @Override
    public String queryIdentifier(String antennaId) {

        // A server fault is passed to every listener as queryFailed with the server's own fault
        // code. Other exceptions are only logged. Both cases return an empty string.
        Vector parameters = new Vector();

        parameters.addElement(antennaId);

        String response = "";

        try {

            Object returnValue = rpcClient.execute(strings[95], parameters);
            response = returnValue.toString();

        } catch (XmlRpcException x) {
            logger.error(strings[94] + Integer.toString(x.code)
                    + strings[93], x);

            for (int i = 0; i < listeners.size(); i++) {
                ((AntennaEventListener) listeners.elementAt(i)).queryFailed(x.code, x
                        .toString());
            }

        } catch (Exception x) {

            logger.error(x);
        }

        return response;

    }

    
    /**
     * Gets the server time as string
     * 
     * @return String date/time
     */
    @Override
    public String getTime() {

        // Takes no parameters. Returns the reply's text, or an empty string on failure.
        String response = "";

        try {
            Object returnValue = rpcClient.execute(strings[150], new Vector());
            response = returnValue.toString();

        } catch (XmlRpcException x) {

            logger.error( strings[148]
                    + Integer.toString(x.code) + strings[149], x);

        } catch (Exception x) {

            logger.error(x);
        }

        return response;

    }

    
    /**
     * Gets the server UTC time as string
     * 
     * @return UTC String date/time
     */
    @Override
    public String getUtcTime() {

        // As with getTime, failures yield an empty string. The fault log line adds only the code.
        String response = "";

        try {
            logger.info(strings[163]);
            Object returnValue = rpcClient.execute(strings[165],
                    new Vector());
            response = returnValue.toString();
            logger.debug(strings[164] + response);

        } catch (XmlRpcException x) {

            logger.error(strings[162]
                    + Integer.toString(x.code), x);

        } catch (Exception x) {

            logger.error(x);
        }

        return response;

    }

    /**
     * Three outcomes are possible. A reply of "3" returns 3. Text that is not an integer returns
     * INVALID_VALUE (-1). A fault or other exception keeps FAILED_VALUE (-2).
     */
    @Override
    public int queryStatusCode() {

        int response = FAILED_VALUE;
        try {
            Object returnValue = rpcClient.execute(strings[1], new Vector());
            response = Integer.parseInt(returnValue.toString());

        } catch (XmlRpcException x) {

            logger.error(strings[0] + Integer.toString(x.code)
                    + strings[3], x);

        } catch (NumberFormatException x) {

            logger.error( strings[2], x);
            response = INVALID_VALUE;

        } catch (Exception x) {

            logger.error( strings[4], x);
        }

        return response;
    }

    
    /**
     * Gets the tilt value for a particular antenna identifier and stores it in
     * the matching antenna entries.
     * 
     * @param antennaId
     * @return tilt value, INVALID_FLOAT or FAILED_FLOAT
     */
    @Override
    public float getTilt(String antennaId) {

        // The reply is an integer in tenths, so "125" returns 12.5f. Text that is not an integer
        // gives INVALID_FLOAT, and other failures give FAILED_FLOAT.
        Vector parameters = new Vector();
        parameters.addElement(antennaId);

        float response = FAILED_FLOAT;
        try {

            Object returnValue = rpcClient.execute(strings[101], parameters);

            response = Integer.parseInt(returnValue.toString()) / 10.0f;

        } catch (XmlRpcException x) {

            logger.error(strings[98] + Integer.toString(x.code)
                    + strings[100], x);

        } catch (NumberFormatException x) {

            logger.error( strings[99]);

            response = INVALID_FLOAT;

        } catch (Exception x) {

            logger.error(x);

            response = FAILED_FLOAT;

        } finally {

            // Runs on every path, so matching entries receive the sentinel as their weight after a
            // failure. Names are compared ignoring case, and every match is updated.
            for (int i = 0; i < antennas.size(); i++) {

                if (((AntennaEntry) antennas.elementAt(i)).getName().equalsIgnoreCase(antennaId)) {
                    ((ModuleInfo) antennas.elementAt(i)).setWeight(response);
                }
            }

        }

        return response;
    }

    
    /**
     * @brief Sets the tilt value of a particular antenna. The request is sent
     *        asynchronously.
     * 
     * @param antennaId
     * @param degrees
     * @return degrees, INVALID_FLOAT or FAILED_FLOAT
     */
    @Override
    public float setTilt(String antennaId, float degrees) {
        // Degrees are sent as truncated tenths: 12.34 becomes 123.4, sent as 123. The server's
        // answer is delivered to a TiltCallback.
        Hashtable antenna = new Hashtable();
        antenna.put(strings[104], antennaId);
        antenna.put(strings[102], (int) (degrees * 10));

        Vector parameters = new Vector();
        float result = FAILED_FLOAT;

        parameters.addElement(antenna);

        try {
            rpcClient.executeAsync(strings[103], parameters,
                    new TiltCallback(antennaId, listeners, rpcClient));
            // Once the call is queued, the requested value is returned without waiting for the
            // server to confirm it.
            result = degrees;

        } catch (NumberFormatException x) {

            logger.error( strings[105], x);
            result = INVALID_FLOAT;

        } catch (Exception x) {

            logger.error(x);

        } finally {

            // The requested value, or FAILED_FLOAT if queuing threw, is stored in every entry
            // whose name matches ignoring case.
            for (int i = 0; i < antennas.size(); i++) {

                if (((AntennaEntry) antennas.elementAt(i)).getName().equalsIgnoreCase(antennaId)) {
                    ((ModuleInfo) antennas.elementAt(i)).setWeight(result);
                }
            }

        }

        return result;
    }

    
    /**
     * Asks the server for its current time.
     * 
     * @return Date
     */
    @Override
    public Date getDate() {

        // Defaults to the epoch, Date(0). The reply must be a Date, as an XML-RPC dateTime is
        // decoded; any other type causes a ClassCastException in the generic catch and leaves the
        // epoch value.
        Date response = new Date(0);

        try {
            Object returnValue = rpcClient.execute(strings[172], new Vector());
            logger.info(strings[174] + returnValue.toString());
            response = (Date) returnValue;

        } catch (XmlRpcException x) {

            logger.error( strings[175]
                    + Integer.toString(x.code) + strings[173], x);

            // Only server faults notify listeners, through queryFailed with the fault code.
            for (int i = 0; i < listeners.size(); i++) {
                ((AntennaEventListener) listeners.elementAt(i)).queryFailed(x.code, x
                        .toString());
            }
        } catch (Exception x) {

            logger.error(x);
        }

        return response;

    }

    /**
     * Sends a new time to the server.
     * 
     * @param date
     * @return server response, empty on failure
     */
    @Override
    public String setDate(Date date) {

        // The Date is sent as one parameter. The reply's text is returned, or an empty string on
        // failure.
        Vector parameters = new Vector();
        parameters.addElement(date);

        String response = "";

        try {
            Object returnValue = rpcClient.execute(strings[115], parameters);
            logger.error( strings[114]
                    + returnValue.toString());
            response = returnValue.toString();

        } catch (XmlRpcException x) {

            logger.error(strings[116]
                    + Integer.toString(x.code) + strings[117], x);

        } catch (Exception x) {

            logger.error(x);
        }

        return response;

    }

    /**
     * A reply that is not a Vector throws ClassCastException in the generic catch and leaves the
     * empty result.
     */
    @Override
    public Vector queryConnectedDevices() {

        Vector response = new Vector();

        try {
            Object returnValue = rpcClient.execute( strings[72], new Vector());

            logger.error(strings[70] + returnValue.toString());

            response = (Vector) returnValue;

        } catch (XmlRpcException x) {

            logger.error( strings[71]
                    + Integer.toString(x.code) + strings[69], x);

        } catch (Exception x) {

            logger.error(x);
        }

        return response;

    }

    /**
     * Server faults reach listeners through listQueryFailed. Other failures are only logged and
     * return the empty Vector.
     */
    @Override
    public Vector queryEvents(String antennaId) {

        Vector parameters = new Vector();
        parameters.addElement(antennaId);

        Vector response = new Vector();

        try {
            Object returnValue = rpcClient
                    .execute(strings[7], parameters);
            logger.error(strings[8] + returnValue.toString());

            response = (Vector) returnValue;

        } catch (XmlRpcException x) {

            logger.error( strings[10]
                    + Integer.toString(x.code) + strings[9], x);

            for (int i = 0; i < listeners.size(); i++) {
                ((AntennaEventListener) listeners.elementAt(i)).listQueryFailed(x.code, x
                        .toString());
            }
        } catch (Exception x) {

            logger.error(x);
        }
        return response;

    }

    /**
     * @brief Fetches the heartbeat data and the antenna list from the server,
     *        applies the tilt values to the known antennas and reports the
     *        result to the listeners.
     */
    @Override
    public void updateAntennaList() {

        // The locals antennas and heartbeat shadow the fields of the same names. The reply vector
        // lives only in the local, while applyAntennaValues updates the field entries. The
        // heartbeat hashtable is separate from the HeartbeatTask field.
        boolean done = false;
        Vector antennas = new Vector();
        Hashtable heartbeat = new Hashtable();
        String errorString = strings[79];
        Integer errorCode = -1;
        try {

            // The heartbeat hashtable is fetched first. If that call fails, the antenna list call
            // is never made.
            Object returnValue = rpcClient.execute(
                    strings[83], new Vector());
            logger.debug( strings[81]
                    + returnValue.toString());

            heartbeat = (Hashtable) returnValue;
            returnValue = rpcClient.execute(
                    strings[80], new Vector());
            logger.debug( strings[84]
                    + returnValue.toString());
            antennas = (Vector) returnValue;
            // applyAntennaValues swallows its own errors, so done becomes true even if some tilt
            // values were not applied.
            applyAntennaValues(antennas);
            done = true;
        } catch (XmlRpcException x) {
            done = false;
            errorString = x.toString();
            errorCode = x.code;
            logger.error( strings[82]
                    + Integer.toString(x.code) + strings[78], x);
        } catch (Exception x) {
            done = false;
            errorString = x.toString();
            errorCode = -1;
            logger.error(x);
        } finally {

            // Each listener gets exactly one callback. On success it receives an event built from
            // the local heartbeat and list; on failure it receives the fault code, or -1, with the
            // error text.
            if (done) {
                for (int i = 0; i < listeners.size(); i++) {
                    ((AntennaEventListener) listeners.elementAt(i))
                            .antennaConfigReceived(new AntennaConfigEvent(heartbeat,
                                    antennas));
                }

            } else {

                for (int i = 0; i < listeners.size(); i++) {
                    ((AntennaEventListener) listeners.elementAt(i)).antennaConfigFailed(
                            errorCode, errorString);
                }

            }

        }

    }

    /**
     * @brief Fetches the antenna status from the server and reports it to the
     *        listeners.
     */
    @Override
    public void updateAntennaStatus() {

        // A reply that is not a Hashtable fails the cast and leads to antennaStatusFailed(-1,
        // exception text).
        boolean done = false;
        Hashtable antennaStatus = new Hashtable();

        String errorString = strings[168];
        Integer errorCode = -1;

        try {

            Object returnValue = rpcClient.execute(
                    strings[171], new Vector());
            logger.error( strings[170]
                    + returnValue.toString());

            antennaStatus = (Hashtable) returnValue;
            done = true;
        } catch (XmlRpcException x) {
            done = false;
            errorString = x.toString();
            errorCode = x.code;
            logger.error( strings[169]
                    + Integer.toString(x.code) + " ",
                    x);
        } catch (Exception x) {
            done = false;
            errorString = x.toString();
            errorCode = -1;
            logger.error(x);
        } finally {
            // Each listener receives either one status event or one failure, never both.
            if (done) {
                for (int i = 0; i < listeners.size(); i++) {
                    ((AntennaEventListener) listeners.elementAt(i))
                            .antennaStatusReceived(new AntennaStatusEvent(antennaStatus));

                }
            } else {

                for (int i = 0; i < listeners.size(); i++) {
                    ((AntennaEventListener) listeners.elementAt(i)).antennaStatusFailed(
                            errorCode.intValue(), errorString);
                }

            }

        }
    }

    /**
     * @brief Returns the connection state reported by the server
     * 
     * @return response text, empty on failure
     */
    @Override
    public String queryConnectionState() {

        // Takes no parameters. Returns the reply's text, or an empty string on failure.
        String response = "";

        try {
            Object returnValue = rpcClient.execute(
                    strings[133], new Vector());
            logger.error( strings[130]
                    + returnValue.toString());

            response = returnValue.toString();

        } catch (XmlRpcException x) {

            logger.error(strings[132]
                    + Integer.toString(x.code) + strings[131], x);

        } catch (Exception x) {

            logger.error(x);
        }

        return response;

    }

    @Override
    public void startPolling(String period) {

        // Shuts down any earlier poller so that only one poller created here is running. The new
        // poller gets the current rpcClient and the listeners vector.
        if (this.poller != null) {
            this.poller.shutdown();
        }
        this.poller = new AntennaEventPoller(period, listeners, rpcClient);
        this.poller.start();

    }

    @Override
    public void stopPolling() {

        // The reference is kept after shutdown, so a later startPolling calls shutdown on it again
        // before replacing it.
        if (this.poller != null) {
            this.poller.shutdown();
        }

    }

    
    /**
     * @brief Gets the tilt range for an antenna and stores it in the matching
     * antenna entries.
     * 
     * @param antennaId
     * @return vector of tilt values, empty on failure
     */
    @Override
    public Vector getTiltRange(String antennaId) {

        // On a server fault, listeners receive listQueryFailed. Either way, the finally block
        // stores the result as the items of the matching entries, so a failure leaves them with an
        // empty vector.
        Vector parameters = new Vector();
        parameters.addElement(antennaId);
        Vector response = new Vector();

        try {
            Object returnValue = rpcClient.execute(
                    strings[152], parameters);
            logger
                    .error( strings[153]
                            + returnValue.toString());

            response = (Vector) returnValue;

        } catch (XmlRpcException x) {

            logger.error(strings[154]
                    + Integer.toString(x.code) + strings[151], x);

            for (int i = 0; i < listeners.size(); i++) {
                ((AntennaEventListener) listeners.elementAt(i)).listQueryFailed(x.code, x
                        .toString());
            }
        } catch (Exception x) {

            logger.error(x);

        } finally {

            for (int i = 0; i < antennas.size(); i++) {

                if (((AntennaEntry) antennas.elementAt(i)).getName().equalsIgnoreCase(antennaId)) {
                    ((ModuleInfo) antennas.elementAt(i)).setItems(response);
                }
            }

        }

        return response;

    }

    
    /**
     * @brief Fetches the antenna descriptor and the antenna list from the
     * server and reports both to every listener.
     */
    @Override
    public void updateConfiguration() {

        // Tracks the two halves separately: done for the descriptor, configFinished for the
        // antenna list. Each half is first fetched on its own. The combined call is used only when
        // both halves are unavailable. If just one half succeeds, the other is reported as failed
        // with the default text and code -1.
        boolean done = false;
        boolean configFinished = false;

        AntennaDescriptor descriptor = null;
        AntennaList antennaList = null;

        String errorString = strings[159];
        Integer errorCode = -1;

        try {
            // querySoftwareIdentifier and fetchAntennaList catch their own exceptions and may
            // already have sent queryFailed to listeners before the callbacks below.
            Hashtable softwareIdentifier = querySoftwareIdentifier();
            if (!this.containsErrorKey(softwareIdentifier)) {
                descriptor = new AntennaDescriptor(
                        softwareIdentifier);
                done = true;
            }
            Vector carriers = fetchAntennaList();
            // An empty list is treated the same as a failed fetch.
            if (!carriers.isEmpty()) {
                rebuildAntennas(carriers);
                antennaList = new AntennaList(carriers);
                configFinished = true;
            }

            // neither part was available, so request both at once
            if (!configFinished && !done) {
                // The combined reply must be a Vector with the descriptor Hashtable at index 0 and
                // the carrier Vector at index 1. Any other shape throws into the generic handler.
                Object returnValue = rpcClient.execute(
                        strings[157], new Vector());
                logger.error(strings[156]
                        + returnValue.toString());
                rebuildAntennas( (Vector)((Vector) returnValue).elementAt(
                        1));
                descriptor = new AntennaDescriptor(
                        (Hashtable) ((Vector) returnValue).elementAt(0));
                antennaList = new AntennaList((Vector) ((Vector) returnValue)
                        .elementAt(1));
                done = true;
                configFinished = true;
            }
        } catch (XmlRpcException x) {
            // An exception clears both flags, even if one half had already succeeded separately,
            // so both halves are reported as failed.
            done = false;
            configFinished = false;
            errorString = x.toString();
            errorCode = x.code;
            logger.error(strings[155]
                    + Integer.toString(x.code) + strings[158], x);
        } catch (Exception x) {
            done = false;
            configFinished = false;
            errorString = x.toString();
            errorCode = -1;
            logger.error(x);
        } finally {
            // Each listener receives both outcomes in one pass: the descriptor callback first,
            // then the list callback.
            for (int i = 0; i < listeners.size(); i++) {
                if (done) {
                    ((AntennaEventListener) listeners.elementAt(i))
                            .descriptorReceived(descriptor);
                } else {
                    ((AntennaEventListener) listeners.elementAt(i)).descriptorFailed(
                            errorCode, errorString);
                }

                if (configFinished) {
                    ((AntennaEventListener) listeners.elementAt(i))
                            .antennaListReceived(antennaList);
                } else {
                    ((AntennaEventListener) listeners.elementAt(i)).antennaListFailed(
                            errorCode, errorString);
                }
            }
        }

    }

    /**
     * On any failure, including a reply that is not a Hashtable, the result is a table holding
     * only the error key mapped to 0. containsErrorKey then flags it.
     */
    private Hashtable querySoftwareIdentifier() {
        Hashtable softwareIdentifier = new Hashtable();
        try {
            Object returnValue = rpcClient.execute(
                    strings[75], new Vector());
            logger.error(strings[73]
                    + returnValue.toString());
            softwareIdentifier = (Hashtable) returnValue;

        } catch (XmlRpcException x) {

            logger.error( strings[76]
                    + Integer.toString(x.code) + strings[77], x);

            for (int i = 0; i < listeners.size(); i++) {
                ((AntennaEventListener) listeners.elementAt(i)).queryFailed(x.code, x
                        .toString());
            }

            softwareIdentifier.put( strings[74], 0);
        } catch (Exception x) {

            logger.error(x.toString());
            softwareIdentifier.put( strings[74], 0);
        }
        return softwareIdentifier;

    }

    /**
     * Returns an empty Vector on failure. updateConfiguration reads that the same way as an empty
     * reply.
     */
    private Vector fetchAntennaList() {
        Vector antennaList = new Vector();

        try {
            Object returnValue = rpcClient.execute(
                    strings[107], new Vector());
            logger.error( strings[108]
                    + returnValue.toString());
            antennaList = (Vector) returnValue;

        } catch (XmlRpcException x) {

            logger.error(strings[106]
                    + Integer.toString(x.code) + strings[109], x);

            for (int i = 0; i < listeners.size(); i++) {
                ((AntennaEventListener) listeners.elementAt(i)).queryFailed(x.code, x
                        .toString());
            }
        } catch (Exception x) {

            logger.error(x);
        }
        return antennaList;

    }

    
    /**
     * @brief Returns the keys of all known antennas
     * 
     * @return vector of key names
     */
    @Override
    public Vector getAntennaKeys() {

        // Names are returned in vector order; entries with duplicate names each contribute one.
        Vector keys = new Vector();
        ModuleInfo antenna;
        for (Enumeration e = antennas.elements(); e.hasMoreElements();) {
            antenna = (ModuleInfo) e.nextElement();
            keys.addElement(antenna.getName());
        }
        return keys;

    }

    /**
     * @brief Logs the given message; used to check connectivity.
     * 
     * @param message
     * @return the message
     */
    public String echo(String message) {

        // Returns its argument unchanged. Once registerListener has started the WebServer, the
        // server can call this to check the callback path.
        logger.debug( strings[6] + message);
        return message;

    }

    
    /**
     * @brief Replaces the vector of known antennas
     * 
     * @param antennas
     */
    public void setAntennas(Vector antennas) {

        // The caller's vector is stored, not copied. Later rebuilds clear and refill that same
        // vector.
        this.antennas = antennas;

    }

    
    /**
     * Has no effect.
     * 
     * @param connectionState
     */
    public void setConnectionState(boolean connectionState) {
    }

    
    /**
     * Sets the label attribute.
     * 
     * @param label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    
    /**
     * @brief Looks up an antenna entry by identifier. The returned object is
     *        the one held in the antennas vector, so changes to it affect that
     *        vector.
     * 
     * @param antennaId
     * @return matching entry or null
     */
    @Override
    public AntennaEntry findAntenna(String antennaId) {

        // Matching here is exact and case-sensitive, unlike the case-insensitive matching in the
        // tilt methods. The first match wins, and a null antennaId throws NullPointerException.
        for (Enumeration e = antennas.elements(); e.hasMoreElements();) {

            AntennaEntry antenna = (AntennaEntry) e.nextElement();

            if (antennaId.equals(antenna.getName())) {
                return antenna;

            }

        }

        return null;
    }

    
    /**
     * Adds an AntennaEventListener so that events can be received.
     * 
     * @param listener
     */
    @Override
    public void addEventListener(AntennaEventListener listener) {
        // contains uses equals, so an equal listener is not added twice.
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    
    /**
     * Removes an AntennaEventListener.
     * 
     * @param listener
     */
    @Override
    public void removeEventListener(AntennaEventListener listener) {
        
        // Vector.remove(Object) removes the first element that is equal to the listener.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    
    /**
     * Gets the vector of known antennas.
     * 
     * @return Vector
     */
    @Override
    public Vector getAntennas() {
        // Returns the live vector, so caller changes and later rebuilds are visible on both sides.
        return antennas;
    }

    
    /**
     * Starts the task that connects this client.
     */
    @Override
    public void start() {

        // Each call creates and starts a new ConnectTask for this client.
        AsyncTask task = new ConnectTask(this);
        task.start();

    }

    
    /**
     * Stops the heartbeat if the client is running and notifies the listeners.
     */
    @Override
    public void stop() {
        // Does nothing unless running is true. If cancelling the heartbeat throws, running stays
        // true and listeners receive stopFailed(-1, text) instead of stopped.
        if (running) {
            try {
                heartbeat.cancel();
                running = false;
                for (int i = 0; i < listeners.size(); i++) {
                    ((AntennaEventListener) listeners.elementAt(i))
                            .stopped();
                }
            } catch (Exception x) {

                logger.error(x);
                for (int i = 0; i < listeners.size(); i++) {
                    ((AntennaEventListener) listeners.elementAt(i)).stopFailed(
                            -1, x.toString());
                }
            }
        }
    }

    
    /**
     * Creates the heartbeat task if needed and sets its interval.
     * 
     * @param pollIntervalSeconds
     */
    @Override
    public synchronized void setPollInterval(int pollIntervalSeconds) {

        // Synchronized so that two callers cannot both create a heartbeat. The task is built once
        // with the rpcClient current at that moment; later calls only change its interval.
        try {
            if (heartbeat == null) {
                heartbeat = new HeartbeatTask(this, rpcClient, pollIntervalSeconds);
            }
            heartbeat.setInterval(pollIntervalSeconds);
        } catch (Exception e) {
            logger.error(e);
        }

    }

    
    /**
     * Converts the alarm data hashtable to an alarm and passes it to the
     * listeners.
     * 
     * @param alarm
     * @return result text, or the error text on failure
     */
    @Override
    public String postAlarm(Hashtable alarm) {
        // Maps the type text to alarm codes 16 to 19, and the severity text to 1 to 3. Unmatched
        // text gives -1, and the comparisons ignore case. Every listener receives the same Alarm
        // object. On success the fixed table text is returned; on any exception, the exception's
        // text is returned.
        try {
            logger.error( strings[63]
                    + alarm.toString());

            // A new formatter is built on each call with a pattern from the table.
            SimpleDateFormat sdf = new SimpleDateFormat(strings[57]);

            int alarmType = -1;
            String type = (String) alarm.get(strings[54]);

            if (strings[51].equalsIgnoreCase(type)) {

                alarmType = 18;
            } else if (strings[46].equalsIgnoreCase(type)) {
                alarmType = 17;
            } else if (strings[49].equalsIgnoreCase(type)) {
                alarmType = 16;
            } else if (strings[59].equalsIgnoreCase(type)) {
                alarmType = 19;
            }

            // The item id must be numeric text. A missing or non-numeric value throws, and the
            // method returns that exception's text.
            int configItemId = Integer.parseInt((String) alarm
                    .get(strings[53]));

            int alarmSeverity = -1;
            String severity = (String) alarm.get(strings[55]);

            if (strings[60].equalsIgnoreCase(severity)) {
                alarmSeverity = 1;
            } else if (strings[58].equalsIgnoreCase(severity)) {
                alarmSeverity = 2;
            }
            // This is a separate if, not an else-if, so it is checked after the two branches
            // above.
            if (strings[62].equalsIgnoreCase(severity)) {
                alarmSeverity = 3;
            }

            int alarmIndex = -1;
            String description = (String) alarm.get(strings[50]);

            // The alarm time must be a Date. A missing or other-typed value throws and ends the
            // method with the exception text.
            String date = sdf.format((Date) alarm.get(strings[61]));

            String device = (String) alarm.get(strings[56]);

            AlarmNode node = new AlarmNode();

            Alarm alarmObj 
              = new Alarm(alarmType, configItemId,
                    alarmSeverity, alarmIndex, -1, description, node, date,
                    new HashMap(), new HashMap(), device, -1, -1, -1, -1, -1,
                    -1, strings[52], -1, strings[48], -1, new ArrayList(), -1);

            for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
                ((AntennaEventListener) e.nextElement())
                        .alarmReceived(alarmObj);

            }

        } catch (Exception x) {
            return x.toString();
        }
        return strings[47];
    }

    /**
     * Sends the event id autoboxed as an Integer. The reply is only logged; no listener is
     * notified on success or failure.
     */
    public void sendEvent(int eventId) {

        Vector parameters = new Vector();
        parameters.addElement(eventId);
        Object returnValue = null;
        try {
            returnValue = rpcClient.execute( strings[129],
                    parameters);
            logger.error( strings[126]
                    + returnValue.toString());
            
        } catch (XmlRpcException x) {

            logger.error(strings[127]
                    + Integer.toString(x.code) + strings[128], x);
            
        } catch (Exception x) {
            
            logger.error(x);
            
        }
    }
}
