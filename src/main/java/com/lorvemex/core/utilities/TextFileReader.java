package com.lorvemex.core.utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Class to read in a file (stream or actual file) into a string.
 */
public class TextFileReader {

    /**
     * Define the buffer size for reading in the data
     */
    public static final int READ_CHUNK_SIZE = 8192;

    /**
     * Read the data from the given file into a string.
     * @param fileName file to read in
     * @return string representing the file contents
     * @throws IOException if any error occurs reading the file
     */
    public static String readFile(String fileName) throws IOException {
        File file = new File(fileName);
        // A missing file becomes FileNotFoundException; the stream is closed by try-with-resources
        // after reading.
        if (file.exists()) {
            try (InputStream fis = new FileInputStream(file)) {
                return readFile(fis);
            }
        }
        throw new FileNotFoundException("Could not find file " + fileName);
    }

    /**
     * Read the data from the given input stream into a string.
     * @param inputStream input stream to read from
     * @return string representing the file contents
     * @throws IOException if any error occurs reading the file
     */
    public static String readFile(InputStream inputStream) throws IOException {
       StringBuilder buf = new StringBuilder();
       // The caller keeps ownership of the stream; it is wrapped but never closed here.
       Reader in = new InputStreamReader(new BufferedInputStream(inputStream));
       char[] chars = new char[READ_CHUNK_SIZE];

       int len = in.read(chars);
       while (len != -1) {
           // Bytes are decoded with the platform default charset by the reader, which keeps a
           // multi-byte character whole even when it spans two reads.
           buf.append(chars, 0, len);
           len = in.read(chars);
       }

       return buf.toString();
    }
}
