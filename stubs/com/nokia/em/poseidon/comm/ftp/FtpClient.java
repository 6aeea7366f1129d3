// Replacement of the application framework's FTP client type, which the library only passes on (the framework itself is not available).
package com.nokia.em.poseidon.comm.ftp;

/** The application's FTP client, held for the application; file transfers do not use it. */
public class FtpClient {
}
