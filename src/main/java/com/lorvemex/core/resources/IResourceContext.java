package com.lorvemex.core.resources;

/**
 * Theme search information context.
 *
 */
public interface IResourceContext {
    /**
     * The theme used when searching for resources.
     */
    String getTheme();
    /**
     * Theme plus parent theme, process set plus parent process set, search roots and suffix
     * together drive resource lookup.
     */
    void setTheme(String value);
    
    /**
     * The parent theme used when searching for resources.
     */
    String getParentTheme();
    void setParentTheme(String value);

    /**
     * @see #getTheme()
     */
    String getProcessSet();
    void setProcessSet(String value);

    /**
     * The parent process set used when searching for resources.
     */
    String getParentProcessSet();
    void setParentProcessSet(String value);

    /**
     * @deprecated
     * This is a relative root theme added to each theme group.
     * @see #getSearchRoots()
     */
    @Deprecated
    String getSearchRoot();
    /**
     * Superseded by the ordered search roots below; kept for existing callers.
     */
    @Deprecated
    void setSearchRoot(String value);
    
    /**
     * This is a ordered list of search roots.
     * @see #getTheme()
     */
    String[] getSearchRoots();
    /**
     * Order matters: roots are searched in array order.
     */
    void setSearchRoots(String[] value);

    /**
     * Suffix added to a resource name on lookup.
     */
    void setResourceSuffix(String resourceSuffix);
    /**
     * Appended to the resource name on lookup, so a non-empty suffix changes every resolved name.
     */
    String getResourceSuffix();
}
