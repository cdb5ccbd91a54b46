package com.lorvemex.core.communications;

import com.lorvemex.core.cryptography.CryptographyUtils;
import com.lorvemex.core.key.IEncryptedSecretKey;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.FileTransferClient;
import com.enterprisedt.net.ftp.FileTransferOutputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * This class provides a helper API for dealing with FTP.
 *
 */
public class FTPHelper implements IFTPHelper {
	
	/**
	 * The logger reference.
	 */
	protected static Logger logger = Logger.getLogger(FTPHelper.class.getName());
	
	
	/**
	 * The file transfer client to be used.
	 */
	protected FileTransferClient ftp = null;
	
	/**
	 * Constructor
	 */
	public FTPHelper() {
		// Each helper owns one client, so one instance drives a single connection at a time and
		// every call below acts on it.
		this.ftp = new FileTransferClient();
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#openConnection(com.lorvemex.core.communications.IFTPConnectionDetails)
	 */
	public void openConnection(IFTPConnectionDetails connectionDetails) throws IOException {	

		// The password is deliberately left out of this message and of the failure message below.
		logger.log(Logger.LOG_DEBUG, "FTPHelper opening a connection to host '" + connectionDetails.getHost() + "' with username '" + connectionDetails.getUsername() + "' (password omitted).");
		
		// Attempt to open the connection to the host
		try {
			
			// Setup the host
			ftp.setRemoteHost(connectionDetails.getHost());

			// setup the username
			ftp.setUserName(connectionDetails.getUsername());

			// setup the password
			ftp.setPassword(connectionDetails.getPassword());
			
			// open the connection
			ftp.connect();

		} catch (Exception e) {

			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("FTPHelper could not open a connection to host '" + connectionDetails.getHost() + "' with username '" + connectionDetails.getUsername() + "' (password omitted).").initCause(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#setASCIIMode()
	 */
	public void setASCIIMode() throws IOException {
		
		logger.log(Logger.LOG_DEBUG, "FTPHelper setting transfer mode to ASCII.");
		
		try {
			
			// Transfer mode must be set after connecting and before the transfer it should apply
			// to.
			ftp.setContentType(FTPTransferType.ASCII);
			
		} catch (Exception e) {
			
			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("FTPHelper could not set transfer mode to ASCII").initCause(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#setBinaryMode()
	 */
	public void setBinaryMode() throws IOException {
		
		logger.log(Logger.LOG_DEBUG, "FTPHelper setting transfer mode to Binary.");
		
		try {
			
			ftp.setContentType(FTPTransferType.BINARY);
			
		} catch (Exception e) {
			
			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("FTPHelper could not set transfer mode to Binary").initCause(e);
		}	
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#changeDirectory(java.lang.String)
	 */
	public void changeDirectory(String newDirectory) throws IOException {
		
		logger.log(Logger.LOG_DEBUG, "FTPHelper changing directory to '" + newDirectory + "'");
		
		try {
			
			ftp.changeDirectory(newDirectory);		

		} catch (Exception e) {
			
			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("FTPHelper could not change directory to '" + newDirectory + "'").initCause(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#changeToParentDirectory()
	 */
	public void changeToParentDirectory() throws IOException {
		
		logger.log(Logger.LOG_DEBUG, "FTPHelper changing to parent directory on the server.");

		try {
			
			ftp.changeToParentDirectory();

		} catch (Exception e) {
			
			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("FTPHelper could not change to parent directory.").initCause(e);
		}	
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#createDirectory(java.lang.String)
	 */
	public void createDirectory(String directory) throws IOException {
		
		logger.log(Logger.LOG_DEBUG, "FTPHelper creating remote directory '" + directory + "'");
		
		try {
			
			ftp.createDirectory(directory);

		} catch (Exception e) {
			
			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("FTPHelper could not create remote directory '" + directory + "'").initCause(e);
		}	
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#deleteDirectory(java.lang.String)
	 */
	public void deleteDirectory(String directory) throws IOException {
		
		logger.log(Logger.LOG_DEBUG, "FTPHelper deleting remote directory '" + directory + "'");

		try {
			
			ftp.deleteDirectory(directory);

		} catch (Exception e) {
			
			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("FTPHelper could not delete remote directory '" + directory + "'").initCause(e);
		}	
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#getRemoteDirectory()
	 */
	public String getRemoteDirectory() throws IOException {
		
		logger.log(Logger.LOG_DEBUG, "FTPHelper getting remote directory.");
		
		try {
			
			return ftp.getRemoteDirectory();

		} catch (Exception e) {
			
			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("FTPHelper could not get remote directory name.").initCause(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#directoryNameList()
	 */
	public String[] directoryNameList() throws IOException {
	
		logger.log(Logger.LOG_DEBUG, "FTPHelper getting remote directory listing.");
		
		try {
			
			return ftp.directoryNameList();

		} catch (Exception e) {
			
			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("FTPHelper could not get remote directory listing.").initCause(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#uploadFile(java.lang.String)
	 */
	public void uploadFile(String localFilename) throws IOException {
		
		// A null remote name means the remote file takes the local file's name.
		this.uploadFile(localFilename, null);
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#uploadFile(java.lang.String, java.lang.String)
	 */
	public void uploadFile(String localFilename, String remoteFilename) throws IOException {
		
		// if no remote filename is specified assume the the same filename with should be used on the host
		if(remoteFilename == null) {
			
			File theFile = new File(localFilename);
			// Only the last path element is kept, e.g. "/tmp/out/data.csv" is uploaded as
			// "data.csv" into the current remote directory.
			remoteFilename = theFile.getName();
					
		}
		
		logger.log(Logger.LOG_DEBUG, "FTPHelper uploading local file '" + localFilename + "' to remote file '" + remoteFilename + "'.");

		try {

			this.ftp.uploadFile(localFilename, remoteFilename);
			
		}catch(Exception e) {

			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("FTPException uploading file '" + localFilename + "' to remote file '" + remoteFilename + "'").initCause(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#downloadFile(java.lang.String, java.lang.String)
	 */
	public void downloadFile(String localFilename, String remoteFilename) throws IOException {
		
		logger.log(Logger.LOG_DEBUG, "FTPHelper downloading remote file '" + remoteFilename + "' to local file '" + localFilename + "'.");

		// The logged name is the requested one; the wildcard is resolved afterwards, so the
		// download and its error message use the resolved name.
		remoteFilename = resolveWildcardString(remoteFilename);
		
		try {
			
			this.ftp.downloadFile(localFilename, remoteFilename);
			
		} catch (Exception e) {
			
			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("FTPException downloading remote file '" + remoteFilename + "' to local file '" + localFilename + "'").initCause(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#closeConnection()
	 */
	public void closeConnection() throws IOException {
		
		logger.log(Logger.LOG_DEBUG, "FTPHelper closing connection.");
		
		try {
			
			ftp.disconnect();
			
		} catch (Exception e) {
			
			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("FTPHelper could not close the connection to the server.").initCause(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#deleteFile(java.lang.String)
	 */
	public void deleteFile(String remoteFilename) throws IOException {
		
		logger.log(Logger.LOG_DEBUG, "FTPHelper deleting remote file '" + remoteFilename + "'.");
		
		try {
			
			ftp.deleteFile(remoteFilename);
			
		} catch (Exception e) {
			
			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("FTPHelper could not delete remote file '" + remoteFilename + "'").initCause(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#renameFile(java.lang.String, java.lang.String)
	 */
	public void renameFile(String sourceFilename, String destinationFilename) throws IOException {
		
		logger.log(Logger.LOG_DEBUG, "FTPHelper renaming remote file '" + sourceFilename + "' to '" + destinationFilename + "'");
		
		try {
			
			ftp.rename(sourceFilename, destinationFilename);
			
		} catch (Exception e) {
			
			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("FTPHelper could not rename remote file '" + sourceFilename + "'").initCause(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPHelper#uploadEncryptedFile(java.lang.String, java.lang.String, com.lorvemex.core.key.IEncryptedSecretKey)
	 */
	public void uploadEncryptedFile(String localFilename, String remoteFilename, IEncryptedSecretKey key) throws IOException {
		
		logger.log(Logger.LOG_DEBUG, "FTPHelper uploading encrypted local file '" + localFilename + "' to remote file '" + remoteFilename + "'");

		FileTransferOutputStream ftos = null;
		BufferedReader reader = null;
		
		try {
			
			// The local file is read as text, one Base64 block per line; each line is decrypted on
			// its own and the plain bytes are streamed to the server with no separators added.
			reader = new BufferedReader(new FileReader(localFilename));
			String encodedLine = null; 
			
			ftos = ftp.uploadStream(remoteFilename);
			
			while ((encodedLine = reader.readLine()) != null) {
				
				// Blank lines, such as a trailing newline, are skipped instead of being decoded.
				if(!StringUtils.isEmpty(encodedLine)) {				

					byte[] decryptedLine = CryptographyUtils.decrypt(Base64.decode(encodedLine), key);
					ftos.write(decryptedLine);					
				}
			}
			
			// Streams are closed inside the try so a close failure is wrapped like any other
			// error, then set to null so the finally block does not close them again.
			reader.close();
			reader = null;
					
			ftos.close();
			ftos = null;
			
		} catch (Exception e) {
			
			// wrap all exceptions in an IO exception
			throw (IOException)new IOException("Exception uploading encrypted file '" + localFilename + "' to remote file '" + remoteFilename + "'").initCause(e);
			
		} finally {
			
			// Reached only when an error left a stream open; a failure here replaces the exception
			// being thrown.
			if(reader != null) {
				
				reader.close();
				
			}
			
			if(ftos != null) {
				
				ftos.close();
				
			}
		}
	}
	
	/**
	 * This method checks the passed in <b>remoteFilename</b> for a wildcard (%%%)
	 * and if it is found it will obtain a directory listing from the server and return
	 * a filename that matches the wildcard string. Only one filename will be returned and only
	 * * at beginning or end of string wildcard only is supported.
	 * @param remoteFilename the filename string that may contain the wildcard %%%
	 * @return the resolved filename
	 * @throws IOException
	 */
	private String resolveWildcardString(String remoteFilename) throws IOException {
		
		// check to see if a directory listing is required to resolve the wildcard string
		if(remoteFilename != null && remoteFilename.indexOf("%%%", 0) != -1) {
			
			// Listing and directory name are fetched only when a wildcard is present, costing two
			// extra server round trips.
			String[] nameList = this.directoryNameList();
			String remoteDirectory = this.getRemoteDirectory();
			logger.log(Logger.LOG_TRACE, "Files in remote server: [" + remoteDirectory + "] [" + getString(nameList) + "]");
			
			// Every "%%%" is removed, so "%%%report%%%" is matched with "report"; a "%%%" in the
			// middle makes a name that fits neither branch and is rejected below.
			String name = remoteFilename.replace("%%%", "");
			
			// checks to see if the filename requested is in the format %%%xxxxx or %%%xxxxx%%%
			if (remoteFilename.startsWith("%%%")) {
				// if is in the format %%%xxxxx%%%
				if (remoteFilename.endsWith("%%%")){
					
					// Wildcards at both ends mean a substring match, e.g. "%%%report%%%" matches
					// "daily_report_01.txt".
					name = this.getContainsMatch(nameList, name);
				}else {
					// if is in the format %%%xxxxxzzzz
					name = this.getEndsWithMatch(nameList, name);
				}
			// if is in the format xxxxx%%%	
			}else if (remoteFilename.endsWith("%%%")) {
				// For "report%%%" the name is matched by prefix, e.g. "report_2.csv".
				name = this.getStartsWithMatch(nameList, name);
			} else {
				// A wildcard that is neither leading nor trailing, e.g. "a%%%b", is rejected
				// rather than resolved.
				throw new IOException("Invalid use of wildcard string in filename '" + remoteFilename + "'. Wildcard supported at beginning and/or end only." );
			}
			
			// Only the first match in server listing order is used; other matching files are
			// ignored.
			if(name != null) {
				
				logger.log(Logger.LOG_TRACE, "Found file '" + name + "' matching requested name '" + remoteFilename + "'");
				return name;
				
			} else {
				
				// The listing is repeated in the error so a failed match can be diagnosed from the
				// log alone.
				throw new IOException("No file found matching name '" + remoteFilename + "'. Files in remote server: [" + remoteDirectory + "] [" + getString(nameList) + "]");
				
			}
			
		}
		
		return remoteFilename;
	}
	
	/**
	 * Helper method to turn the String array of names into a CSV string.
	 * @param strArray The String array of names see (<b>directoryNameList()</b> method)
	 * @return the CSV string
	 */
	private String getString(String[] strArray) {
		
		String s = "";
		
		if(strArray != null) {
			
			for (String str : strArray) {
				// The separator is added only once the string is non-empty, so ["a","b"] gives "a,
				// b"; a null array gives "".
				s += s.length() > 0 ? ", " + str : str;
			}
		}
		return s;
	}
	
	/**
	 * Helper method to get the filename that starts with <b>name</b>.
	 * @param list The full list of filenames see (<b>directoryNameList()</b> method)
	 * @param name The filename to compare against
	 * @return the filename that contains <b>name</b> at the start of the filename.
	 */
	private String getStartsWithMatch(String[] list, String name) {
		
		if(list != null && name != null) {
			
			for(String str : list) {
				
				// Null entries in the listing are skipped; an empty name matches the first
				// non-null entry.
				if(str != null && str.startsWith(name)) {
					return str;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Helper method to get the filename that ends with <b>name</b>.
	 * @param list The full list of filenames see (<b>directoryNameList()</b> method)
	 * @param name The filename to compare against
	 * @return the filename that contains <b>name</b> at the end of the filename.
	 */
	private String getEndsWithMatch(String[] list, String name) {
		
		if(list != null && name != null) {
			
			for(String str : list) {
				
				if(str != null && str.endsWith(name)) {
					return str;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Helper method to return the first filename that contains <b>name</b> in any part of the filename.
	 * @param list The full list of filenames see (<b>directoryNameList()</b> method)
	 * @param name The filename to compare against
	 * @return the filename that contains <b>name</b> anywhere in the filename.
	 */
	private String getContainsMatch(String[] list, String name) {
		
		if(list != null && name != null) {
			
			for(String str : list) {
				
				if(str != null && str.contains(name)) {
					return str;
				}
			}
		}
		
		return null;
	}
}
