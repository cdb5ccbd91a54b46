/*
 * Wraps a local file as an IFileResource and takes its name, size, timestamps, stream and
 * directory listing from a java.io.File. The File itself is not written to XML. JAXB field access
 * writes the absolute path and the path prefix instead, and the private getFile rebuilds the File
 * from that path on first use, so the accessors work both after construction and after
 * unmarshalling. When neither a File nor a path is set, the accessors return null, 0 or false.
 * Children made by listResources carry the parent's prefix, so their relative paths are measured
 * from the same root.
 */
package com.lorvemex.core.file;

import com.lorvemex.core.utilities.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileResource", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "fileResource", namespace = "http://www.lorvemex.com/core")
public class FileResource implements IFileResource {
	
    /**
     * Kept out of the XML; resourcePath is written instead, and getFile rebuilds this field from
     * it.
     */
    @XmlTransient
	private File resourceFile;
	
	private String resourcePath;
	
	/**
	 * Empty by default, which makes getRelativePath return the bare file name.
	 */
	private String pathPrefix = "";
	
	/**
	 * Default Constructor.
	 */
	public FileResource() {
		
	}
	
	/**
	 * A null file leaves the path null as well, so the resource reports nothing until
	 * setResourcePath is called.
	 */
	public FileResource(File resourceFile) {
		this.resourceFile = resourceFile;
		
		if (resourceFile != null) {
			this.resourcePath = resourceFile.getAbsolutePath();
		}
	}
	
	public void setPathPrefix(String pathPrefix) {
		this.pathPrefix =  pathPrefix;
	}
	
	public String getName() {
		if (getFile() != null) {
			return getFile().getName();
		}
		
		return null;
	}
	
	/**
	 * Returns the part of the file path after the path prefix, or the file name
	 * if there is no path prefix.
	 */
	public String getRelativePath() {

		if (getFile() != null) {

			if (StringUtils.isEmpty(pathPrefix)) {
				return getFile().getName();
			}
			
			String resourceName = getFile().getAbsolutePath(); 
			// Backslashes are turned into '/' before the prefix is searched, so the prefix must
			// use '/' too. Example: C:\data\app\conf\a.xml becomes C:/data/app/conf/a.xml, and the
			// prefix /data/app/ leaves conf/a.xml. The text after the first match is what gets
			// returned.
			resourceName = StringUtils.findAndReplace(resourceName, "\\", "/");
			
			if (resourceName != null) {
				int startIndex = resourceName.indexOf(pathPrefix);
				return resourceName.substring(startIndex +  pathPrefix.length());
			}
		}
		
		return null;
	}
	

	public long length() {		
		if (getFile() != null) {
			return getFile().length();
		}	
		
		return 0;
	}

	public long lastModified() {		
		if (getFile() != null) {
			return getFile().lastModified();
		}	
			
		return 0;
	}

	public InputStream getInputStream() throws FileNotFoundException {
		
	    InputStream inputStream = null;	  
	    
		if (getFile() != null) {
			// The caller owns the opened stream and must close it; null is returned when no file
			// is set.
			inputStream = new FileInputStream(getFile());
	    }
			
		return inputStream;
	}

	public String getAbsolutePath() {
		
		if (getFile() != null) {
			return getFile().getAbsolutePath();
		}
		
		return null;
	}

	public boolean exists() {		
		if (getFile() != null) {
			return getFile().exists();
		}
			
		return false;
	}

	public boolean isDirectory() {		
		if (getFile() != null) {
			return getFile().isDirectory();
		}
					
		return false;
	}

	public boolean isFile() {		
		if (getFile() != null) {
			return getFile().isFile();
		}
			
		return false;
	}

	public Iterator<IFileResource> listResources(){
		
        Collection<IFileResource>  resources = new ArrayList<IFileResource>();
        
		if (isDirectory()){
			// listFiles returns null if the directory cannot be read, and that case yields no
			// resources.
			File files[] = getFile().listFiles();
		
	        for (File file : files != null ? files : new File[0]) {
				// Each child gets its own resource with the parent's prefix, so its relative path
				// is cut at the same point.
				FileResource resource = new FileResource(file);
				resource.setPathPrefix(this.pathPrefix);
	            resources.add(resource);
	        }
		}
		
		return resources.iterator();
	}
	
	public String getResourcePath() {
		return resourcePath;
	}
	
	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}
	
	public String getPathPrefix() {
		return pathPrefix;
	}
	
	private File getFile(){
		// The File is built once from the stored path and then cached, so a later setResourcePath
		// does not change the cached File.
		if(resourceFile == null && resourcePath != null){
			resourceFile = new File(resourcePath);
		}
		
		return resourceFile;
	}
}
