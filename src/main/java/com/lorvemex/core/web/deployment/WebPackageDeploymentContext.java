/*
 * Gives package deployment its file and resource lookups inside a web application, reading through
 * the servlet context rather than a plain file system. Each lookup joins a root folder and a
 * relative path into a context path that starts with a slash. findFiles and findFileResources try
 * every entry of the search path, which always includes WEB-INF, while findResources tries only
 * WEB-INF and META-INF. Failures are logged per path and the loop goes on, so callers get whatever
 * was found.
 */
package com.lorvemex.core.web.deployment;

import com.lorvemex.core.deployment.CorePackageDeploymentContext;
import com.lorvemex.core.deployment.IPackageDeployerResourceReader;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.packages.IPackageReport;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.deployment.CoreUIPackageDeploymentContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * Provides package deployer callbacks for resource access for web applications.
 *
 * 
 */
public class WebPackageDeploymentContext extends CoreUIPackageDeploymentContext implements IPackageDeployerResourceReader
{
	/**
	 * Root folder joined to lookups; getAugmentedSearchPath appends it to the search path when
	 * missing.
	 */
	public static final String WEB_INF = "WEB-INF";
	
	/**
	 * Logger instance.
	 */
	private static Logger logger = Logger.getLogger(WebPackageDeploymentContext.class.getName());

	private ServletContext servletContext;

	public WebPackageDeploymentContext(ServletContext servletContext, ClassLoader classLoader)
	{
		// A null servlet context still constructs, passing the fixed name
		// UNKNOWN_DEPLOYMENT_CONTEXT to the superclass.
		super(servletContext != null ? servletContext.getServletContextName() : "UNKNOWN_DEPLOYMENT_CONTEXT",classLoader);
		this.servletContext = servletContext;
	}
	
	/**
	 * Adds the message resources of the package reports to the entities of the superclass.
	 */
	@Override
	public Collection<IEntityKey> entitiesToAddToHome(IPackage packageConfig)
	{
		// Copying into a HashSet means a key produced both by the superclass and by a report's
		// message resources is kept once.
		Set<IEntityKey> entityKeys = new HashSet<IEntityKey>(super.entitiesToAddToHome(packageConfig));
		for(Iterator<IPackageReport> packageReportIter = packageConfig.listReports(); packageReportIter.hasNext();)
		{
			IPackageReport packageReport = packageReportIter.next();
			addMessageResources(entityKeys, packageReport.getMessageResourceClasses());
		}
		return entityKeys;
	}
	
	protected void findFiles(Collection<File> files, String contextFilePath)
	{
		String webInfResourcePath;
		for(String path: getAugmentedSearchPath())
		{
			// For example, path WEB-INF and contextFilePath conf/app.xml give
			// /WEB-INF/conf/app.xml; ServletContext.getResource requires the leading slash.
			webInfResourcePath = "/" + path + "/" + contextFilePath;
			try
			{
				URL url = servletContext.getResource(webInfResourcePath);
				if (url != null)
				{
					// When the URL path names a real file or folder on disk, it is used as is.
					File resource = new File(url.getPath());
					if (resource.isDirectory() || resource.isFile())
					{
						files.add(resource);
					}
					else
					{
						// Otherwise, such as for an entry inside a packed archive, the content is
						// copied out through writeStream, and only a non-null result is added.
						InputStream is = null;
						try
						{
							is = url.openStream();
							File tempFile = writeStream(contextFilePath, is);
							if (tempFile != null)
							{
								files.add(tempFile);
							}
						}
						catch (IOException e)
						{
							// If opening or copying fails, the real path is tried instead and kept
							// only if it exists on disk.
							String webInfRealPath = servletContext.getRealPath(webInfResourcePath);
							if (webInfRealPath != null)
							{
								File webInfResource = new File(webInfRealPath);
								if (webInfResource.isDirectory() || webInfResource.isFile())
								{
									files.add(webInfResource);
								}
							}
						}
						finally
						{
							// The stream is closed on every route; an IOException from close is
							// caught and logged by the outer handler.
							if(is != null)
							{
								is.close();
							}
						}
					}
				}
			}
			catch (MalformedURLException e)
			{
				logger.log(Logger.LOG_ERROR, "Serious Error in " + getClass().getSimpleName() +": Failed to read a resources from " + webInfResourcePath , e);
			}
			catch (IOException e)
			{
				logger.log(Logger.LOG_ERROR, "Serious Error in " + getClass().getSimpleName() +": Failed to read a resources from " + webInfResourcePath , e);
			}
		}
	}
	
	protected void findFileResources(Collection<IFileResource> resources, String contextFilePath)
	{
		String webInfResourcePath;
		for(String pathElement: getAugmentedSearchPath())
		{
			webInfResourcePath = "/" + pathElement + "/" + contextFilePath;
			try
			{
				// Unlike findFiles, only the real disk path is used, so a resource with no real
				// path is logged and skipped.
				String path = servletContext.getRealPath(webInfResourcePath);
				if (path != null)
				{
					File resource = new File(path);
					if (resource.exists())
					{
						// The existing file or folder is listed through FileUtils, which receives
						// its URL together with the context path.
						URL url = resource.toURL();
						resources.addAll(FileUtils.listFileResources(url, webInfResourcePath));
					}
				}
				else
				{
					logger.log(Logger.LOG_ERROR, WebPackageDeploymentContext.class.getSimpleName() + ":" + 
							"Could not get the real path for the resource : " + webInfResourcePath);
				}
			}
			catch (MalformedURLException e)
			{
				logger.log(Logger.LOG_ERROR, "Serious Error in " + getClass().getSimpleName() +": Failed to read a resources from " + webInfResourcePath , e);
			}
			catch (IOException e)
			{
				logger.log(Logger.LOG_ERROR, "Serious Error in " + getClass().getSimpleName() +": Failed to read a resources from " + webInfResourcePath , e);
			}
		}
	}
	
	/**
	 * Finds a resource relative to the Servlet Context.
	 */
	protected void findResources(Collection<CorePackageDeploymentContext.ResourceItem> resources, String resourceName)
	{
		// Ignores the search path: only WEB-INF and then META-INF are checked, so one name can
		// yield two items, with WEB-INF first.
		String webInfResourcePath = "/" + WEB_INF + "/" + resourceName;
		try
		{
			URL url = servletContext.getResource(webInfResourcePath);
			if (url != null)
			{
				resources.add(this.new ResourceItem(webInfResourcePath, url, servletContext));
			}
		}
		catch (MalformedURLException e)
		{
			logger.log(Logger.LOG_ERROR, "Serious Error in " + getClass().getSimpleName() +": Failed to read a resources from " + webInfResourcePath , e);
		}
		// Also look for the resource under META-INF.
		try
		{
			String metaInfResourePath = "/" + "META-INF" + "/" + resourceName;
			URL url = servletContext.getResource(metaInfResourePath);
			if (url != null)
			{
				resources.add(this.new ResourceItem(metaInfResourePath, url, servletContext));
			}
		}
		catch (MalformedURLException e)
		{
			logger.log(Logger.LOG_ERROR, "Serious Error in " + getClass().getSimpleName() +": Failed to read a resources from " + webInfResourcePath , e);
		}		
	}

	/**
	 * Returns the same list getSearchPath gave, with WEB-INF appended once if absent; for example
	 * [lib] becomes [lib, WEB-INF], and a list already holding WEB-INF is left unchanged.
	 */
	protected List<String> getAugmentedSearchPath() 
	{
		List<String> seachPath = getSearchPath();
		if (!seachPath.contains(WEB_INF))
		{
			seachPath.add(WEB_INF);
		}
		return seachPath;
	}
}
