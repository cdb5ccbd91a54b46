package com.lorvemex.core.communications;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

//-----------------------------------------------------------------------------
/**
 * Interface for the file interaction for repository helper. this is used to 
 * define the functionality of the FileRepositoryHelper service.
 */
//-----------------------------------------------------------------------------
public interface IFileRepositoryHelper
{
    /**
     * Map keys expected in the result of generateUploadUrl and generateDownloadUrl, naming the
     * headers, URL and HTTP method to use for the transfer.
     */
    static final String HEADERS_KEY = "HEADERS";
    static final String URL_KEY = "URL";
    static final String METHOD_KEY = "METHOD";
    /**
     * Chunk size in bytes for streaming file data.
     */
    static final int BUFFER_SIZE = 1024;

    //*************************************************************************
    /**
     * This method needs to list out the files in a given directory.
     * 
     * @param	directory		Directory to list files from.
     * 
     * @return	List of all files in the directory.
     */
    //*************************************************************************
    List<File> listFiles(String directory);

    //*************************************************************************
    /**
     * Method to generate the URL for uploading a file to the repository.
     * 
     * @param	fileName			The name of the file that is being uploaded.
     * 
     * @return	A Map detailing the upload URL.
     */
    //*************************************************************************
    Map<String, Object> generateUploadUrl(String fileName);

    //*************************************************************************
    /**
     * Method to generate a URL for downloading a file from the repository.
     * 
     * @param	fileName			The name of the file to download.
     * 
     * @return	A Map detailing the download URL.
     */
    //*************************************************************************
    Map<String, Object> generateDownloadUrl(String fileName);
    
    //*************************************************************************
    /**
     * Method that dictates how a file should be deleted from the file storage
     * repository.
     * 
     * @param	path				The path of the file to delete.
     * 
     * @return	True if the file was deleted, false otherwise.
     */
    //*************************************************************************
    boolean deleteFile(String path);
    
    //*************************************************************************
    /**
     * Method that dictates how a file should be moved from one location to
     * another. How this operation occurs is dependent on the underlying 
     * technology being used.
     * 
     * @param	currentPath			The current path of the file to move.
     * @param	desiredPath			The desired path of the file to move.
     * 
     * @return	True if the file was moved, false otherwise.
     */
    //*************************************************************************
    boolean moveFile(String currentPath, String desiredPath);
    
    //*************************************************************************
    /**
     * Method that checks the specified path to see if there is a file at this
     * location.
     * 
     * @param	path				The path of the file to check.
     * 
     * @return	True if the file exists, false otherwise.
     */
    //*************************************************************************
    boolean fileExists(String path);
    
    //*************************************************************************
    /**
     * This method needs to list out the files in a given directory within a
     * min and max depth and has a name that matches the provided name search
     * 
     * @param	basePath			Directory to list files under.
     * @param	minDepth			Minimum depth. 0 is the base path.
     * @param	maxDepth			Maximum depth. 0 is the base path.
     * @param	directoryPattern	Pattern for directories to be returned
     * 
     * @return	List of all files in the mapped directory.
     */
    //*************************************************************************
    List<File> listDirectories(String basePath, 
    		                   int minDepth, 
    		                   int maxDepth, 
    		                   Pattern directoryPattern);
    
    //*************************************************************************
    /**
     * Retrieves a File object for external file operations.
     * 
     * @param	path				The path of the file.
     * 
     * @return	The File object representing the file.
     * 
     * @throws	FileNotFoundException	If the file cannot be found.
     */
    //*************************************************************************
    File getExternalFile(String path) throws FileNotFoundException;

    //*************************************************************************
    /**
     * Combines two file paths.
     * 
     * @param	firstPath			The first path.
     * @param	secondPath			The second path.
     * 
     * @return	The combined file path.
     */
    //*************************************************************************
    String combinePaths(String firstPath, String secondPath);

    //*************************************************************************
    /**
     * Method that specifies how a file should be downloaded from the file
     * storage repository.
     * 
     * @param	path						The path to the file to download.
     * @param	localArtifactOutputStream	OutputStream for local use (if required)
     * 
     * @return	A byte array representing the downloaded file.
     * 
     * @throws	IOException	If the download fails.
     */
    //*************************************************************************
    public byte[] downloadFile(String path, OutputStream localArtifactOutputStream) throws IOException;

    //*************************************************************************
    /**
     * Method that specifies how a file should be uploaded to the file storage 
     * repository.
     * 
     * @param	data					The file data as a byte array.
     * @param	path					The specified path of the file.
     * 
     * @throws	IOException	If the upload fails.
     */
    //*************************************************************************
    public void uploadFile(byte[] data, String path) throws IOException;
}
