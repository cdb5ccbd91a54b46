package com.lorvemex.core.communications;

import com.lorvemex.core.cryptography.CryptographyException;
import com.lorvemex.core.key.IEncryptedSecretKey;

import java.io.IOException;

//-----------------------------------------------------------------------------
/**
 *	Interface for ftp helpers.  Defines functionality expected from an FTP helper.
 */
//-----------------------------------------------------------------------------
public interface IFTPHelper
{
	// String to represent a wildcard for all objects.
	public static final String WILDCARD_STRING = "%%%";

	//*************************************************************************
	/**
	 * Open a connection to the server and login
	 *
	 * @param connectionDetails			FTP connection details (i.e. host/username/password/SFTP keys)
	 *
	 */
	//*************************************************************************
	void openConnection(IFTPConnectionDetails connectionDetails)
			throws IOException;

	//*************************************************************************
	/**
	 *  Close the connection to the server and logout
	 */
	//*************************************************************************
	void closeConnection()
			throws IOException;

	//*************************************************************************
	/**
	 * Obtain the FTP remote server current directory
	 *
	 * @return remoteDirectory.         The directory on the server containing the files
	 * @throws java.io.IOException      IO Exception
	 */
	//*************************************************************************
	String getRemoteDirectory()
			throws IOException;

	//*************************************************************************
	/**
	 * Create the FTP remote server directory
	 *
	 * @param dirName                	Directory to create.
	 */
	//*************************************************************************
	void createDirectory(String dirName)
			throws IOException;


	//*************************************************************************
	/**
	 * Delete the FTP remote server directory
	 *
	 * @param dirName                	Directory to delete.
	 */
	//*************************************************************************
	void deleteDirectory(String dirName)
			throws IOException;


	//*************************************************************************
	/**
	 * Change to specified FTP remote server directory
	 *
	 * @param dirName                	Directory to change to.
	 */
	//*************************************************************************
	void changeDirectory(String dirName)
			throws IOException;

	//*************************************************************************
	/**
	 * Change to the FTP remote parent directory
	 */
	//*************************************************************************
	void changeToParentDirectory()
			throws IOException;

	//*************************************************************************
	/**
	 * Set ASCII mode for the FTP helper
	 */
	//*************************************************************************
	void setASCIIMode()
			throws IOException;

	//*************************************************************************
	/**
	 * Set binary mode for the FTP helper
	 */
	//*************************************************************************
	void setBinaryMode()
			throws IOException;

	//*************************************************************************
	/**
	 *  Get a list of the names of the directories in the FTP current remote directory.
	 *
	 *  @return	String Array of directory names in the remote directory.
	 */
	//*************************************************************************
	String[] directoryNameList()
			throws IOException;

	//*************************************************************************
	/**
	 * Uploads encrypted file to the FTP remote server
	 *
	 * @param localFileName             Name of file to be copied to the remote server.
	 * @param remoteFileName         	Name of result file.
	 * @param iKey                      Secret key used to encrypt the file
	 */
	//*************************************************************************
	void uploadEncryptedFile(String localFileName,
							 String remoteFileName,
							 IEncryptedSecretKey iKey)
			throws IOException,
			CryptographyException;

	//*************************************************************************
	/**
	 * Uploads the file to the FTP remote server
	 *
	 * @param localFileName             Name of file to be copied to the remote server
	 */
	//*************************************************************************
	void uploadFile(String localFileName)
			throws IOException;

	//*************************************************************************
	/**
	 * Uploads the file to the FTP remote server
	 *
	 * @param localFileName             Name of file to be copied to the remote server
	 * @param remoteFileName            Name of remote file to be used in the remote server
	 */
	//*************************************************************************
	void uploadFile(String localFileName,
					String remoteFileName)
			throws IOException;

	//*************************************************************************
	/**
	 * Downloads the remote server file to a local file.
	 *
	 * @param remoteFileName			Name of remote file to download
	 * @param localFileName             Name of result file.
	 */
	//*************************************************************************
	void downloadFile(String remoteFileName,
					  String localFileName)
			throws IOException;

	//*************************************************************************
	/**
	 * Delete the file on the FTP remote server
	 *
	 * @param filename                	Name of the file to delete.
	 */
	//*************************************************************************
	void deleteFile(String filename)
			throws IOException;

	//*************************************************************************
	/**
	 * Rename the file on the FTP remote server
	 *
	 * @param sourceFileName            	Name of the file to rename.
	 * @param destinationFileName       	New name of the file.
	 */
	//*************************************************************************
	void renameFile(String sourceFileName,
					String destinationFileName)
			throws IOException;
}
