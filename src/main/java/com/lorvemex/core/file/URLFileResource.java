/*
 * Exposes a resource addressed by a URL as a read-only file, contacting the URL again for each
 * query instead of caching anything. Size and timestamp each open their own connection and then
 * close its input stream through closeStream. Failures there are logged and reported as -1, and a
 * failed stream open is logged and yields null. The resource is always treated as a single file
 * with no children.
 */
package com.lorvemex.core.file;

import com.lorvemex.core.utilities.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

public class URLFileResource implements IFileResource {
    
    private static final Logger logger = Logger.getLogger(URLFileResource.class);
    
    private URL url;

    public URLFileResource(URL url) {
        this.url = url;
    }

    public String getName() {
        // getFile keeps the query string while getPath drops it: for path /a/b.xml and query x=1,
        // this returns /a/b.xml?x=1 and getRelativePath returns /a/b.xml.
        return url.getFile();
    }

    public String getRelativePath() {
        return url.getPath();
    }

    public long length() {
        try {
            URLConnection connection = url.openConnection();
            try {
                // getContentLength itself returns -1 when the length is unknown, so -1 does not on
                // its own mean an error.
                return connection.getContentLength();
            } finally {
                closeStream(connection);
            }
        } catch (IOException e) {
            logger.log(Logger.LOG_ERROR, "Failed to retrieve content length for url: " + url, e);
        }
        return -1;
    }

    public long lastModified() {
        try {
            URLConnection connection = url.openConnection();
            try {
                // getLastModified returns 0 when the header is absent, which differs from the -1
                // returned after an IOException.
                return connection.getLastModified();
            } finally {
                closeStream(connection);
            }
        } catch (IOException e) {
            logger.log(Logger.LOG_ERROR, "Failed to retrieve last modified for url: " + url, e);
        }
        return -1;
    }

    private static void closeStream(URLConnection connection) {
        try {
            // Fetching the input stream only to close it releases the connection; if the
            // connection is not yet open, this also connects.
            connection.getInputStream().close();
        } catch (IOException e) {
            // nothing was opened, or it could not be closed
        }
    }

    @Override
    public InputStream getInputStream() throws FileNotFoundException {
        try {
            // The caller owns the returned stream; an IOException is logged and turned into null
            // rather than thrown.
            return url.openStream();
        } catch (IOException e) {
            logger.log(Logger.LOG_ERROR, "Failed to open stream for url: " + url, e);
        }
        return null;
    }

    @Override
    public String getAbsolutePath() {
        return url.toExternalForm();
    }

    public boolean exists() {
        try {
            // Opening the stream contacts the target, so an absent target reports false.
            url.openStream().close();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    public boolean isDirectory() {
        return false;
    }

    public boolean isFile() {
        return true;
    }

    public Iterator<IFileResource> listResources() {
        return null;
    }

}
