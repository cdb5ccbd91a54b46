package com.lorvemex.core.utilities;

import com.lorvemex.core.file.IFileResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * The file utilities used across the product: those of {@link BaseFileUtils}, plus copying of
 * file resources, recursive delete, reading a stream to text and MD5 checksums.
 */
public class FileUtils extends BaseFileUtils {

    /**
     * Only static utilities. The constructor is protected so the class can still be extended.
     */
    protected FileUtils() {
    }

    /**
     * Copies a file resource. When dest is an existing directory the file goes into it under the
     * resource's name, otherwise dest is the target file (its parent directories are created).
     *
     * @param src  resource to copy
     * @param dest target directory or file
     * @throws IOException if the resource cannot be read or the target written
     */
    public static void copy(IFileResource src, File dest) throws IOException {
        // A dest that does not exist yet is taken as a file name, not as a directory.
        File target = dest.isDirectory() ? new File(dest, src.getName()) : dest;
        if (target.getParentFile() != null) {
            // The mkdirs result is not checked. A failure shows when the output stream is opened.
            target.getParentFile().mkdirs();
        }
        try (InputStream in = src.getInputStream();
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    /**
     * Deletes a file, or a directory with everything beneath it.
     *
     * @param file file or directory to delete; nothing is done if it does not exist
     * @throws IOException if something could not be deleted
     */
    public static void delete(File file) throws IOException {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The exists check makes a missing path a no-op instead of an error.
        if (file.exists() && !file.delete()) {
            throw new IOException("Could not delete " + file.getAbsolutePath());
        }
    }

    /**
     * Reads the stream to its end as text in the given charset, and closes it.
     */
    public static String readFullyWithCharset(InputStream in, Charset charset) throws IOException {
        return new String(getBytes(in), charset);
    }

    /**
     * The Base64 MD5 digest of the file's content, the form of an HTTP Content-MD5 header.
     */
    public static String calculateMD5Checksum(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }
        }
        // MD5 gives 16 bytes, so the result is always 24 characters ending in "==".
        return Base64.getEncoder().encodeToString(digest.digest());
    }
}
