/*
 * Serves static images, fonts, XML and CSS under the bridge/resource path. Each GET endpoint
 * resolves the file name to a URL on the request thread, so a missing file or a path containing
 * ".." fails at once with a not-found error. It then returns a chunked output that a task on a
 * shared cached thread pool fills with the resource's stream and closes. Resolution looks in the
 * web application's files first, then on the class path through a loader picked once after
 * construction.
 */
package com.lorvemex.core.web.servlet;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PostConstruct;
import javax.imageio.ImageIO;
import javax.inject.Singleton;
import javax.servlet.ServletContext;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.Context;

import org.glassfish.jersey.server.ChunkedOutput;

/**
 * <code>JerseyResourceLoader</code> asynchronously gets a content and returns
 * it in an available default media type.
 * 
 */
@Singleton
@Path("bridge/resource")
public class JerseyResourceLoader {

	@Context
	private ServletContext servletContext;
	private ClassLoader cl = null;

	@PostConstruct
	private void init() {
		// Prefers the thread's context loader, then falls back to this class's loader and then the
		// system loader.
		cl = Thread.currentThread().getContextClassLoader();
		if (cl == null) {
			cl = getClass().getClassLoader();
		}
		if (cl == null) {
			cl = ClassLoader.getSystemClassLoader();
		}
	}
	
	/**
	 * Computes a value off the request thread and resumes a suspended asynchronous response with
	 * it, or with the IOException so the request ends with an error.
	 */
	private static abstract class AbstractAsync<T> implements Runnable {
		
		private final AsyncResponse out;
		private final URL resource;
		
		public AbstractAsync(final AsyncResponse out, final URL resource) {
			this.out = out;
			this.resource = resource;
		}
		
		@Override
		public void run() {
			try {
				out.resume(getOutput(resource));
			} catch (final IOException e) {
				out.resume(e);
			}
		}
		protected abstract T getOutput(final URL resource) throws IOException;
	}

	private static class AsyncInputStream extends AbstractAsync<InputStream> {
		public AsyncInputStream(AsyncResponse out, URL resource) {
			super(out, resource);
		}
		@Override
		protected InputStream getOutput(URL resource) throws IOException {
			return resource.openStream();
		}
	}
	
	/**
	 * Writes one value into a chunked output and then closes it; closing in finally ends the HTTP
	 * response even when reading fails, in which case the client receives no chunk.
	 */
	private static abstract class AbstractChunked<T> implements Runnable {
		
		private final ChunkedOutput<T> out;
		private final URL resource;
		
		public AbstractChunked(final ChunkedOutput<T> out, final URL resource) {
			this.out = out;
			this.resource = resource;
		}
		
		@Override
		public void run() {
			try {
				out.write(getOutput(resource));
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		protected abstract T getOutput(final URL resource) throws IOException;
	}

	private static class ChunkedInputStream extends AbstractChunked<InputStream> {
		public ChunkedInputStream(ChunkedOutput<InputStream> out, URL resource) {
			super(out, resource);
		}
		@Override
		protected InputStream getOutput(URL resource) throws IOException {
			return resource.openStream();
		}
	}

	private static class ChunkedBytes extends AbstractChunked<byte[]> {
		public ChunkedBytes(ChunkedOutput<byte[]> out, URL resource) {
			super(out, resource);
		}
		@Override
		protected byte[] getOutput(URL resource) throws IOException {
			// Reads the whole resource into memory in 8192-byte reads and sends it as one
			// byte-array chunk; a null URL yields a null chunk.
			final int READ_CHUNK_SIZE = 8192;
			if (resource == null) {
				return null;
			}			
			final InputStream in = new BufferedInputStream(resource.openStream());
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// read bytes from the input stream
			final byte[] bytes = new byte[READ_CHUNK_SIZE];
			int len = in.read(bytes);
			while (len != -1) {
				baos.write(bytes, 0, len);
				len = in.read(bytes);
			}
			in.close();
			return baos.toByteArray();
		}
	}

	private static class ChunkedString extends AbstractChunked<String> {
		public ChunkedString(ChunkedOutput<String> out, URL resource) {
			super(out, resource);
		}
		@Override
		protected String getOutput(URL resource) throws IOException {
			resource.openStream();
			return "";
		}
	}

	private static class ChunkedImage extends AbstractChunked<BufferedImage> {
		public ChunkedImage(ChunkedOutput<BufferedImage> out, URL resource) {
			super(out, resource);
		}
		@Override
		protected BufferedImage getOutput(URL resource) throws IOException {
			return ImageIO.read(resource);
		}
	}

	/**
	 * Shared by all instances and requests; a cached pool reuses idle threads and starts new ones
	 * on demand, with no cap on how many run at once.
	 */
	private final static ExecutorService executor = Executors.newCachedThreadPool();

    @GET
	@Produces({ "image/png", "image/jpg", "image/jpeg", "image/gif", "image/*" })
	@Path("image/{filename: .*}")
	public ChunkedOutput<InputStream> getImage(@PathParam("filename") final String filename) {
		// Resolving here rather than in the task turns a missing file into a 404 before any
		// chunked output is returned.
		final URL resource = findResource(filename, "");
		// The task writes the opened stream as a single chunk and closes the output, which ends
		// the response.
		final ChunkedOutput<InputStream> output = new ChunkedOutput<InputStream>(InputStream.class);
		final ChunkedInputStream task = new ChunkedInputStream(output, resource);
		executor.execute(task);
		return output;
    }

    @GET
    @Produces({ "font/ttf", "font/otf", "font/x-woff", "font/*" })
    @Path("font/{filename: .*}")
    public ChunkedOutput<InputStream> getFont(@PathParam("filename") final String filename) {
		final URL resource = findResource(filename, "");
 		final ChunkedOutput<InputStream> output = new ChunkedOutput<InputStream>(InputStream.class);
 		final ChunkedInputStream task = new ChunkedInputStream(output, resource);
 		executor.execute(task);
 		return output;
    }

    @GET
    @Produces("text/xml")
    @Path("xml/{filename: .*}")
    public ChunkedOutput<InputStream> getXML(@PathParam("filename") final String filename) {
		final URL resource = findResource(filename, "");
		final ChunkedOutput<InputStream> output = new ChunkedOutput<InputStream>(InputStream.class);
		final ChunkedInputStream task = new ChunkedInputStream(output, resource);
		executor.execute(task);
		return output;
    }

    @GET
    @Produces("text/css")
    @Path("css/{filename: .*}")
    public ChunkedOutput<InputStream> getCSS(@PathParam("filename") final String filename) {
		final URL resource = findResource(filename, "");
		final ChunkedOutput<InputStream> output = new ChunkedOutput<InputStream>(InputStream.class);
		final ChunkedInputStream task = new ChunkedInputStream(output, resource);
		executor.execute(task);
		return output;
	}

    /**
     * Searches with an empty resource base and an empty theme, so the only path tried is "/" plus
     * the file name, e.g. "img/a.png" becomes "/img/a.png". An IOException, including the ".."
     * rejection, and a null result both become NotFoundException.
     */
    private URL findResource(final String filename, final String theme) {
		URL resource = null;
		try {
			resource = findResource("", theme, filename, false);
		} catch (IOException e) {
			throw new NotFoundException("File: " + filename, e);
		}
		if (resource == null) {
			throw new NotFoundException("File: " + filename);
		}		
		return resource;
    }
 
	protected URL findResource(final String resourceBase, final String themeName, final String resourceName,
			boolean exact) throws IOException {
 
		// A null theme becomes "/"; with resourceBase "" that first tries "//x", then after
		// trimming at the last slash tries "/x".
		String currentThemeName = themeName;
		if (currentThemeName == null) {
			currentThemeName = "/";
		} else {
			currentThemeName = themeName;
		}
 
		URL url = null;
 
		final String pathRoot = resourceBase != null ? resourceBase + "/" : "";
		// Walks up the theme one segment per pass until a resource is found: theme "a/b" and name
		// "x" try "a/b/x", "a/x" and then "x", each behind the base prefix, and the empty theme is
		// the last pass.
		while (currentThemeName != null) {
			String path = null;
 
			if (currentThemeName.length() > 0) {
				if (currentThemeName.endsWith("/")) {
					path = pathRoot + currentThemeName + resourceName;
				} else {
					path = pathRoot + currentThemeName + "/" + resourceName;
				}
			} else {
				path = pathRoot + resourceName;
			}
 
			// Any candidate path containing ".." aborts the whole search with an IOException
			// rather than being skipped.
			if (path.contains("..")) {
				throw new IOException("Access to files outside of web server is restricted.");
			}
 
			url = resolveURL(path);
			if (url != null)
				break;
			// With exact set only the first candidate, the full theme path, is tried.
			if (exact)
				break; // can't shorten search
 
			if (currentThemeName.length() == 0) {
				currentThemeName = null;
			} else if (currentThemeName.indexOf("/") != -1) {
				currentThemeName = currentThemeName.substring(0, currentThemeName.lastIndexOf("/"));
			} else {
				currentThemeName = "";
			}
		}
		return url;
	}

	protected URL resolveURL(final String path) throws MalformedURLException {
		// A real file in the deployed web application wins over a class-path entry of the same
		// path; null means neither exists.
		final File file = new File(servletContext.getRealPath(path));
		if (file.exists()) {
			return file.toURI().toURL();
		}
		final URL result = cl.getResource(path);
		if (result != null) {
			return result;
		}
		return null;
	}
 
}
