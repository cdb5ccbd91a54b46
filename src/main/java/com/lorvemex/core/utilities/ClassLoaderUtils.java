/*
 * Reads classpath resources through the current thread's context class loader, either as raw bytes
 * or as UTF-8 text. A missing resource yields null rather than an exception.
 */
package com.lorvemex.core.utilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

public class ClassLoaderUtils {

	/**
	 * Copies the stream into memory in 8 KB chunks until read returns -1, so the whole resource
	 * ends up in one array.
	 */
	private static byte[] readResource(URL url)
	throws IOException {
		int READ_CHUNK_SIZE = 8192;
		InputStream fis =
			url.openStream();
		InputStream in = new BufferedInputStream(fis);
		ByteArrayOutputStream baos  = new ByteArrayOutputStream();
			byte[] bytes   = new byte[READ_CHUNK_SIZE];
			int len     = in.read(bytes);
			while ( (len) != -1) {
				baos.write(bytes, 0, len);
				len = in.read(bytes);
      }
		in.close();
		return baos.toByteArray();
	}

	public static byte[] loadResource(String resourceName) throws IOException {
		// When several resources share the name, only the first URL the loader returns is read.
		Enumeration<URL> en = Thread.currentThread().getContextClassLoader().getResources(resourceName);
		if (en.hasMoreElements()) {
			URL url = en.nextElement();
			return readResource(url);
		}
		return null;
	}

    /**
     * Decodes as UTF-8 regardless of platform default. Returns null if the resource is missing.
     * The stream is closed after reading.
     */
    public static String loadResourceAsString(String resourceName) throws IOException {
        int READ_CHUNK_SIZE = 4096;
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
        if (in == null) {
            return null;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {

            StringBuilder out = new StringBuilder();
            char[] ch = new char[READ_CHUNK_SIZE];
            int i;
            // Reads up to 4096 characters at a time and appends only the count actually read.
            while ((i = reader.read(ch)) != -1) {
                out.append(ch, 0, i);
            }
            return out.toString();
        }
    }
}
