package com.lorvemex.core.resources;

/**
 * Implements the ResourceContext interface.
 */
public class ResourceContext implements IResourceContext
{

    /**
     * The name of the theme to use for resource loading
     */
    private String  theme               = null;

    /**
     * The name of the parent theme
     */
    private String  parentTheme         = null;

    /**
     * The name of the process set
     */
    private String  processSet          = null;

    /**
     * The name of the parent process set
     */
    private String  parentProcessSet    = null;

    /**
     * The roots of the section of the File System used for resource loading for
     * this scope.
     */
    private String[] searchRoots         = null;

    /**
     * The string to append to the end of the file name when loading resources.
     * (e.g. ".raw", ".reg" or null).
     */
    private String  resourceSuffix  = null;

    // @see com.lorvemex.core.resources.IResourceContext#getTheme()
    @Override
    public String getTheme()
    {
        // May be null until setTheme is called.
        return theme;
    }

    /**
     * Sets the name of the theme to use for resource loading
     *
     * @param theme
     *            The theme to set.
     */
    public void setTheme(String theme)
    {
        this.theme = theme;
    }

    // @see com.lorvemex.core.resources.IResourceContext#getParentTheme()
    @Override
    public String getParentTheme()
    {
        return parentTheme;
    }
    /**
     * Sets the name of the parent theme
     *
     * @param parentTheme
     *            The parent theme to set.
     */
    public void setParentTheme(String parentTheme)
    {
        this.parentTheme = parentTheme;
    }
    
    

    // @see com.lorvemex.core.resources.IResourceContext#getProcessSet()
    @Override
    public String getProcessSet()
    {
        return processSet;
    }

    /**
     * Sets the name of the process set to use for resource loading
     *
     * @param processSet
     *            The process set to set.
     */
    public void setProcessSet(String processSet)
    {
        this.processSet = processSet;
    }

    // @see com.lorvemex.core.resources.IResourceContext#getParentProcessSet()
    @Override
    public String getParentProcessSet()
    {
        return parentProcessSet;
    }

    /**
     * Sets the name of the parent process set to use for resource loading
     *
     * @param parentProcessSet
     *            The parent process set to set.
     */
    public void setParentProcessSet(String parentProcessSet)
    {
        this.parentProcessSet = parentProcessSet;
    }

    /**
     * Gets the first root of the section of the File System used for resource loading for this
     * scope, or an empty string if there is none.
     */
    public String getSearchRoot()
    {
        // Handles both a null array and an empty array by returning "", so callers never receive
        // null from this method.
        if (searchRoots != null && searchRoots.length > 0)
        {
            return searchRoots[0];
        }

        // An empty string, rather than null, signals that there is no root.
        return "";
    }

    /**
     * Sets the root of the section of the File System used for resource loading for
     * this scope.
     *
     * @param searchRoot New search root
     */
    public void setSearchRoot(String searchRoot)
    {
        // Replaces any roots that were set before with a single-element array. A null argument
        // gives an array holding null, and getSearchRoot then returns null.
        this.searchRoots = new String[] { searchRoot };
    }

    // @see com.lorvemex.core.resources.IResourceContext#getSearchRoots()
    @Override
    public String[] getSearchRoots()
    {
        // Returns the internal array itself, so changes a caller makes to it are seen here. The
        // result may be null.
        return searchRoots;
    }

    /**
     * Sets the roots of the section of the File System used for resource loading for this
     * scope.
     *
     * @param searchRoot New search roots
     */
    public void setSearchRoots(String[] searchRoot)
    {
        // Stores the caller's array without copying it, so later edits the caller makes to that
        // array are seen here.
        this.searchRoots = searchRoot;
    }

    /**
     * Sets the string to append to the end of the file name when loading resources.
     *
     * @param resourceSuffix
     *            The resourceSuffix to set.
     */
    public void setResourceSuffix(String resourceSuffix)
    {
        this.resourceSuffix = resourceSuffix;
    }

    // @see com.lorvemex.core.resources.IResourceContext#getResourceSuffix()
    @Override
    public String getResourceSuffix()
    {
        return resourceSuffix;
    }
}
