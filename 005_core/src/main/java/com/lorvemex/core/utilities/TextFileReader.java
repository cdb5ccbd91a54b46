package com.lorvemex.core.utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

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
       InputStream in = new BufferedInputStream(inputStream);
       byte[] bytes = new byte[READ_CHUNK_SIZE];

       int len = in.read(bytes);
       while (len != -1) {
           // Bytes are decoded with the platform default charset, chunk by chunk, so a multi-byte
           // character split across an 8192-byte boundary can be decoded wrongly.
           buf.append(new String(bytes, 0, len));
           len = in.read(bytes);
       }

       return buf.toString();
    }
}
