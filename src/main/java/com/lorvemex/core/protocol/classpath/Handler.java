/*
 * Resolves classpath URLs to a resource found by the current thread's context class loader and
 * returns that resource's own connection, or throws IOException when no resource matches.
 */
package com.lorvemex.core.protocol.classpath;

import com.lorvemex.core.utilities.Logger;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler
{
  private static final Logger logger = Logger.getLogger(Handler.class);

  @Override
  protected URLConnection openConnection(URL u) throws IOException
  {
    String path = u.getHost() + u.getPath();
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    URL classpathURL = loader.getResource(path);
    if (classpathURL == null)
    {
      logger.log(Logger.LOG_DEBUG, "Could not find resource: " + path);
      throw new java.io.IOException("Could not find resource: " + u);
    }
    logger.log(Logger.LOG_DEBUG, "Returning resource: " + path);
    return classpathURL.openConnection();
  }
}
