/*
 * Stand-in for edtFTPj 2.x's com.enterprisedt.net.ftp.FileTransferClient (only edtFTPj 1.5.3 is
 * on Maven Central). Only the members this project calls; each hands on to 1.5.3's FTPClient.
 */
package com.enterprisedt.net.ftp;

import java.io.IOException;

/**
 * An FTP client configured by host, user name and password; connect() opens the connection and
 * logs in.
 */
public class FileTransferClient
{
	private final FTPClient client = new FTPClient();
	private String userName;
	private String password;

	public void setRemoteHost(String remoteHost) throws IOException, FTPException
	{
		client.setRemoteHost(remoteHost);
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void connect() throws IOException, FTPException
	{
		client.connect();
		client.login(userName, password);
	}

	public void setContentType(FTPTransferType type) throws IOException, FTPException
	{
		client.setType(type);
	}

	public void changeDirectory(String directory) throws IOException, FTPException
	{
		client.chdir(directory);
	}

	public void changeToParentDirectory() throws IOException, FTPException
	{
		client.cdup();
	}

	public void createDirectory(String directory) throws IOException, FTPException
	{
		client.mkdir(directory);
	}

	public void deleteDirectory(String directory) throws IOException, FTPException
	{
		client.rmdir(directory);
	}

	public String getRemoteDirectory() throws IOException, FTPException
	{
		return client.pwd();
	}

	public String[] directoryNameList() throws IOException, FTPException
	{
		return client.dir();
	}

	public void uploadFile(String localFileName, String remoteFileName) throws IOException, FTPException
	{
		client.put(localFileName, remoteFileName);
	}

	public void downloadFile(String localFileName, String remoteFileName) throws IOException, FTPException
	{
		client.get(localFileName, remoteFileName);
	}

	/**
	 * A stream whose bytes are stored in the remote file when it is closed.
	 */
	public FileTransferOutputStream uploadStream(String remoteFileName) throws IOException
	{
		return new FileTransferOutputStream(client, remoteFileName);
	}

	public void deleteFile(String remoteFileName) throws IOException, FTPException
	{
		client.delete(remoteFileName);
	}

	public void rename(String from, String to) throws IOException, FTPException
	{
		client.rename(from, to);
	}

	public void disconnect() throws IOException, FTPException
	{
		client.quit();
	}
}
