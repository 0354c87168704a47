// A launcher of Apache FtpServer for tries and tests, not the platform's code: the server that upload files are sent to.
package com.pelmevel.host.ftp;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * An FTP server on 127.0.0.1 with one user who may write to a home folder. Port 0 takes a free
 * port; getPort tells which.
 */
public class YCSFtpServer {

	private final FtpServer server;
	private final Listener listener;

	public YCSFtpServer(int port, String user, String password, File home) throws FtpException {
		home.mkdirs();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(port);
		listener = listenerFactory.createListener();
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(home.getAbsolutePath());
		account.setAuthorities(List.of(new WritePermission()));
		users.save(account);
		FtpServerFactory serverFactory = new FtpServerFactory();
		serverFactory.addListener("default", listener);
		serverFactory.setUserManager(users);
		server = serverFactory.createServer();
		server.start();
	}

	public int getPort() {
		return listener.getPort();
	}

	public void stop() {
		server.stop();
	}

	/** Arguments: port user password home-folder; runs until stopped. */
	public static void main(String[] args) throws Exception {
		if (args.length != 4) {
			System.err.println("usage: <port> <user> <password> <home folder>");
			System.exit(2);
		}
		YCSFtpServer ftp = new YCSFtpServer(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
		System.out.println("FTP server on 127.0.0.1:" + ftp.getPort() + ", user " + args[1] + ", home "
				+ new File(args[3]).getAbsolutePath());
		Thread.currentThread().join();
	}
}
