package com.lorvemex.core.resources;

import com.lorvemex.core.file.IFileResource;

import java.util.Iterator;

/**
 * <p>A ResourceReader returns the matched resources for a resource path.</p>
 */
public interface IResourceReader {
    /**
     * Gets Resource Iterator.
     * This is the principle method for searching for resource.
     *
     * @param resourcePath  e.g. "assets/images/logo.jpg". Note if
     *        a directory should end with "/".
     * @return The iterator.
     */
    Iterator<IFileResource> getFileResourceIterator(String resourcePath);
}
