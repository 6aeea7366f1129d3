// Replacement of the rp.master runtime's FTP file download (the runtime itself is not available).
package com.nokia.em.bts.rp.master.filetransfer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Downloads the file that a {@link FileEntry} names (its path, else its name, in its directory if it
 * has one) from the FTP server at the entry's address ("host" or "host:port"), logged in with the
 * entry's user and password, in binary mode over a passive connection, into the local path set with
 * {@link #setLocalPath(String)} or else into a temporary file.
 * <p>
 * While it copies it reports to the context it is given; a listener hears the start and the end or
 * the failure of the file (see {@link FileTransferAdapter}). A failure throws {@link FileTransferException}
 * with code {@link #NOT_FOUND} when the server has no such file, {@link #FAILED} otherwise.
 */
public class FileTransfer {

	public static final int NOT_FOUND = 404;
	public static final int FAILED = -1;

	private static final int DEFAULT_PORT = 21;

	private FileEntry entry;
	private String localPath;
	private File file;
	private volatile FTPClient client;
	private volatile InputStream input;

	public void setEntry(FileEntry entry) {
		this.entry = entry;
	}

	public void setFileEntry(FileEntry entry) {
		setEntry(entry);
	}

	public void addEntry(FileEntry entry) {
		setEntry(entry);
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/** Downloads the file, reporting to the context (which may be null); returns the local file. */
	public File download(FileTransferContext context) throws FileTransferException {
		return fetch(context, null);
	}

	public File transfer() throws FileTransferException {
		return download(null);
	}

	/** Downloads the file, reporting to the listener both as a context and as a listener. */
	public File transfer(FileTransferAdapter listener) throws FileTransferException {
		return fetch(listener, listener);
	}

	public void addListener(FileTransferAdapter listener) throws FileTransferException {
		transfer(listener);
	}

	public void setListener(FileTransferAdapter listener) throws FileTransferException {
		transfer(listener);
	}

	public void receive(FileEntry entry) throws FileTransferException {
		setEntry(entry);
		download(null);
	}

	/** The downloaded file; it is downloaded first if that has not been done yet. */
	public File getFile() throws FileTransferException {
		return file != null ? file : download(null);
	}

	public File getLocalFile() throws FileTransferException {
		return getFile();
	}

	/** Breaks off a running download: it fails with code {@link #FAILED}. */
	public void cancel() {
		try {
			InputStream in = input;
			if (in != null) {
				in.close();
			}
			FTPClient ftp = client;
			if (ftp != null) {
				ftp.disconnect();
			}
		} catch (IOException e) {
			// the connection is gone either way
		}
	}

	public void abort() {
		cancel();
	}

	private File fetch(FileTransferContext context, FileTransferAdapter listener) throws FileTransferException {
		String remote = entry.getPath() != null ? entry.getPath()
				: entry.getDirectory() != null ? entry.getDirectory() + "/" + entry.getName() : entry.getName();
		String name = entry.getName() != null ? entry.getName() : remote;
		int code = FAILED;
		boolean started = false;
		FTPClient ftp = new FTPClient();
		client = ftp;
		try {
			String address = entry.getAddress();
			int colon = address.lastIndexOf(':');
			ftp.connect(colon < 0 ? address : address.substring(0, colon),
					colon < 0 ? DEFAULT_PORT : Integer.parseInt(address.substring(colon + 1)));
			char[] password = entry.getPassword();
			if (!ftp.login(entry.getUser(), password == null ? "" : new String(password))) {
				throw new IOException(ftp.getReplyString());
			}
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			String size = ftp.getSize(remote);
			if (size == null) {
				code = NOT_FOUND;
				throw new IOException(ftp.getReplyString());
			}
			File target = localPath != null ? new File(localPath) : File.createTempFile("ftp", "-" + new File(remote).getName());
			if (localPath == null) {
				target.deleteOnExit();
			}
			if (listener != null) {
				listener.transferStarted(name, Long.parseLong(size));
				listener.onTransferProgress(name, Long.parseLong(size));
			}
			started = true;
			copy(ftp, remote, name, target, context);
			if (listener != null) {
				listener.transferFinished(name);
				listener.onTransferComplete(name);
			}
			file = target;
			return target;
		} catch (IOException e) {
			if (context != null) {
				context.reportStatus(code);
			}
			if (listener != null) {
				if (started) {
					listener.transferFailed(name);
					listener.onTransferFailed(name);
				}
				listener.statusChanged(code);
			}
			throw new FileTransferException(code, e);
		} finally {
			client = null;
			try {
				ftp.disconnect();
			} catch (IOException e) {
				// nothing left to close
			}
		}
	}

	private void copy(FTPClient ftp, String remote, String name, File target, FileTransferContext context) throws IOException {
		InputStream in = ftp.retrieveFileStream(remote);
		if (in == null) {
			throw new IOException(ftp.getReplyString());
		}
		input = in;
		long begin = System.currentTimeMillis();
		long bytes = 0;
		byte[] buffer = new byte[65536];
		try (OutputStream out = new FileOutputStream(target)) {
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				bytes += count;
				if (context != null) {
					context.reportProgress(name, bytes);
					context.reportRate(name, bytes * 1000f / Math.max(1, System.currentTimeMillis() - begin));
				}
			}
		} finally {
			input = null;
			in.close();
		}
		if (!ftp.completePendingCommand()) {
			throw new IOException(ftp.getReplyString());
		}
	}
}
