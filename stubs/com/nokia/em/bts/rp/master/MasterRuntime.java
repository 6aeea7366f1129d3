// Replacement of the rp.master runtime's entry point (the runtime itself is not available).
package com.nokia.em.bts.rp.master;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.log4j.Logger;

import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.snapshot.SnapshotListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.rp.master.time.TimeService;
import com.nokia.em.poseidon.comm.ftp.FtpClient;

/** The runtime's state: debug and snapshot mode, the FTP client, the snapshot listeners and the base URL. */
public final class MasterRuntime {

	public static final String DEFAULT_TEXT = "";

	/** System property: the URL the runtime's files are read from; the working directory when unset. */
	public static final String BASE_URL_PROPERTY = "coreasset.baseUrl";

	private static final Logger LOG = Logger.getLogger(MasterRuntime.class);

	private static final TimeService TIME_SERVICE = new TimeService();

	private static final Set<SnapshotListener> SNAPSHOT_LISTENERS = new CopyOnWriteArraySet<SnapshotListener>();

	private static volatile boolean debug;
	private static volatile SnapshotState snapshotState = SnapshotState.LIVE;
	private static volatile FtpClient ftpClient;

	private MasterRuntime() {
	}

	public static void setDebug(boolean debug) {
		MasterRuntime.debug = debug;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setSnapshotState(SnapshotState snapshotState) {
		MasterRuntime.snapshotState = snapshotState;
	}

	public static boolean isSnapshotMode() {
		return snapshotState == SnapshotState.SNAPSHOT;
	}

	public static TimeService getTimeService() {
		return TIME_SERVICE;
	}

	/** A new connection, attached to the BTS running in this JVM (if any). */
	public static BtsConnection createConnection(boolean useTimeZoneOffset) {
		BTSConnectionImpl connection = new BTSConnectionImpl(null, useTimeZoneOffset);
		connection.start();
		return connection;
	}

	public static FtpClient getFtpClient() {
		return ftpClient;
	}

	public static void setFtpClient(FtpClient ftpClient) {
		MasterRuntime.ftpClient = ftpClient;
	}

	public static void registerSnapshotListener(SnapshotListener listener) {
		SNAPSHOT_LISTENERS.add(listener);
	}

	public static void unregisterSnapshotListener(SnapshotListener listener) {
		SNAPSHOT_LISTENERS.remove(listener);
	}

	/** Back to the start: no debug, live mode, no FTP client, no snapshot listeners. */
	public static void reset() {
		debug = false;
		snapshotState = SnapshotState.LIVE;
		ftpClient = null;
		SNAPSHOT_LISTENERS.clear();
	}

	/** The URL that the property names, or the working directory; null when the property is no URL. */
	public static URL getBaseUrl() {
		String url = System.getProperty(BASE_URL_PROPERTY);
		try {
			return url != null ? new URL(url) : new File(System.getProperty("user.dir")).toURI().toURL();
		} catch (MalformedURLException e) {
			LOG.error(BASE_URL_PROPERTY + " is no URL: " + url, e);
			return null;
		}
	}
}
