package com.lorvemex.core.webService.epr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Resolving an SFTP or FTP endpoint gives a copy whose URL has its placeholders replaced, while the
 * source keeps the URL as configured.
 */
public class SftpEndpointTest
{
	@Test
	public void resolvedCopyHasThePlaceholderInItsUrlReplaced()
	{
		System.setProperty("sftpEndpointTest.host", "files.example.org");
		SftpEndpoint source = new SftpEndpoint();
		source.setUrl("sftp://${sftpEndpointTest.host}/in");

		ISftpEndpoint copy = source.resolve(null);

		assertEquals("sftp://files.example.org/in", copy.getUrl());
		assertEquals("sftp://${sftpEndpointTest.host}/in", source.getUrl());

		FtpEndpoint ftp = new FtpEndpoint();
		ftp.setUrl("ftp://${sftpEndpointTest.host}/in");
		assertEquals("ftp://files.example.org/in", ftp.resolve(null).getUrl());
	}
}
