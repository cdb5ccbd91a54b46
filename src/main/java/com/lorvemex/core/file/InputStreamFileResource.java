/*
 * Presents an already-open InputStream under a name the caller supplies, as a single file resource
 * with no path, no children and no location on disk.
 */
package com.lorvemex.core.file;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Class InputStreamFileResource is a IFileResource that streams an InputStream.
 *
 */
public class InputStreamFileResource implements IFileResource {
	private String name;
	private InputStream is;
	private long length;
	private long lastModified;
	
	/**
	 * With this constructor, length and lastModified stay 0.
	 */
	public InputStreamFileResource(String name, InputStream is) {
		this.name = name;
		this.is = is;
	}
	
	public InputStreamFileResource(String name, InputStream is, long length, long lastModified) {
		this.name = name;
		this.is = is;
		this.length = length;
		this.lastModified = lastModified;
	}

	public boolean exists() {
		return true;
	}

	public String getAbsolutePath() {
		return null;
	}

	public InputStream getInputStream() throws FileNotFoundException {
		// The same stream object is handed out on every call; it is never reopened here.
		return is;
	}

	public String getName() {
		return name;
	}

	public String getRelativePath() {
		return null;
	}

	public boolean isDirectory() {
		return false;
	}

	public boolean isFile() {
		return true;
	}

	public long lastModified() {
		return lastModified;
	}

	public long length() {
		return length;
	}

	public Iterator<IFileResource> listResources() {
		
		// Null, not an empty iterator, because this resource has no children.
		return null;
	}

}
