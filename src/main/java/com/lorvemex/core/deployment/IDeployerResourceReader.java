/*
 * Extends a resource reader for deployment. It looks up files by wildcard pattern, returned either
 * as File objects or as open input streams. It also offers a per-file cleanup call, the deployment
 * context's name and the class loader to use.
 */
package com.lorvemex.core.deployment;

import com.lorvemex.core.resources.IResourceReader;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;

public interface IDeployerResourceReader extends IResourceReader
{
	public static final String	META_INF							= "META-INF";
	public static final String	UNKNOWN_DEPLOYMENT_CONTEXT			= "UNKNOWN_DEPLOYMENT_CONTEXT";

	public Iterator<InputStream> getFileInputStreamIterator(String wildcardPattern);

	public Iterator<File> getFileIterator(String wildcardPattern);

	public void cleanupFile(File aFile);

	/**
	 * Get the name that applies to this deployment context.
	 * 
	 * @return
	 */
	public String getDeploymentContextName();
	
	public ClassLoader getClassLoader();
}
