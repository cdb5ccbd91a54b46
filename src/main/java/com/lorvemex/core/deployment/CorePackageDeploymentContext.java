package com.lorvemex.core.deployment;

import com.lorvemex.core.config.IDeploymentConfig;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.executor.IInstruction;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.resources.ClasspathResourceReader;
import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Provides the context that deploy method is running in. 
 * It provides the API for instructions to interact with the deployment and data access to carry out the necessary activities. 
 */
public class CorePackageDeploymentContext extends ClasspathResourceReader implements IPackageDeploymentContext
{

	/** The logger. */
	private static Logger logger = Logger.getLogger(CorePackageDeploymentContext.class.getName());
	
	/** The temp folder name. */
	private static String tempFolderName = "temp";
	
	/** The temp folder. */
	private static File tempFolder = null;
	
	/** The deployment config. */
	private IDeploymentConfig deploymentConfig;
	
	/** The loaded deployment handlers. */
	private Map<String, IInstruction> loadedDeploymentHandlers = new HashMap<String, IInstruction>();
	
	/** The data access session. */
	private IDataAccessSession dataAccessSession;
	
	/** The deployment context name. */
	private String deploymentContextName = "UNKNOWN_DEPLOYMENT_CONTEXT";
	
	/** The deployment handler modes. */
	private Set<String> deploymentHandlerModes = new HashSet<String>();
	
	static {
		
		// The temp folder is resolved once per class load from the application home plus the
		// Common.TemporaryFolder core setting, defaulting to "temp"; changing the setting later
		// has no effect until the class is reloaded.
		tempFolderName = PropertyRegistry.getApplicationHome() + File.separator 
		+ PropertyRegistry.getCoreConfigs().getProperty("Common.TemporaryFolder",
				"temp");
		tempFolder = new File(tempFolderName);
		
	}
	
	/**
	 * Instantiates a new core package deployment context.
	 *
	 * @param classloader the classloader
	 */
	public CorePackageDeploymentContext(ClassLoader classloader) {
		
		super(classloader);
		
	}
	

	public CorePackageDeploymentContext(ClassLoader classloader, String... searchPath) {
		
		super(classloader, searchPath);
		
	}
	
	public CorePackageDeploymentContext(ClassLoader classloader, String deploymentContextName) {
		
		this(classloader);
		this.deploymentContextName = deploymentContextName;
	}
	
	public CorePackageDeploymentContext(ClassLoader classloader, String deploymentContextName, String... searchPath) {
		
		this(classloader, searchPath);
		this.deploymentContextName = deploymentContextName;
	}

	@Override
	public IDeploymentConfig getDeploymentConfig() {
		return deploymentConfig;
	}

	/**
	 * Sets the deployment config.
	 *
	 * @param deploymentConfig the new deployment config
	 */
	public void setDeploymentConfig(IDeploymentConfig deploymentConfig) {
		this.deploymentConfig = deploymentConfig;
	}

	/**
	 * Returns a new list in input order; a null input yields an empty list rather than null.
	 */
	public List<IPackage> getPackagesApplicableToContext(List<IPackage> packages) {
		
		List<IPackage> applicablePackages = new ArrayList<IPackage>();
		
		if (packages != null) {
			for (IPackage aPackage: packages) {
				if (isPackageApplicableToContext(aPackage)) {
					applicablePackages.add(aPackage);
				}
			}
		}
		
		return applicablePackages;
	}
	
	/**
	 * Checks if is package applicable to context.
	 *
	 * @param aPackage the a package
	 * @return true, if is package applicable to context
	 */
	public boolean isPackageApplicableToContext(IPackage aPackage) {
		
		// A package with no applicable contexts, or one listing this context's name or "All", is
		// applicable; null packages never are.
		if (aPackage != null 
				&& (aPackage.getApplicableContexts().isEmpty() 
						|| aPackage.getApplicableContexts().contains(getDeploymentContextName()) 
						|| aPackage.getApplicableContexts().contains("All"))) {
			return true;
		}
		
		return false;
	}

	@Override
	public Map<String, IInstruction> getLoadedDeploymentHandlers() {
		return loadedDeploymentHandlers;
	}

	public IDataAccessSession getDataAccessSession() {
		return dataAccessSession;
	}
	
	/**
	 * Sets the data access session.
	 *
	 * @param dataAccessSession the new data access session
	 */
	public void setDataAccessSession(IDataAccessSession dataAccessSession) {
		this.dataAccessSession = dataAccessSession;
	}

	@Override
	public ClassLoader getClassLoader() {
		return classLoader;
	}
																			
	public Iterator<InputStream> getFileInputStreamIterator(String resourceName)
	{
		// stop reading duplicate urls
		String resourcePath;
		DelayedStreamIterator fisIterator = new DelayedStreamIterator();
		
		Collection<ResourceItem> resources = new ArrayList<ResourceItem>();
		
		HashSet<String> resourcesURLs = new HashSet<String>();

		for ( String path : getSearchPath() ) {
			resourcePath = (path.length() == 0 ? "" : path + '/') +StringUtils.findAndReplace(resourceName,"\\","/");
			URL resourceUrl = null;
			
			try{
				Enumeration<URL> urls = classLoader.getResources(resourcePath);

				while(urls.hasMoreElements()){
					resourceUrl = urls.nextElement();
					
					String strResourceUrl = resourceUrl.toString();
					
					// replace %20 with spaces and create the url again if it changed
					String strNewResourceUrl = StringUtils.findAndReplace(strResourceUrl, "%20", " ");
					
					// Deduplication uses the URL text after "%20" is turned into spaces, so the
					// same resource found through two search paths or two encodings is streamed
					// only once.
					if(!resourcesURLs.contains(strNewResourceUrl))
					{
						if (! strNewResourceUrl.equals(strResourceUrl)) 
						{
							// The URL is rebuilt from the decoded text only when decoding changed
							// it, so later openStream calls see the space form.
							resourceUrl = new URL(strNewResourceUrl);
						}				
						resources.add(new ResourceItem (resourcePath, resourceUrl, classLoader));
						resourcesURLs.add(strNewResourceUrl);
					}
				}
			}
			catch (IOException e){
				logger.log(Logger.LOG_ERROR, "Serious Error in " 
								+ getClass().getSimpleName() 
								+  ": Failed to read a resources from " + resourceName, e);
			}
		}
		// Subclass hook to add further resources after the classpath search; the iterator receives
		// the combined collection.
		findResources(resources, resourceName);
		fisIterator.setResources(resources);
		return fisIterator;
	}
	
	/**
	 * Find resources.
	 *
	 * @param resources the resources
	 * @param resourceName the resource name
	 */
	protected void findResources(Collection<ResourceItem> resources, String resourceName){
		
	}

	public Iterator<File> getFileIterator(String contextFilePath)
	{
		final Collection<File> files = new ArrayList<File>();
		String resourcePath;
		
		for ( String path : getSearchPath() ) {
			resourcePath = (path.length() == 0 ? "" : path + '/') +StringUtils.findAndReplace(contextFilePath,"\\","/");

			try{
				final Enumeration<URL> urls = classLoader.getResources(resourcePath);
				
				while(urls.hasMoreElements()){
					
					final URL resourceUrl = urls.nextElement();
					// A resource that is neither a plain file nor a directory on disk, such as an
					// entry inside a jar, is copied out to a temp file so callers always receive a
					// real File.
					File resource = new File(StringUtils.findAndReplace(resourceUrl.getFile(), "%20", " "));
					
					// Resources that are neither a plain file nor a directory are copied to a temporary file
					if(resource.isDirectory() || resource.isFile())
					{						
						files.add(resource);
					}else
					{
						final InputStream is = resourceUrl.openStream();
						try{
							final File tempFile = writeStream(contextFilePath, is);
							if(tempFile!=null)
							{
								files.add(tempFile);						
							}
						}finally{
							if(is!=null) is.close();
						}
					}	
				}					
			}
			catch (IOException e){
				logger.log(Logger.LOG_ERROR, "Serious Error in " 
								+ getClass().getSimpleName() 
								+  ": Failed to read a resources from " + resourcePath, e);
			}
		}
		findFiles(files, contextFilePath);
		return files.iterator();
	}
	
	/**
	 * Find files.
	 *
	 * @param files the files
	 * @param contextFilePath the context file path
	 */
	protected void findFiles(Collection<File> files, String contextFilePath){
	
	}

	/**
	 * Gets the default search path.
	 *
	 * @return the default search path
	 */
	@Override
	protected String getDefaultSearchPath(){
		return "META-INF";
	}

	@Override
	public Iterator<IFileResource> getFileResourceIterator(String contextFilePath) {

		final Collection<IFileResource> resources = new ArrayList<IFileResource>();
		String resourcePath;
		
		for ( String path : getSearchPath() ) {
			resourcePath = (path.length() == 0 ? "" : path + '/') +StringUtils.findAndReplace(contextFilePath,"\\","/");

			try{
				final Enumeration<URL> urls = classLoader.getResources(resourcePath);
				
				while(urls.hasMoreElements()){
					
					final URL resourceUrl = urls.nextElement();
					
					resources.addAll(BaseFileUtils.listFileResources(resourceUrl, resourcePath));
				}					
			}
			catch (IOException e){
				logger.log(Logger.LOG_ERROR, "Serious Error in " 
								+ getClass().getSimpleName() 
								+  ": Failed to read a resources from " + resourcePath, e);
			}
		}
		
		findFileResources(resources,  StringUtils.findAndReplace(contextFilePath,"\\","/"));
		
		return resources.iterator();
	}

	public Collection<IEntityKey> entitiesToAddToHome(IPackage packageConfig)
	{
		return null;
	}
	
	/**
	 * The Class ResourceItem.
	 */
	protected class ResourceItem
	{
		
		/** The resource url. */
		URL resourceUrl;
		
		/** The accessor. */
		Object accessor;
		
		/** The resource path. */
		String resourcePath;

		/**
		 * Constructor.
		 *
		 * @param resourcePath the resource path
		 * @param url the url
		 * @param accessor the accessor
		 */
		public ResourceItem ( String resourcePath, URL url, Object accessor )
		{
			this.resourcePath = resourcePath;
			this.resourceUrl = url;
			this.accessor = accessor;
		}

	}

	/**
	 * The Class DelayedStreamIterator.
	 */
	protected class DelayedStreamIterator implements Iterator<InputStream>
	{
		
		/** The file urls. */
		private Collection<ResourceItem> fileUrls = new ArrayList<ResourceItem>();
		
		/** The internal iterator. */
		private Iterator<ResourceItem> internalIterator;
		
		/** The current element. */
		private ResourceItem currentElement ;
		
		/**
		 * Sets the resources.
		 *
		 * @param resources the new resources
		 */
		public void setResources(Collection<ResourceItem> resources)
		{
			this.fileUrls = resources;
		}
		
		/**
		 * Adds the url.
		 *
		 * @param resourcePath the resource path
		 * @param url the url
		 * @param accessor the accessor
		 */
		public void addUrl(String resourcePath, URL url, Object accessor)
		{
			this.fileUrls.add(new ResourceItem(resourcePath, url, accessor));
		}

		/**
		 * Checks for next.
		 *
		 * @return true, if successful
		 */
		@Override
		public boolean hasNext() {
			
			if(fileUrls == null)
			{
				return false;
			}
			else
			{
				// The internal iterator is created on first hasNext, so setResources must be
				// called before iteration starts.
				if(internalIterator == null)
				{
					internalIterator = fileUrls.iterator();
				}

				return internalIterator.hasNext();
			}
		}

		/**
		 * Next.
		 *
		 * @return the input stream
		 */
		@Override
		public InputStream next() {

			// Opening is delayed until next() so streams are created one at a time; a failed open
			// is logged and returns null, so callers must check each element.
			currentElement = internalIterator.next();
			
			if(currentElement != null)
			{
				try{
						return currentElement.resourceUrl.openStream();
					}
					catch(IOException e){
							logger.log(Logger.LOG_ERROR, 
								"Serious Error in " 
										+ this.getClass().getSimpleName() 
										+  ": Failed to read a resources from " + currentElement.resourceUrl , e);
						}
			}
			
			return null;
		}

		/**
		 * Removes the.
		 */
		@Override
		public void remove() {

			internalIterator.remove();
		}
		
		/**
		 * Gets the current resource.
		 *
		 * @return the current resource
		 */
		public ResourceItem getCurrentResource()
		{
			return currentElement;
		}
	}

	public void cleanupFile(File file)
	{
		final String tempFolderModified = tempFolder.getPath();
	        final String filename =  file.getPath();
	        final int tempPos = filename.indexOf(tempFolderModified + File.separator);

	        // Files outside the temp folder are left untouched, so only copies made by writeStream
	        // are removed.
	        if(tempPos != -1)
	        {
	            // Finds the separator after the first path element below the temp folder, so the
	            // whole per-call UUID folder is deleted; for "home/temp/abc-uuid/a/b.xml" this
	            // yields "home/temp/abc-uuid".
	            final int separatorPos = filename.indexOf(File.separator ,tempPos+tempFolderModified.length()+1 );
	            final String dirToDelete = filename.substring(0,separatorPos);
	           
	            BaseFileUtils.simpleDeleteFile(new File(dirToDelete));
	        }
	}
	
	/**
	 * Write stream.
	 *
	 * @param contextRelativePath the context relative path
	 * @param stream the stream
	 * @return the file
	 */
	protected File writeStream(String contextRelativePath, InputStream stream)
	{
		if (!tempFolder.exists())
		{
			BaseFileUtils.simpleMakeDir(tempFolder);
		}
		
		// Each call writes into a fresh random UUID folder, so two resources with the same
		// relative path never overwrite each other and cleanupFile can remove one copy by its
		// folder.
		final String uuidFolderName = tempFolderName + File.separator + UUID.randomUUID().toString();
		final File uuidFolder = new File(uuidFolderName);
			
		if (!uuidFolder.exists())
		{
			BaseFileUtils.simpleMakeDir(uuidFolder);
		}

		final String destinationFile = uuidFolderName  +  File.separator  + contextRelativePath;
		final File destinationFolder = new File(destinationFile).getParentFile();
		BaseFileUtils.simpleMakeDir(destinationFolder);

		FileOutputStream fos = null;
		BufferedInputStream bis = null;

		try{
				
				bis = new BufferedInputStream(stream);
				int count;
				byte [] b = new byte[1024];
				fos = new FileOutputStream(destinationFile);
				
				// Stops on a read of zero or less, not only on -1; the stream is copied in
				// 1024-byte chunks.
				while ((count = bis.read(b)) > 0)
				{
					fos.write(b,0,count);
				}
				
				fos.flush();
				return new File(destinationFile);
				
		}catch(IOException e)
		{
			// On any I/O failure null is returned, and getFileIterator then skips the resource
			// rather than failing the whole listing.
			logger.log(Logger.LOG_ERROR, e.getMessage());
			return null;			
		}finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}catch (IOException e)
				{
			
				}
			}
			
			if (bis != null)
			{
				try
				{
					bis.close();
				}catch (IOException e)
				{
			
				}
			}
		}
		
	}

	@Override
	public String getDeploymentContextName() {
		return deploymentContextName;
	}

	public Set<String> getDeploymentHandlerModes() {

		return deploymentHandlerModes;
	}

	/**
	 * Sets the deployment handler modes.
	 *
	 * @param deploymentHandlerModes the new deployment handler modes
	 */
	public void setDeploymentHandlerModes(Set<String> deploymentHandlerModes) {

		// Copies into the existing set so the field is never replaced and callers holding the
		// returned set see the update.
		this.deploymentHandlerModes.clear();
		this.deploymentHandlerModes.addAll(deploymentHandlerModes);
	}

}
