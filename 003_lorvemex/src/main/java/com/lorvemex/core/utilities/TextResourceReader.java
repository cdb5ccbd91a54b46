package com.lorvemex.core.utilities;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads text from classpath resources or URLs into one string.
 */
public class TextResourceReader
{
    public static final int READ_CHUNK_SIZE = 8192;

    public static String readFile(String resource) throws IOException
    {
        // The system class loader is tried first, then the loader of this library's classes. If
        // both fail, the null stream makes the read below throw.
        InputStream fis = ClassLoader.getSystemResourceAsStream(resource);
        if (fis == null)
        {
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
        byte[] bytes = new byte[READ_CHUNK_SIZE];
        for (int len = bis.read(bytes); len != -1; len = bis.read(bytes))
        {
            // Bytes are decoded with the platform default charset in 8192-byte chunks, so a
            // multibyte character split across two chunks can be garbled.
            buf.append(new String(bytes, 0, len));
        }
        bis.close();
        return buf.toString();
    }

}
