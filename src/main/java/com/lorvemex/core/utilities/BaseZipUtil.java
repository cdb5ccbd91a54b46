package com.lorvemex.core.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Convenient class to compress and uncompress data. Re-use of Inflater and Deflater improves performance and is Thread-safe in this use-case.
 * Data is compressed to bytes with the first 4 containing the uncompressed length.
 */
public class BaseZipUtil {
	protected BaseZipUtil() {
		// Empty implementation
	}

	/**
	 * One Inflater and one Deflater per thread, so the shared static helpers never share a codec
	 * across threads.
	 */
	private static ThreadLocal<Inflater> threadInflater = new ThreadLocal<>();
	private static ThreadLocal<Deflater> threadDeflater = new ThreadLocal<>();
	
    /**
     * Compress function and provides modified zip compression to byte[] using
     * the java.util.zip.Deflater.
     *
     * The first four bytes of the compressed byte[] contain the integer
     * value of the length of the uncompressed stream.  All other bytes
     * are the compressed stream 
     *
     * The purpose of this additional data is for decompression of the
     * compressed byte res [] requires an array of byte[n] where n is
     * an integer equal to or greater than the length of  the uncompressed
     * stream. 
     * 
     * It is NOT compatible with GZIP or other standard zip libraries.
     * The purpose of using this compression methods is for in application
     * data transport when there is no requirement to decompress the
     * stream in any other application.
     *
     * @param input to be compressed
     * @return byte[] compressed data
     * @throws IOException
     */

    public static byte[] compress(byte[] input) throws IOException {

        // record total uncompressed length
        int len = input.length;

        // save 64 bytes additional space on first pass 
        byte[] compressed = new byte[input.length + 64]; 

        // getDeflater has already reset the codec, so no state from an earlier call carries over.
        Deflater deflater = getDeflater();
        deflater.setInput(input);
        // finish() must come before deflate so the codec flushes all output for this input.
        deflater.finish();
        int size = deflater.deflate(compressed);
        // grow the buffer until the whole input has been deflated
        while (!deflater.finished()) {
            // Doubling the buffer keeps the number of passes small; size tracks how many bytes are
            // already written.
            compressed = Arrays.copyOf(compressed, compressed.length * 2);
            size += deflater.deflate(compressed, size, compressed.length - size);
        }
        // Reset so the per-thread codec is ready for the next call.
        deflater.reset();

        // create output array length + 4 bytes for length
        byte[] output = new byte[size + 4]; 
        // Big-endian length prefix, e.g. a 1000-byte input gives 00 00 03 E8 followed by the
        // deflated bytes.
        ByteUtils.writeInt(output, 0, len); // store length
        System.arraycopy(compressed, 0, output, 4, size);

        return output;
    }

    /**
     * Decompression of data using java.util.zip.Inflater.
     *
     * @param input data
     * @return byte[] decompressed data
     * @throws IOException
     */

    public static byte[] decompress(byte[] input) throws IOException {

        // Needs at least the 4-byte length prefix that compress writes.
        if (input.length < 4) {
            throw new IOException("Decompression error:Input length too short (should be at least 4 length bytes):");
        }
        int originalLength = ByteUtils.readInt(input, 0);
        // Caps the allocation at 50 MB (52,428,800 bytes), since the prefix comes from the input.
        if (originalLength > 50*1024*1024) {
            throw new IOException("Decompression error. Data is too large to decompress " + originalLength + "bytes");
        }

        byte[] output = new byte[originalLength];

        Inflater inflater = getInflater();
        // Skips the 4-byte length prefix.
        inflater.setInput(input, 4, input.length-4);
        int size;
        try {
            size = inflater.inflate(output);
        } catch (DataFormatException e) {
            throw new IOException(e.getMessage(),e);
        }
        inflater.reset();

        // A single inflate into an array of exactly the recorded length must fill it completely; a
        // short read means corrupt or truncated input.
        if (originalLength != size) {
            throw new IOException("Decompression error. Original size:" + originalLength + " does not equal read length:" + size);
        }
        return output;
    }

    /**
     * Decompresses the byte array and returns it as a String.
     * @param bytes to decompress
     * @param charsetName to use for returned String
     * @return the decompressed data decoded with the named charset
     * @throws IOException
     */
    public static String decompressToString(byte[] bytes, String charsetName) throws IOException {
        return decompressToCharset(bytes, Charset.forName(charsetName));
    }
    
    /**
     * Decompresses the byte array and returns it as a UTF8 String.
     * @param bytes to decompress
     * @return the decompressed data decoded as UTF-8
     * @throws IOException
     */
    public static String decompressToUTF8String(byte[] bytes) throws IOException {
        return decompressToCharset(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Empty input gives an empty string instead of the too-short error from decompress.
     */
    public static String decompressToCharset(byte[] bytes, Charset charset) throws IOException {
        if (bytes.length > 0) {
            byte[] result = BaseZipUtil.decompress(bytes);
            return new String(result, 0, result.length, charset);
        }
        return StringUtils.emptyString();
    }

    /**
     * Read text from a text file in a ZIP file.
     *
     * @param zipFile the zip file in which to find the text file
     * @param filePath the path in the zip file of the text file
     * @return the contents of the text file, or null if the file is not in the {@code zipFile} zipfile.
     */
    public static String readTextFile(String zipFile, String filePath) throws IOException {
        try (ZipFile zf = new ZipFile(zipFile)) {
            Enumeration<?> entries = zf.entries();
            // Both sides are normalized before they are compared, so differing path separators
            // still match.
            filePath = BaseFileUtils.normalizePath(filePath);
            while (entries.hasMoreElements()) {
                ZipEntry ze = (ZipEntry)entries.nextElement();
                String stdName = BaseFileUtils.normalizePath(ze.getName());
                if (stdName.equals(filePath)) {
                    long size = ze.getSize();
                    StringBuilder fileContent = new StringBuilder();
                    // Entries with unknown (-1) or zero size come back as an empty string.
                    if (size > 0) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));
                        String line;
                        while ((line = br.readLine()) != null) {
                            // readLine drops line terminators, so lines are joined with nothing
                            // between them.
                            fileContent.append(line);
                        }
                        br.close();
                    }
                    return fileContent.toString();
                }
            }
            // The file was not found in the archive.
            return null;
        }
    }

    private static Inflater getInflater() {
        Inflater inf = threadInflater.get();
        if (inf==null) {
            inf = new Inflater();
            threadInflater.set(inf);
        }
        // Reset on every fetch as well as after use, so an earlier call that threw does not leave
        // state behind.
        inf.reset();
        return inf;
    }

    private static Deflater getDeflater() {
        Deflater def = threadDeflater.get();
        if (def==null) {
            def = new Deflater();
            threadDeflater.set(def);
        }
        def.reset();
        return def;
    }
}
