package com.lorvemex.core.resources;

import com.lorvemex.core.file.IFileResource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Resolves resources for a resource context and theme.
 */
public interface IResourceResolver {
    /**
     * Resolves a resource url.
     *
     * @param context for all searches.
     * @param themeId a theme id.
     * @param path e.g. "assets/images/logo.ico".
     * @return The full path of the resource or the url of the resource.
     */
    String resolveResouceURL(IResourceContext context, String themeId, String path);

    /**
     * Resolves an absolute resource url.
     *
     * @param context for all searches.
     * @param themeId a theme id.
     * @param path e.g. "/assets/images/logo.ico".
     * @return The full path of the resource or the url of the resource.
     */
    String resolveAbsoluteResouceURL(IResourceContext context, String themeId, String path);

    /**
     * Resolves a resource as an input stream.
     *
     * @param context for all searches.
     * @param theme the theme.
     * @param path e.g. "/assets/images/logo.ico".
     * @return The resource stream.
     */
    InputStream resolveResource(IResourceContext context, String theme, String path) throws IOException;

    /**
     * Resolves a file resource.
     *
     * @param context for all theme searches, search roots, resource suffix etc.
     * @param theme the theme.
     * @param path e.g. "assets/images/logo.ico" or an absolute path.
     * @return the file resource. You must still open it to validate.
     */
    IFileResource resolveFileResource(IResourceContext context, String theme, String path)    throws IOException;

    /**
     * Given a theme returns the default search roots for resources.
     **/
    String[] getDefaultSearchRoots(String theme);
}
