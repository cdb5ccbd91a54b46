/*
 * Reads a text resource fully into a String, found either by resource name through class loaders
 * or by URL. Both paths end in readInputStream, which decodes the stream in fixed-size chunks.
 */
package com.lorvemex.core.utilities;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

public class TextResourceReader
{
    public static final int READ_CHUNK_SIZE = 8192;

    public static String readFile(String resource) throws IOException
    {
        InputStream fis = ClassLoader.getSystemResourceAsStream(resource);
        if (fis == null)
        {
            // When the system class loader finds nothing, the loader that loaded PropertyRegistry
            // is tried as a second place to look.
            fis = new PropertyRegistry().getClass().getClassLoader().getResourceAsStream(resource);
        }
        return readInputStream(fis);
    }

    public static String readResource(URL url) throws IOException
    {
        InputStream fis = url.openStream();
        return readInputStream(fis);
    }

    public static String readInputStream(InputStream in) throws IOException
    {
        StringBuffer buf = new StringBuffer();
        InputStream bis = new BufferedInputStream(in);
        Reader reader = new InputStreamReader(bis);
        char[] chars = new char[READ_CHUNK_SIZE];
        for (int len = reader.read(chars); len != -1; len = reader.read(chars))
        {
            // Bytes are decoded with the platform default charset by the reader, which keeps a
            // multibyte character whole even when its bytes arrive in separate reads.
            buf.append(chars, 0, len);
        }
        // Closing the buffered wrapper also closes the stream passed in.
        bis.close();
        return buf.toString();
    }

}
