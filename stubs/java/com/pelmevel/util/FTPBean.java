// Stand-in for the host platform's FTP helper, on Apache Commons Net: not the platform's code.
package com.pelmevel.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/** Sends files to an FTP server. */
public class FTPBean {

	private final FTPClient client = new FTPClient();
	private final String server;
	private final int port;

	public FTPBean(String server, int port, boolean passiveIgnored) {
		this.server = server;
		this.port = port;
	}

	public boolean login(String user, String password) throws IOException {
		client.connect(server, port);
		client.enterLocalPassiveMode();
		return client.login(user, password);
	}

	public String getRemoteDirectory() throws IOException {
		return client.printWorkingDirectory();
	}

	public void setRemoteDirectory(String directory) throws IOException {
		client.changeWorkingDirectory(directory);
	}

	/** Stores the local file under the remote name; the mode 0 is ASCII, any other binary. */
	public boolean storeFile(String remoteName, String localFile, int mode) throws IOException {
		client.setFileType(mode == 0 ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
		try (InputStream in = new FileInputStream(localFile)) {
			return client.storeFile(remoteName, in);
		}
	}

	public void logout() throws IOException {
		if (client.isConnected()) {
			client.logout();
			client.disconnect();
		}
	}
}
