// Replacement of the rp.master runtime's FTP file server (the runtime itself is not available).
package com.nokia.em.bts.rp.master.filetransfer;

import java.security.SecureRandom;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerConfigurationException;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.log4j.Logger;

/**
 * Serves one local folder, read only, over FTP on 127.0.0.1, at the port set with {@link #setPort(int)}
 * or else at a free one, to one user with a random password; the one who pulls a file gets the
 * user, the password and the port from this object.
 */
public class FileTransfer2 extends FileTransfer {

	private static final Logger logger = Logger.getLogger(FileTransfer2.class);
	private static final SecureRandom random = new SecureRandom();
	private static final String USER_NAME = "transfer";

	private final String password = Long.toHexString(random.nextLong());
	private int port;
	private Listener listener;
	private FtpServer server;
	private Exception failure;

	/** The port to serve at; 0 (the default) takes a free one. */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Starts serving the folder; if the server cannot start, {@link #getPort()} throws. The context
	 * hears nothing from the server: the one who pulls the file reports the progress.
	 */
	public void prepare(FileTransferContext context, String dir) {
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(port);
		listener = listenerFactory.createListener();
		FtpServerFactory serverFactory = new FtpServerFactory();
		serverFactory.addListener("default", listener);
		BaseUser user = new BaseUser();
		user.setName(USER_NAME);
		user.setPassword(password);
		user.setHomeDirectory(dir);
		try {
			UserManager users = new PropertiesUserManagerFactory().createUserManager();
			users.save(user);
			serverFactory.setUserManager(users);
			server = serverFactory.createServer();
			server.start();
		} catch (FtpException | FtpServerConfigurationException e) {
			logger.error(dir, e);
			failure = e;
			stop();
		}
	}

	public void start(FileTransferAdapter adapter, String dir) {
		prepare(adapter, dir);
	}

	public void open(FileTransferAdapter adapter, String dir) {
		prepare(adapter, dir);
	}

	public String getUserName() {
		return USER_NAME;
	}

	public String getUser() {
		return getUserName();
	}

	public String getPassword() {
		return password;
	}

	/** The port the folder is served at. */
	public int getPort() throws FileTransferException {
		if (failure != null) {
			throw new FileTransferException(FAILED, failure);
		}
		return listener.getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	public void close() {
		stop();
	}
}
