package com.lorvemex.core.communications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FTPHelper uploads and downloads a file through the edtFTPj stand-in against an in-process Apache
 * FtpServer on 127.0.0.1. The connection details carry no port, so the server takes FTP's port 21.
 */
public class FTPHelperTest
{
	@Test
	public void uploadsAndDownloadsByWildcard(@TempDir Path dir) throws Exception
	{
		Path home = Files.createDirectory(dir.resolve("home"));
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		serverFactory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("user");
		user.setPassword("secret");
		user.setHomeDirectory(home.toString());
		// WritePermission lets this user create the out directory and upload into it.
		user.setAuthorities(List.of(new WritePermission()));
		users.save(user);
		serverFactory.setUserManager(users);
		FtpServer server = serverFactory.createServer();
		server.start();
		try
		{
			File local = dir.resolve("report_1.csv").toFile();
			Files.writeString(local.toPath(), "a;b\n1;2\n");
			FTPConnectionDetails details = new FTPConnectionDetails();
			details.setHost("127.0.0.1");
			details.setUsername("user");
			details.setPassword("secret");
			FTPHelper ftp = new FTPHelper();
			ftp.openConnection(details);
			ftp.setBinaryMode();
			// out is created under the user's home and made current, so the upload lands in
			// home/out, which is where the next assertion reads it.
			ftp.createDirectory("out");
			ftp.changeDirectory("out");
			// The file keeps its local name, report_1.csv, on the server.
			ftp.uploadFile(local.getPath());
			assertEquals("a;b\n1;2\n", Files.readString(home.resolve("out/report_1.csv")));

			// "report%%%" is resolved from the remote listing to the first name starting so.
			File back = dir.resolve("back.csv").toFile();
			ftp.downloadFile(back.getPath(), "report%%%");
			// No remote name in out ends in .xml, so this pattern matches nothing and the download
			// throws IOException.
			assertThrows(IOException.class, () -> ftp.downloadFile(back.getPath(), "%%%.xml"));
			ftp.closeConnection();
			// The downloaded copy is read after closeConnection and must equal the uploaded text
			// exactly.
			assertEquals("a;b\n1;2\n", Files.readString(back.toPath()));
		}
		finally
		{
			server.stop();
		}
	}
}
