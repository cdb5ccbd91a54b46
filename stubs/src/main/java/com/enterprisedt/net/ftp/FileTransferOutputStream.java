/*
 * Stand-in for edtFTPj 2.x's com.enterprisedt.net.ftp.FileTransferOutputStream (only edtFTPj
 * 1.5.3 is on Maven Central). edtFTPj 1.5.3's FTPClient uploads only from a file or an input
 * stream, so the bytes are spooled to a temporary file and uploaded on close().
 */
package com.enterprisedt.net.ftp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream to a remote file; the upload happens when the stream is closed.
 */
public class FileTransferOutputStream extends OutputStream
{
	private final FTPClient client;
	private final String remoteFileName;
	private final File spool;
	private OutputStream out;

	FileTransferOutputStream(FTPClient client, String remoteFileName) throws IOException
	{
		this.client = client;
		this.remoteFileName = remoteFileName;
		this.spool = File.createTempFile("ftpupload", ".tmp");
		this.out = new FileOutputStream(spool);
	}

	public void write(int b) throws IOException
	{
		out.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		out.write(b, off, len);
	}

	public void close() throws IOException
	{
		if (out == null)
			return;
		try
		{
			OutputStream spooled = out;
			out = null;
			spooled.close();
			// Here nothing reaches the server before close, unlike edtFTPj's own class, which
			// sends bytes as written.
			client.put(spool.getPath(), remoteFileName);
		}
		catch (FTPException e)
		{
			throw new IOException("upload of " + remoteFileName + " failed: " + e.getMessage(), e);
		}
		finally
		{
			spool.delete();
		}
	}
}
