/*
 * Describes a file or directory that can be opened as a stream and browsed. A directory's entries
 * are listed as further resources through an iterator, so a tree can be walked one level at a
 * time.
 */
package com.lorvemex.core.file;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;

public interface IFileResource
{
	/**
	 * 
	 * @return The file name without any path information
	 */
	public String getName();
	/**
	 * Paired with getAbsolutePath, which gives the full location rather than one relative to some
	 * base.
	 */
	public String getRelativePath();
	public long length();
	public long lastModified();
	public InputStream getInputStream() throws FileNotFoundException;
	public String getAbsolutePath();
	public boolean exists();
	public boolean isDirectory();
	public boolean isFile();
	public Iterator<IFileResource> listResources();
}
