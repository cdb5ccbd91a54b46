/*
 * Defines the string keys for SFTP connection settings: host, port, queue and local directories,
 * strict host key checking and the known hosts file. It holds constants only, with no methods.
 */
package com.lorvemex.core.communications;

//-----------------------------------------------------------------------------
/**
 * Interface for sftp connection details property keys
 */
//-----------------------------------------------------------------------------
public interface ISFTPConnectionProperties
{
	public static final String SFTP_HOST="sftpHost";
	public static final String SFTP_PORT="sftpPort";
	public static final String SFTP_QUEUE_DIRECTORY="sftpQueueDirectory";
	public static final String STRICT_HOST_KEY_CHECK="strictHostKeyCheck";
	public static final String KNOWN_HOSTS_FILE="knownHostsFile";
	public static final String SFTP_LOCAL_DIRECTORY="sftpLocalDirectory";
}
