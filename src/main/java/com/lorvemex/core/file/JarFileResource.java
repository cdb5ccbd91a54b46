package com.lorvemex.core.file;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JarFileResource", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "jarFileResource", namespace = "http://www.lorvemex.com/core")
public class JarFileResource implements IFileResource {
	@XmlTransient
	private static Logger logger = Logger.getLogger(JarFileResource.class);

	@XmlTransient
	private File resourceFile;
	
	/**
	 * Holds the full name of the entry inside the jar, not a path on disk, and getJarEntry looks
	 * the entry up by it.
	 */
	private String pathPrefix = "";
	
	private String resourcePath;
	
	@XmlTransient
	private ZipEntry jarEntry = null;

	/**
	 * Default Constructor.
	 */
	public JarFileResource() {
		
	}
	
	public JarFileResource(File resourceFile) {
		this.resourceFile = resourceFile;
		
		if (resourceFile != null) {
			this.resourcePath = resourceFile.getAbsolutePath();
		}
	}
	
	public void setPathPrefix(String pathPrefix) {
		this.pathPrefix =  pathPrefix;
	}
	
	public ZipEntry getJarEntry() {
		// lazy getter
		if (jarEntry == null) {
			// Each lookup opens and scans the whole jar. A miss leaves jarEntry null, so the scan
			// is repeated on every later call.
			jarEntry = getZipEntry(getFile(), pathPrefix);
		}
		return jarEntry;
	}
	
	public void setJarEntry(ZipEntry jarEntry) {
		this.jarEntry = jarEntry;
	}
	
	/**
	 *  Returns the name of the entry in JAR
	 */	
	public String getName() {
		if (getJarEntry() != null) {
			return getJarEntry().getName();
		}
		
		return null;
	}
	
	/*
	 *  This method extract the entry name of JAR relative to a specific path
	 *  e.g. Assume abc.jar has the following folder structure.
	 *  	src/
	 *          com/
	 *               lorvemex/
	 *                        deployment/
	 *                                   installPackage.xml
	 *                        utilities/
	 *                                   HttpUtilities.xml
	 *  
	 *  If pathPrefix = src/com/lorvemex/deployment, and entryName(e.g which is returned by getName() is
	 *  src/com/lorvemex/deployment/installPackage.xml, then the relative path is installPackage.xml.
	 *  The assumption here is that relative path is the portion of entry name of JAR after pathPrefix.   	 
	 */
	public String getRelativePath() {

		if (getJarEntry() != null) {
			
			String entryName = getJarEntry().getName(); 
			try {
				 if (StringUtils.isEmpty(pathPrefix)) {
					 // Windows base directory returns the  \\ path. Replace it with the "/" path
					 int lastIndex = entryName.replace("\\", "/").lastIndexOf('/');
					 // With no prefix, only the part after the last '/' is kept. For example,
					 // "a/b/c.xml" gives "c.xml".
					 return entryName.substring(lastIndex + 1);					
				 }
				 else {
					 // if the prefix ends with a '/' then strip the prefix from the entry name
					 if (pathPrefix.endsWith("/")) {
						 return entryName.substring(pathPrefix.length());
					 }
					 // if the prefix doesnt have a slash on the end then strip the prefix and the following slash
					return entryName.substring(pathPrefix.length() +1);
				}
			}
			catch(StringIndexOutOfBoundsException e) {
				// Log exception and return null
				logger.log(Logger.LOG_ERROR, "Failed to get relative path for - " + entryName , e);
			}
		}

		return null;
	}

	/**
	 * Returns the size of the entry in bytes.
	 * 
	 * @return the size of the entry in bytes.
	 */
	public long length() {		
		if (getJarEntry() != null) {
			// ZipEntry.getSize returns -1 when the size is unknown, so callers may see -1 as well
			// as 0.
			return getJarEntry().getSize();
		}	
		
		return  0;
	}

	/**
	 * Returns the last modified time of the entry.
	 * @return the last modified time of the entry.
	 */
	public long lastModified() {		
		if (getJarEntry() != null) {
			return getJarEntry().getTime();
		}	
			
		return 0;
	}

	public InputStream getInputStream() throws FileNotFoundException {
	    InputStream inputStream = null;
	   
		if (getJarEntry() != null) {

			ZipFile zipFile = null;
			try {
				// Each call opens its own ZipFile; it stays open until the returned stream is
				// closed.
				zipFile = new ZipFile(getFile()); 
			
				// The wrapper closes the ZipFile together with the entry stream, so the caller
				// must close the stream to release the jar.
				inputStream = new CloseZipStream(zipFile,zipFile.getInputStream(getJarEntry()));
				
			} catch (IOException e) {
				// error occurred when creating the ZipFile or trying to get resource
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (IOException e1) {
						// ignore exception
					}
				}
				// wrap cause in FileNotFoundException
				throw new FileNotFoundException(e.getMessage());
			}
	    }

		return inputStream;
	}
		
	/*
	 * A JAR FileResource does not have an absolute path, returns absolute path
	 * of jar file with the entry name of JarEntry 
	 */
	public String getAbsolutePath() {
		if (getFile() != null && getJarEntry() != null) {
			// getJarEntry returns null when the entry is not found; null is returned in that case.
			return getFile().getAbsolutePath() + "/" + getJarEntry().getName();
		}
		
		return null;
	}

	/**
	 * Returns true if the jar file exists otherwise false.
	 * @return true if the jar file exists otherwise false.
	 */
	public boolean exists() {		
		if (getFile() != null) {
			return getFile().exists();
		}			
		return false;
	}

	/**
	 * Returns true if the entry is a directory otherwise false.
	 * A JAR entry is a directory if the isDirectory() method of the (java.util.)ZipEntry returns true.
	 * @return true if the entry is a directory otherwise false.
	 */
	public boolean isDirectory() {		
		if (getJarEntry() != null) {
			return getJarEntry().isDirectory();
		}					
		return false;
	}

	/**
	 * Returns true if the entry is a file otherwise false.	  
	 * A JAR entry is a file if the isDirectory() method of the java.util.ZipEntry returns false.
	 *  
	 * @return true if the entry is a file otherwise false.
	 */
	public boolean isFile() {		
		if (getJarEntry() != null) {
			return !getJarEntry().isDirectory();
		}				
		return false;
	}

	public Iterator<IFileResource> listResources(){
	
        Collection<IFileResource>  resources = new ArrayList<IFileResource>();
		ArrayList<String> list = new ArrayList<String>();
        
		if (isDirectory()){

			ZipFile zipFile = null;
		
			try
			{
				// The jar is opened again for listing and is always closed in the finally block.
				zipFile = new ZipFile(getFile());
				ZipEntry entry = null;
				
				Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
				// get the current directory entry name
				String currentEntryName = getJarEntry().getName();				
		         
				while(zipEntries.hasMoreElements()){
					
					entry = zipEntries.nextElement();		
					
					// The directory name is not normalized the same way, so entries are matched
					// against it as stored in the jar.
					String name = entry.getName().replace('\\', '/');

					// only entries below the current directory are listed
					if (name.startsWith(currentEntryName) 
							&& name.length() != currentEntryName.length()) {
						
						// find the start of the name of the directory of the current entry
						String listName = name.substring(currentEntryName.length());
						// check for a '/' in the listName
						int slashIndex = listName.indexOf('/');
						if (slashIndex >= 0){ 
							// if the only character is '/' then ignore this entry
							if(slashIndex == 0 && listName.length() == 1) {
								continue;
							}
							// strip a leading '/'
							else if (slashIndex == 0) {
								listName = listName.substring(slashIndex + 1, listName.length());
							}
							// otherwise keep the directory name plus /
							else {
								// A deeper entry is reduced to its first-level folder name plus
								// '/'. For example, "x/y/z.txt" under "x/" gives "y/". The first
								// entry found under that folder then represents it.
								listName = listName.substring(0, slashIndex + 1);
							}
							// skip listNames that have already been listed so that each one is unique
							if (list.contains(listName)) {
								continue;
							}
						}
						// add the unique list entry to the list
						list.add(listName);

						// now we know that the list always adds unique entries so we can create a unique JarFileresource
						// from this ZipEntry
						JarFileResource resource = new JarFileResource(getFile());
						// set the ZipEntry
						resource.setJarEntry(entry);
						// set the current path so that it can be stripped out of the JarEntry name
						resource.setPathPrefix(pathPrefix);
						// add to the list
						resources.add(resource);
					}
				} 			
			} catch (IOException e) {				
				logger.log(Logger.LOG_ERROR, "Error occurred when creating the zip file ", e);
			} finally {
				try {
					if (zipFile != null) {
						zipFile.close();
					} 
				}
				catch (IOException e) {
					/* close stream, ignored due to an exception */
				}
			}
		}
	
		return resources.iterator();
	}
	
	private File getFile(){
		if(resourceFile == null){
			// Unlike FileResource, this throws a NullPointerException when both resourceFile and
			// resourcePath are null.
			resourceFile = new File(resourcePath);
		}
		
		return resourceFile;
	}
	
	/**
	 * This method returns the zip entry within the jar file specified by the zip entry name
	 * @param jarFile The jar file.
	 * @param zipEntryName The name of the zip entry to find (including folder path).
	 * @return The zip entry or null if not found.
	 */
	public static ZipEntry getZipEntry(File jarFile, String zipEntryName) {
		
		if(jarFile == null || zipEntryName == null) {
			return null;
		}
		
		ZipFile zipFile = null;

		ZipEntry entry = null;
		
		try {
			// Both names are normalized to '/' so a lookup written with backslashes still matches.
			zipEntryName = zipEntryName.replace("\\", "/");
			zipFile = new ZipFile(jarFile);
			
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
			
			while(zipEntries.hasMoreElements()) {
				ZipEntry zipEntry = zipEntries.nextElement();
				String zipName = zipEntry.getName();
				zipName = zipName.replace("\\", "/");
				
				// Only an exact full-path match counts; the first match found is returned.
				if(zipName.equals(zipEntryName)) {
					entry = zipEntry;
					break;
				}
			}
		}
		catch(ZipException ze) {
			// Errors are printed and not rethrown, so a jar that cannot be read looks the same as
			// a missing entry.
			ze.printStackTrace();
		}
		catch(IOException ioe){
			ioe.printStackTrace();
		}
		finally {		 	
			if(zipFile != null){
					try {
						zipFile.close();
					} catch (IOException e) {
					  //close stream
					}
			 }
		}
		
		return entry;
	}
	
	/**
	  * This class is a wrapper class around an InputStream that will close the ZipFile 
	  * when this stream is closed.
	  * Closing the ZipFile instance conforms with the JavaDocs for getInputStream(ZipEntry) 
	  * which says:
	  * Closing this ZipFile will, in turn, close all input
	  *  streams that have been returned by invocations of this method.
	  */
	private class CloseZipStream extends InputStream
	{
		private ZipFile zipFile;
		private InputStream zipStream;
		
		public CloseZipStream(ZipFile zipFile, InputStream zipStream) {
			this.zipFile = zipFile;
			this.zipStream = zipStream;
		}
		
		/* (non-Javadoc)
		 * @see java.io.InputStream#read()
		 */
		public int read() throws IOException {
			return zipStream.read();
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode() {
			return zipStream.hashCode();
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#read(byte[])
		 */
		public int read(byte[] b) throws IOException {
			return zipStream.read(b);
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object obj) {
			return zipStream.equals(obj);
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#read(byte[], int, int)
		 */
		public int read(byte[] b, int off, int len) throws IOException {
			return zipStream.read(b, off, len);
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#skip(long)
		 */
		public long skip(long n) throws IOException {
			return zipStream.skip(n);
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return zipStream.toString();
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#available()
		 */
		public int available() throws IOException {
			return zipStream.available();
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#close()
		 */
		public void close() throws IOException {
			// The entry stream is closed first, then the ZipFile. If the first close throws, the
			// ZipFile stays open.
			zipStream.close();
			zipFile.close();	
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#mark(int)
		 */
		public void mark(int readlimit) {
			zipStream.mark(readlimit);
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#reset()
		 */
		public void reset() throws IOException {
			zipStream.reset();
		}

		/* (non-Javadoc)
		 * @see java.io.InputStream#markSupported()
		 */
		public boolean markSupported() {
			return zipStream.markSupported();
		}
	}
}
