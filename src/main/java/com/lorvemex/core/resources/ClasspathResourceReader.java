/*
 * Collects every class-path resource matching a path under each configured search path, one result
 * per URL the class loader reports, so copies in several jars all appear. Search paths are fixed
 * at construction, and the default "META-INF" is always present. Results from the search paths
 * come first, in path order, followed by whatever an override of findFileResources adds.
 */
package com.lorvemex.core.resources;

import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class ClasspathResourceReader implements IResourceReader {
    private static Logger logger = Logger.getLogger(ClasspathResourceReader.class.getName());

    protected ClassLoader classLoader; 	
    protected List<String> searchPaths = new ArrayList<String>();
    
    public ClasspathResourceReader(ClassLoader classLoader)
    {
    	// Uses "" as the only given path, so the search paths become "" then "META-INF": a lookup
    	// of "x/y.txt" tries "x/y.txt" and then "META-INF/x/y.txt".
    	this(classLoader, "");
    }
    
    public ClasspathResourceReader(ClassLoader classLoader, String... searchPath)
    {
        this.classLoader = classLoader;
        // This runs during construction, so an override of getDefaultSearchPath must not rely on
        // subclass fields.
        initSearchPath(searchPath);
    }

    public Iterator<IFileResource> getFileResourceIterator(String contextFilePath) 
    {
        Collection<IFileResource> resources = new ArrayList<IFileResource>();
        // first look at the search path resources.
        for (String path : getSearchPath())
        {
	        // Backslashes become "/" because class loader names only use forward slashes; the ""
	        // path adds no separator, so names never start with "/".
	        String	metaInfResourcePath = (path.length() == 0 ? "" : path+"/")+StringUtils.findAndReplace(contextFilePath, "\\", "/");
	        
	        try 
	        {
	        	// getResources lists matches from every class path entry, not just the first one.
	        	Enumeration<URL> urls =  classLoader.getResources(metaInfResourcePath);
	        	while (urls.hasMoreElements())
	        	{
	        		URL resourceUrl = urls.nextElement();
	        		resources.addAll(BaseFileUtils.listFileResources(resourceUrl, metaInfResourcePath));
	        	}
	        } 
	        catch (IOException e) 
	        {
	            // Only this search path is skipped; the remaining paths are still tried.
	            logger.log(Logger.LOG_ERROR, "Serious Error in " + this.getClass().getSimpleName() + ": Failed to read a resources from " + metaInfResourcePath, e);
	        }
        }

        // now look at the standard resources.
        findFileResources(resources, StringUtils.findAndReplace(contextFilePath, "\\", "/"));

        return resources.iterator();
    }

    /**
     * Receives the name with '/' separators and may add to the same collection after the
     * search-path results.
     */
    protected void findFileResources(Collection<IFileResource> resources, String contextFilePath)
    {
        // Override for support!
    }
    
    protected void initSearchPath(String[] searchPath) 
    {
    	String defaultSearchPath = getDefaultSearchPath();
    	boolean hasDefaultSearchPath = false;

    	if (searchPath != null && searchPath.length > 0)
    	{
    		// Null entries are skipped and duplicates are kept in order; the default is appended
    		// last only when no entry equals it.
    		for (int i=0; i<searchPath.length; i++) 
    		{
    			String currentSearchPath = searchPath[i];
    			if (!hasDefaultSearchPath && defaultSearchPath.equals(currentSearchPath))
    			{
    				hasDefaultSearchPath = true;
    			}
    			if (currentSearchPath != null)
    			{
    				searchPaths.add(currentSearchPath);    	        
    			}
			}
    	}

    	if (!hasDefaultSearchPath)
    	{
    		searchPaths.add(defaultSearchPath);
    	}
    }

    protected String getDefaultSearchPath() 
    {
		return "META-INF";
	}

	protected List<String> getSearchPath() 
    {
		// Returns the live list, so changes made through it affect later lookups.
		return searchPaths;
	}    
}
