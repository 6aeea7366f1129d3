// Replacement of the rp.master runtime's file entry (the runtime itself is not available).
package com.nokia.em.bts.rp.master.filetransfer;

/**
 * A file on an FTP server: its name and path, the server's address ("host" or "host:port", port 21
 * by default), and the user and password to log in with.
 */
public class FileEntry {

	private String name;
	private String path;
	private String directory;
	private String address;
	private String user;
	private char[] password;
	private String type;
	private String state;
	private String id;
	private String source;
	private String target;

	public FileEntry() {
	}

	public FileEntry(String name, String address, String user, char[] password) {
		this.name = name;
		this.address = address;
		this.user = user;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return getName();
	}

	public char[] getRawName() {
		return name.toCharArray();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** The folder on the server that holds the file, when no path is given. */
	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setHost(String host) {
		setAddress(host);
	}

	public void setServer(String server) {
		setAddress(server);
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setUserName(String userName) {
		setUser(userName);
	}

	public char[] getPassword() {
		return password;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public void setSecret(char[] secret) {
		setPassword(secret);
	}

	public String getType() {
		return type;
	}

	public String getScenarioName() {
		return getType();
	}

	public void setScenarioName(String scenarioName) {
		this.type = scenarioName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
