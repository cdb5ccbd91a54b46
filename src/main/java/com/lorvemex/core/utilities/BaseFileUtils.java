package com.lorvemex.core.utilities;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.file.FileResource;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.file.JarFileResource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;

/**
 * Collection of file based utilities. This class is intended to be a central class for all common file based utilities
 * so that any future use of APIs is easily handled here if a class or other implementation needs to change.
 *
 */
public class BaseFileUtils {
    /**
     * Default extension used for ED filenames.
     */
    public static final String XML_FILE_EXTENSION = ".xml";
    /**
     * Character used for normalised separators in file and path names
     */
    public static final String NORMALIZED_SEPERATOR = "/";
    /**
     * The root location within the application home where file uploads are written to.
     * @see #getUploadDirectory(Date)
     */
    public static final String UPLOADED_FILES_ROOT = "UploadedFiles";

    protected BaseFileUtils() {
    }

    /**
     * Create a unique directory name from a given parent directory name.
     *
     * @param parentDirectoryName
     * @return the unique directory name, prefixed with the parent directory name (and File.separator) if one is given
     */
    public static String getUniqueDirectoryName(String parentDirectoryName) {
        // Colons are replaced because they are not allowed in Windows file names.
        String vmid = StringUtils.getVMID();
        String directoryName = vmid.replace(':', '_');

        if (StringUtils.isEmpty(parentDirectoryName)) {
            return directoryName;
        }

        // A separator is added only when the parent does not already end with one.
        if (!parentDirectoryName.endsWith(File.separator)) {
            parentDirectoryName += File.separator;
        }

        return parentDirectoryName + directoryName;
    }

    /**
     * Get a preferably unique filename based on the extension
     *
     * @param extension extension to use in filename (without leading .)
     * @return generated filename
     */
    public static String getUniqueFilename(String extension) {
        String vmid = StringUtils.getVMID();
        String filename = vmid.replace(':', '_');

        // An empty or null extension returns the bare name with no trailing dot.
        if (StringUtils.isEmpty(extension)) {
            return filename;
        }

        return filename + "." + extension;
    }

    /**
     * @param prefix    - Prefix of the filename
     * @param extension - extension to be added (without the leading ".")
     * @return - filename in the format of [PREFIX]_[A UNIQUE (TIME BASED) ID].[EXTENSION]
     */
    public static String getMostlyUniqueFilename(String prefix, String extension) {
        // The prefix and extension are concatenated as given, so null values appear as the text
        // "null".
        return prefix + "_" + getMostlyUniqueString() + "." + extension;
    }

    /**
     * Gets system mostly time in millis, XORed with system nanos in hex notation. On most systems (which have the
     * most accurate timers) it can be taken that this string has a sufficient random time-based partial and a best
     * effort nanosecond based partial so that we have this a sufficient robust key when combined with other client
     * identifiers
     * @return most uniquest hex string
     */

    public static String getMostlyUniqueString() {
        // XOR of the wall-clock millis and the nanosecond timer, written in hex. The value is not
        // guaranteed to be unique.
        return Long.toHexString(System.currentTimeMillis() ^ System.nanoTime());
    }

    /**
     * Return a sorted list of files in the given directory, using the last modified time of the files as the order
     * delimiter.
     *
     * @param dir - the directory to list files from.
     * @return The File objects in the directory that were sorted by lastModified time.
     */
    public static File[] getSortedFileList(File dir) {
        return listFilesSortedByLastModified(dir, null, null).toArray(new File[]{});
    }

    /**
     * Return a filtered and sorted list of files in the given directory, using the last modified time of the files
     * as the order delimiter.
     *
     * @param dir         - the directory to list files from.
     * @param fileFilter  - the FileFilter used to filter which files are selected.
     * @return The File objects in the directory that were sorted by lastModified time.
     */
    public static File[] getSortedFileList(File dir, FileFilter fileFilter) {
        return listFilesSortedByLastModified(dir, fileFilter, null).toArray(new File[]{});
    }

    /**
     * Return a filtered and sorted list of files in the given directory, using the last modified time of the files
     * as the order delimiter.
     *
     * @param dir             - the directory to list files from.
     * @param filenameFilter  - the FilenameFilter used to filter which files are selected.
     * @return The File objects in the directory that were sorted by lastModified time.
     */
    public static File[] getSortedFileList(File dir, FilenameFilter filenameFilter) {
        return listFilesSortedByLastModified(dir, null, filenameFilter).toArray(new File[]{});
    }

    /**
     * Returns a filtered  and sorted list of files in the given directory, using the last modified time of the
     * files as the order delimiter. Having both filters null is equivalent of calling
     * {@link File#listFiles()} or {@link #getSortedFileList(File)}.
     *
     * @param directory      The dir to list files from
     * @param fileFilter     The FileFilter used to filter which files are selected.
     * @param filenameFilter The FilenameFilter used to filter which files are selected.
     * @return The File objects in the directory that were sorted by lastModified time.
     */
    public static List<File> listFilesSortedByLastModified(File directory, FileFilter fileFilter,
                                                             FilenameFilter filenameFilter) {
        List<File> filesList = new ArrayList<File>();

        // A null or missing directory yields an empty list, never null.
        if (directory != null && directory.exists()) {
            File[] files = null;
            // fileFilter takes precedence when both filters are given, and filenameFilter is then
            // ignored.
            if (fileFilter != null) {
                files = directory.listFiles(fileFilter);
            } else if (filenameFilter != null) {
                files = directory.listFiles(filenameFilter);
            } else {
                files = directory.listFiles();
            }

            if (files != null && files.length > 0) {
                List<LastModifiedDetail> lastModifiedDetails = new ArrayList<LastModifiedDetail>();
                for (int i = 0; i < files.length; i++) {
                    lastModifiedDetails.add(new LastModifiedDetail(files[i]));
                }

                // Oldest first. Files with the same timestamp keep their listing order, because
                // Collections.sort is stable.
                Collections.sort(lastModifiedDetails);

                for (LastModifiedDetail detail : lastModifiedDetails) {
                    filesList.add(detail.getFile());
                }
            }
        }

        return filesList;
    }

    /**
     * Get all files in the specified directory and all subdirectories. If there is a matching
     * extension then only files with that extension will be returned, otherwise all
     * files are returned.
     *
     * @param dir       The directory to check.
     * @param extension The extension to match (optional), can be null.
     * @return List of files as File objects.
     */
    public static List<File> getAllFiles(File dir, String extension) {
        List<File> files = new ArrayList<File>();
        // A null extension means all regular files. Directories are never returned.
        if (null != extension) {
            populateFiles(dir, files, new ExtensionFileFilter(extension));
        } else {
            populateFiles(dir, files, new FileOnlyFileFilter());
        }
        return files;
    }

    /**
     * Populate matches with found files.
     *
     * @param dir        to read.
     * @param matches    to fill.
     * @param fileFilter match files with this filter.
     */
    private static void populateFiles(File dir, List<File> matches, FileFilter fileFilter) {
        // A missing path or a plain file adds nothing.
        if (dir != null && dir.isDirectory()) {
            File[] matchingFiles = dir.listFiles(fileFilter);
            if (matchingFiles != null && matchingFiles.length > 0) {
                matches.addAll(Arrays.asList(matchingFiles));
            }
            // traverse subdirectories
            File[] subDirectories = dir.listFiles(new DirectoryFileFilter());
            if (subDirectories != null && subDirectories.length > 0) {
                for (int i = 0; i < subDirectories.length; i++) {
                    populateFiles(subDirectories[i], matches, fileFilter);
                }
            }
        }
    }

    // Used by listFilesSortedByLastModified
    private static class LastModifiedDetail implements Comparable<LastModifiedDetail> {
        private long lastModified;
        private File file;

        public LastModifiedDetail(File file) {
            this.file = file;
            // The timestamp is read once here, so the sort sees one stable value even if a file
            // changes while sorting.
            lastModified = file.lastModified();
        }

        public File getFile() {
            return file;
        }

        public int compareTo(LastModifiedDetail other) {
            long otherLastModified = other.lastModified;

            if (lastModified < otherLastModified) {
                return -1;
            } else if (lastModified == otherLastModified) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Loads the file contents into a String. Uses a StringBuilder to avoid
     * expensive String concatenation costs.
     *
     * @param in Input stream to read form
     * @return Contents of a file
     * @throws IOException File not found and problem reading it causes an IOException.
     */
    public static String loadFromFile(InputStream in) throws IOException {
        StringBuilder result = new StringBuilder();
        // Decodes with the platform default charset. The stream is closed when the reader closes.
        try (Reader fileReader = new InputStreamReader(in))
        {
            char[] chbuf = new char[4096]; // stores data read from fileReader
            int n; // number of chars read from filereader.
            while ((n = fileReader.read(chbuf)) != -1) {
                // Only the n characters read are appended, because the buffer may still hold older
                // data past n.
                result.append(new String(chbuf, 0, n));
            }
            return result.toString();
        } catch (FileNotFoundException e) {
            // A FileNotFoundException is rethrown as a plain IOException with the original as its
            // cause.
            result = null;
            throw (IOException) (new IOException("File not found.")).initCause(e);
        } catch (IOException e) {
            result = null;
            throw e;
        }
    }

    /**
     * Get bytes from file
     *
     * @param file file
     * @return file contents as array of bytes
     * @throws IOException if opening or reading file fails
     */
    public static byte[] getBytes(File file) throws IOException {
        // The stream opened here is closed by the overload, which closes it in its finally block.
        return getBytes(new FileInputStream(file));
    }

    /**
     * Get bytes from input stream object
     *
     * @param is input stream
     * @return file contents as array of bytes
     * @throws IOException if opening or reading file fails
     */
    public static byte[] getBytes(InputStream is) throws IOException {
        try {
            byte[] b;
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                b = new byte[4096];
                int lineLength = 0;

                while ((lineLength = is.read(b)) != -1) {
                    baos.write(b, 0, lineLength);
                }
                return baos.toByteArray();
            }
        } finally {
            // The caller's stream is always closed here, even after a read failure.
            safeClose(is);
        }
    }


    /**
     * Gets the file extension, this will be in upper case format
     *
     * @param fileName file name
     * @return extension in upper case format or empty string if no extension exists
     */
    public static String getFileExtension(String fileName) {
        String extension = "";
        // Uses the last dot, so "a.tar.gz" gives "GZ". A name ending in "." gives an empty string.
        int dotPos = fileName.lastIndexOf('.');
        if (dotPos != -1) {
            extension = fileName.substring(dotPos + 1);
        }

        return extension.toUpperCase();
    }

    /**
     * Check if two paths are equal.
     *
     * Warning: this is just a string comparison! PATHS ARE NOT REALLY COMPARED TO EACH OTHER!
     *
     * Also, this handles '\\' and '//' as it constructs a normalised path.
     *
     * @param path1 to compare.
     * @param path2 to compare.
     * @return true if paths are equal, otherwise false.
     */
    public static boolean isEqual(String path1, String path2) {
        // null on either side is never equal, even when both are null.
        if ((path1 == null) || (path2 == null)) {
            return false;
        }

        String normalized1 = normalizePath(path1);
        String normalized2 = normalizePath(path2);

        if (normalized1.equals(normalized2)) {
            return true;
        }

        return false;
    }

    /**
     * Is the child path a child path of the given parent path.
     *
     * Warning: this is just a string comparison! PATHS ARE NOT REALLY COMPARED TO EACH OTHER!
     *
     * Also, this handles '\\' and '//' as it constructs a normalised path.
     *
     * @param child
     * @param parent
     * @return true if isChild, false otherwise
     */
    public static boolean isChild(String child, String parent) {
        return isChild(child, parent, null);
    }

    /**
     * Is the child path a child path of the given parent path.
     *
     * Warning: this is just a string comparison! PATHS ARE NOT REALLY COMPARED TO EACH OTHER!
     *
     * Also, this handles '\\' and '//' as it constructs a normalised path.
     *
     * @param child             to compare.
     * @param parent            to compare.
     * @param immediateSubFolder if not null and the child qualifies, the immediate sub folder of the parent
     *                          directory where this child is located is appended to it.
     * @return true if isChild, false otherwise.
     */
    public static boolean isChild(String child, String parent, StringBuffer immediateSubFolder) {
        // A null child or parent never counts as a child.
        if ((child == null) || (parent == null)) {
            return false;
        }

        boolean isChild = false;

        String normalizedParent = normalizePath(parent);
        String normalizedChild = normalizePath(child);

        // This is a plain prefix test on normalised strings, so "a/bc" counts as a child of "a/b".
        // Equal paths count too.
        if (normalizedChild.startsWith(normalizedParent)) {
            isChild = true;
            if (immediateSubFolder != null) {
                // Skips the parent's length plus one character, the separator. For example, child
                // "a/b/c" and parent "a" give "b/c", and the folder appended is "b". Equal paths
                // append nothing.
                String subFolder = normalizedChild.length() > normalizedParent.length()
                        ? normalizedChild.substring(normalizedParent.length() + 1) : "";
                int firstFolderEnd = subFolder.indexOf(NORMALIZED_SEPERATOR);
                // Without a separator, or with a separator at index 0, the whole remainder is
                // appended.
                if (firstFolderEnd > 0) {
                    immediateSubFolder.append(subFolder.substring(0, firstFolderEnd));
                } else {
                    immediateSubFolder.append(subFolder);
                }
            }
        }

        return isChild;
    }

    /**
     * Identifies the first parent directory of a given folder path.
     *
     * @param file - file or directory
     * @param subfolder - sub folder name
     * @return gets the parent for the given subfolder by climbing to the provided directory
     */
    public static File getParent(File file, String subfolder) {
        // Climbs the ancestors nearest-first. Returns null when no ancestor has the given name.
        if (file.getParent() != null) {
            if (file.getParentFile().getName().equals(subfolder)) {
                return file.getParentFile();
            } else {
                return getParent(file.getParentFile(), subfolder);
            }
        } else {
            return null;
        }
    }

    /**
     * This method is to normalize the given path to a normalized path (i.e. no mapping of separators). This may
     * be useful to normalize the path for certain comparisons (e.g. startsWith). However, there is no guarantee
     * that the resulting path will physically point to an existing file.
     *
     * In particular, this method does the following:
     * <ul>
     * <li>It converts '\\' to '/' (forward slash).
     * <li>It replaces double forward slashes '//' which may be introduced after converting the
     * path to normalized form in step 1.
     * </ul>
     *
     * @param path of the file
     * @return the normalized path
     */
    public static String normalizePath(String path) {
        // null and empty input are returned unchanged.
        if (StringUtils.isEmpty(path)) {
            return path;
        }

        String normalized = StringUtils.replace(path, "\\", NORMALIZED_SEPERATOR);
        // Each "//" is replaced by a single separator, so "a\\\\b" (two backslashes) becomes "a/b"
        // after both steps.
        normalized = StringUtils.replace(normalized, "//", NORMALIZED_SEPERATOR);

        return normalized;
    }

    /**
     * Construct the cannonical filename of an entity within ED for the UI (using the default XML_FILE_EXTENSION)
     *
     * @param key The key for the entity.
     * @param keySep The separator char to use between key components
     * @return The cannonical filename of the entity.
     * @throws XMLException If it could not be created.
     */
    public static String constructFilename(IEntityKey key, char keySep) throws XMLException {
        return constructFilename(key, keySep, XML_FILE_EXTENSION);
    }

    /**
     * Construct the cannonical filename of an entity within ED for the UI (using the default XML_FILE_EXTENSION
     * and the key file separator char)
     *
     * @param key The key for the entity.
     * @return The cannonical filename of the entity.
     * @throws XMLException If it could not be created.
     */
    public static String constructFilename(IEntityKey key) throws XMLException {
        // The separator is the one the key itself defines for file names.
        return constructFilename(key, key.getKeyFileSeparatorChar());
    }

    /**
     * Construct the cannonical filename of an entity within ED for the UI.
     *
     * @param key The key for the entity.
     * @param keySep The separator char to use between key components
     * @param extension The file extension to use, e.g. ".xml"
     * @return The cannonical filename of the entity.
     * @throws XMLException If it could not be created.
     */
    public static String constructFilename(IEntityKey key, char keySep, String extension) throws XMLException {
        // The entity name is the local part of the key's entity QName.
        return constructFilename(key, keySep, extension, key.getKeyedEntityQName().getLocalPart());
    }

    /**
     * Construct the cannonical filename of an entity within ED for the UI.
     *
     * @param key The key for the entity.
     * @param keySep The separator char to use between key components
     * @param extension The file extension to use, e.g. ".xml"
     * @param entityName The uppercase-first local name of the entity
     * @return The cannonical filename of the entity.
     * @throws XMLException If it could not be created.
     */
    public static String constructFilename(IEntityKey key, char keySep, String extension, String entityName) throws XMLException {
        // Make sure the first character of the entity name is uppercase
        if (entityName.length() > 0) {
            String firstChar = entityName.substring(0, 1);
            entityName = firstChar.toUpperCase() + entityName.substring(1);
        }
        // Create the filename
        StringBuilder filename = new StringBuilder();
        for (String[] component : key.getComponents()) {
            // Components with an empty value, element 1, are skipped, together with their
            // separator.
            if (StringUtils.notEmpty(component[1])) {
                filename.append(component[1]);
                filename.append(keySep);
            }
        }

        if (filename.length() > 0) {
            // Removes the trailing separator added after the last component. For example, values
            // "A" and "B" with '-' give "A-B".
            filename.deleteCharAt(filename.length() - 1);
        } else if (filename.length() == 0) {
            // A key whose components all have empty values cannot name a file.
            throw new XMLException("Invalid filename components specified, key='" + key + "'");
        }

        StringBuilder pathname = new StringBuilder();
        pathname.append(entityName);
        // A "/" is added only when the key part doesn't already start with one. For example,
        // "Item" with "A-B" and ".xml" gives "Item/A-B.xml".
        if (!filename.toString().startsWith("/")) {
            pathname.append("/");
        }
        pathname.append(filename).append(extension);
        return pathname.toString();
    }

    /**
     * List all resources in the resource path (absolutePath + filePath).
     * Path that is defined as directory must end with either '/' or '\'
     *
     *
     * @param absolutePath - absolute file path
     * @param filePath - relative file path (used to specify filter for which files under the absolutePath you want
     * to get as file resources)
     * @return a collection of File Resources
     * @throws IOException - Error reading the resource or resource not exist
     */
    public static Collection<IFileResource> listFileResources(URL absolutePath, String filePath) throws IOException {
        // Try to resolve the URL directly first
        File resourceFromPath = null;

        try {
            // Tries to resolve the URL as a local file first. A URL with a non-file scheme makes
            // the File constructor throw, which is swallowed so that the jar route below is tried
            // instead.
            resourceFromPath = new File(absolutePath.toURI());
        } catch (URISyntaxException use) {
            // A URL that isn't a valid URI falls back to its raw path string.
            resourceFromPath = new File(absolutePath.getPath());
        } catch (Exception e) {
            // swallow exception and try different approach
        }

        if (resourceFromPath != null && resourceFromPath.exists() && (resourceFromPath.isDirectory() || resourceFromPath.isFile())) {

            FileResource resource = new FileResource(resourceFromPath);
            if (resourceFromPath.isDirectory()) {
                // Only a directory gets filePath as its path prefix. A single file is returned as
                // it is.
                resource.setPathPrefix(filePath);
            }

            Collection<IFileResource> files = new ArrayList<IFileResource>();
            files.add(resource);
            return files;

        } else if (absolutePath.getProtocol().startsWith("wsjar")) {
            // Treat a wsjar URL as a plain jar URL
            absolutePath = new URL("jar", null, absolutePath.getPath());
        }

        // Otherwise read the resource from the jar
        try {
            String pathStr = absolutePath.getPath();

            // A path that does not end in "/" or "\" is treated as a single jar entry. A directory
            // path, or a failure here, falls through to scanning the zip.
            if (!pathStr.endsWith("/") && !pathStr.endsWith("\\")) {
                return listFileResourcesFromJARUrl(absolutePath, filePath);
            }
        } catch (Exception ignored) {
        }

        // Reached for directory paths, and also when the single-entry lookup above throws.
        return listFileResourcesFromJAR(absolutePath, filePath);
    }

    /**
     * Returns an absolute path for the file specified by this path.
     * If this path is already an absolute path, then it is simply returned.
     *
     * @param path relative path
     * @return absolute path
     */
    public static String convertRelativeToAbsolutePath(String path) {
        return convertRelativeToAbsolutePath(path, null);
    }

    /**
     * Returns an absolute path for the file specified by this path.
     * If this path is already an absolute path, then it is simply returned.
     *
     * @param pathToTest the path to test. if this string passed is a relative path, then returns an absolute path
     * @param rootPath   if not null and not zero length, used as a subdirectory under application home directory
     * @return absolute path
     */
    public static String convertRelativeToAbsolutePath(String pathToTest, String rootPath) {
        String path = pathToTest;
        // A path is treated as absolute when it starts with "/" or "\", or when its second
        // character is ":" as in a drive letter such as "C:". Anything else is prefixed with the
        // application home.
        if (!path.startsWith("/") && !path.startsWith("\\") &&
                (path.length() < 2 || !path.substring(1, 2).equals(":"))) {
            String rootDir = PropertyRegistry.getApplicationHome();
            // A separator is added only when one is missing, so "home" and "home/" both give
            // "home/<path>".
            if (!rootDir.endsWith("\\") && !rootDir.endsWith("/")) {
                rootDir += File.separator;
            }

            // The optional root path becomes a sub-directory of the application home, with a
            // separator added after it when needed.
            if (StringUtils.notEmpty(rootPath)) {
                rootDir += rootPath;
                if (!rootDir.endsWith("\\") && !rootDir.endsWith("/")) {
                    rootDir += File.separator;
                }
            }

            path = rootDir + path;
        }
        return path;
    }

    /**
     * Get string representation of the file encoding
     *
     * @return fall back on UTF-8 if a string representation can not be determined
     */
    public static String getFileEncoding() {
        // The encoding is cached after the first successful lookup.
        if (fileEncoding != null) {
            return fileEncoding;
        }
        try {
            // The property lookup can throw, for example under a security manager. In that case
            // this falls back to UTF-8 below.
            fileEncoding = System.getProperty("file.encoding");
        }
        catch (Throwable e) {
        }
        // An empty or absent property returns UTF-8 without caching it, so the property is looked
        // up again on the next call.
        if (StringUtils.isEmpty(fileEncoding)) {
            return StandardCharsets.UTF_8.name();
        }
        return fileEncoding;
    }

    /**
     * Check whether an url is a jar resource url
     * @param resourceUrl url to analyse
     * @return true or false
     */
    public static boolean isJarUrl(URL resourceUrl) {
        if (jarFilePattern == null) {
            // The compiled pattern is cached in a static field on first use.
            jarFilePattern = Pattern.compile("jar:file:(\\p{Graph})*.jar!(\\p{Graph})*");
        }
        // find() is used, so the pattern may match anywhere in the external form of the URL.
        Matcher findMatch = jarFilePattern.matcher(resourceUrl.toExternalForm());
        return findMatch.find();
    }

    /**
     * Split jar resource URL to jar file part and zip entry part.
     *
     * @param resourceUrl url to split
     * @return null if the url is not a jar resource url, otherwise return array with two elements:
     * first element is the string between 'file:' and '.jar!/' (decoded) - jar file part
     * second element is the string after the '.jar!/' - entry part
     */
    public static String[] splitJarUrl(URL resourceUrl) {
        // Returns null only for a URL that isn't a jar resource URL.
        if (isJarUrl(resourceUrl)) {
            // Both elements are null until they are filled in below.
            String[] result = new String[2];
            if (jarExtractPattern == null) {
                jarExtractPattern = Pattern.compile("jar:file:(\\p{Graph})*.jar");
            }

            if (jarSplitPattern == null) {
                File[] roots = File.listRoots();
                // A single root of "/" means a Unix-like file system, where the absolute jar path
                // starts with "/". Splitting on "jar:file:" then keeps that leading slash in the
                // jar file path.
                if (roots != null && roots.length == 1 && roots[0].getAbsolutePath().equals("/")) {
                    jarSplitPattern = "jar:file:";
                } else {
                    // don't accept just 'jar:file:' as this sort of url is used by WAS and Oracle
                    // to denote paths to nested Jar files
                    jarSplitPattern = "jar:file:/";
                }
            }

            Matcher extractMatch = jarExtractPattern.matcher(resourceUrl.toExternalForm());

            if (extractMatch.find()) {
                String jarFileName = extractMatch.group(0);
                jarFileName = jarFileName.replace("\\", "/");

                // For example, "jar:file:/opt/a.jar" split on "jar:file:" gives ["",
                // "/opt/a.jar"]. Element 1 is the jar file path, so a split that yields only one
                // element leaves result[0] null.
                String[] urlSplitArray = jarFileName.split(jarSplitPattern);
                // The jar file part is used as a regex in this split. Element 1 is whatever
                // follows "<jar>!/", which is the entry name.
                String[] zipEntry = resourceUrl.toExternalForm().replace("\\", "/")
                        .split(Pattern.quote(jarFileName + "!/"));

                if (urlSplitArray.length > 1) {
                    try {
                        // The jar path is URL-decoded, so "%20" becomes a space, using the
                        // platform file encoding, or UTF-8 when that encoding is unknown.
                        String absolutePath = URLDecoder.decode(urlSplitArray[1], getFileEncoding());
                        result[0] = absolutePath;
                        if (zipEntry.length > 1) {
                            result[1] = zipEntry[1];
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            // When the URL looks like a jar URL but cannot be split, both elements may still be
            // null. Callers must check the elements, not only whether the array is null.
            return result;
        } else {
            return null;
        }
    }

    /**
     * Fast copy data from a source to target channel.
     *
     * If neither channel is a file channel, the data is copied through a direct buffer.
     *
     * @param src   Source of the data
     * @param dest  Target of the data
     * @param count number of bytes to copy between source and target
     * @throws IOException
     */

    public static void fastChannelCopy(ReadableByteChannel src, WritableByteChannel dest, int count) throws IOException {
        if (src instanceof FileChannel) {
            ((FileChannel) src).transferTo(0, count, dest);
            return;
        } else if (dest instanceof FileChannel) {
            ((FileChannel) dest).transferFrom(src, 0, count);
            return;
        }

        final ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
        // This loop copies until end of stream and ignores count. Only the FileChannel branches
        // above are limited to count bytes.
        while (src.read(buffer) != -1) {
            // prepare the buffer to be drained
            buffer.flip();
            // write to the channel, may block
            dest.write(buffer);
            // If partial transfer, shift remainder down
            // If buffer is empty, same as doing clear()
            buffer.compact();
        }
        // After the last read, the buffer is in fill mode and may still hold bytes that an earlier
        // partial write left behind. Flipping it and draining it below makes sure those bytes
        // reach dest.
        buffer.flip();
        // EOF will leave buffer in fill state
        while (buffer.hasRemaining()) {
            dest.write(buffer);
        }
    }

    /**
     * Returns the uploaded file with the given UUID from the upload directory for the given upload time.
     *
     * @param uuid        the uuid of the file to fetch
     * @param uploadTime  the upload date time of the file - may be null
     * @return A file resource for the uploaded file
     * @throws FileNotFoundException if the specified uuid does not correspond to an uploaded file
     */
    public static FileResource getUploadedFile(String uuid, Date uploadTime) throws FileNotFoundException {
        String basePath = getUploadDirectory(uploadTime);

        File file = new File(basePath + File.separator + uuid);
        // The containment check runs before exists(), so a uuid that climbs out of the upload
        // directory is rejected whether or not the target exists.
        if (isWithinDirectory(file, basePath) && file.exists()) {
            return new FileResource(file);
        }

        throw new FileNotFoundException("File with uuid '"+uuid+"' does not exist in the upload root");

    }

    private static boolean isWithinDirectory(File file, String basePath) {
        try {
            // Paths are made absolute and normalised before comparing, so "." and ".." segments
            // are resolved and the startsWith test compares whole path elements rather than
            // characters.
            Path base = new File(basePath).toPath().toAbsolutePath().normalize();
            Path target = file.toPath().toAbsolutePath().normalize();
            // The base directory itself does not count as inside, so an empty or "." uuid cannot
            // resolve to the upload directory. Because both paths are normalised first, a uuid
            // such as "../x" resolves outside the base and is rejected here.
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * @param date date for the file containing sub-directory
     * @return the path within the application home where upload files should be saved
     */
    public static String getUploadDirectory(Date date) {
        // The resolved root is cached in a static field and read from configuration only once.
        if (uploadRoot == null) {
            uploadRoot = PropertyRegistry.getCoreConfigs().getUploadHome();
            // An empty configured upload home falls back to the "UploadedFiles" folder under the
            // application home.
            if (uploadRoot == null || uploadRoot.length() == 0) {
                uploadRoot = PropertyRegistry.getApplicationHome() + File.separator + UPLOADED_FILES_ROOT;
            }
        }
        return getUploadDirectory(uploadRoot, date);
    }

    /**
     * @param uploadRoot normal prefix of the files to upload
     * @param date date for the file containing sub-directory, may be null
     * @return the path within the upload root where upload files should be saved
     */
    public static String getUploadDirectory(String uploadRoot, Date date) {
        String basePath = uploadRoot;
        if (date != null) {


            // Uses the default time zone, so the same instant can map to a different day folder on
            // a host with a different time zone.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // Calendar.MONTH is zero-based, so a date in January gives a month folder of 0. For
            // example, 5 March 2024 gives root/2024/2/5.
            basePath = basePath + File.separator
                    + cal.get(Calendar.YEAR) + File.separator
                    + cal.get(Calendar.MONTH) + File.separator
                    + cal.get(Calendar.DAY_OF_MONTH);
        }
        return basePath;
    }

    /**
     * List content from jar file
     *
     * @param resourceUrl     - url to the jar file
     * @param contextFilePath - extracted context path of the file
     * @return a collection of File Resources
     * @throws IOException - cannot find the resource in jar
     */
    private static Collection<IFileResource> listFileResourcesFromJARUrl(URL resourceUrl, String contextFilePath) throws IOException {
        URLConnection urlConnection = resourceUrl.openConnection();
        InputStream is = urlConnection.getInputStream();
        // Reading one byte forces the connection to open, which is what makes the jar entry and
        // jar file available. A missing entry fails here with an IOException.
        is.read();
        is.close();

        if (urlConnection != null && urlConnection instanceof JarURLConnection) {
            JarURLConnection jarURLConnection = (JarURLConnection) urlConnection;
            JarEntry entry = jarURLConnection.getJarEntry();
            // The resource is built from the jar file's name on disk, with the entry set
            // afterwards.
            JarFileResource jarFileResource = new JarFileResource(new File(jarURLConnection.getJarFile().getName()));
            jarFileResource.setJarEntry(entry);
            Collection<IFileResource> files = new ArrayList<IFileResource>();
            files.add(jarFileResource);
            return files;
        } else {
            throw new IOException("Can not open jar entry from URL:" + resourceUrl.toString());
        }
    }

    /**
     * List content from a jar file
     *
     * @param resourceUrl     - url to the jar file
     * @param contextFilePath - extracted context path of the file
     * @return a collection of File Resources
     * @throws IOException - cannot find the resource in a jar
     */
    private static Collection<IFileResource> listFileResourcesFromJAR(URL resourceUrl, String contextFilePath) throws IOException {
        if (jarListFilePattern == null) {
            // The compiled pattern is cached in a static field on first use.
            jarListFilePattern = Pattern.compile("jar:file:(\\p{Graph})*.*!/(\\p{Graph})*");
        }
        Matcher findMatch = jarListFilePattern.matcher(resourceUrl.toExternalForm());
        Collection<IFileResource> files = new ArrayList<IFileResource>();
        if (findMatch.find()) {
            String path = resourceUrl.getPath();

            // Split the path between parent file(or directory) and (path to) child file.
            String[] chunks = path.split("!/", 2);

            // A single chunk means the path contains no "!/" separator.
            if (chunks.length == 1) {
                throw new MalformedURLException("Url does not contain a '!' character: " + resourceUrl);
            }

            String file = chunks[0];
            File jarAbsoluteFile = null;
            try {
                URI absolutePath = new URI(file);
                jarAbsoluteFile = new File(absolutePath);
            } catch (URISyntaxException uriFailure) {
                throw (IOException) (new IOException("The url part of the jar resource could not be resolved to a valid file in this file system: " + file)).initCause(uriFailure);
            }

            // If the URI form does not name an existing file, this falls back to the raw path
            // string.
            if (jarAbsoluteFile != null && !jarAbsoluteFile.exists()) {
                jarAbsoluteFile = new File(file);
            }
            // The zip file is closed when the loop ends, on success or failure.
            try (ZipFile zipFile = new ZipFile(jarAbsoluteFile)){
                for (Enumeration<? extends ZipEntry> zipEntries = zipFile.entries(); zipEntries.hasMoreElements(); ) {
                    ZipEntry entry = zipEntries.nextElement();
                    String jarEntryName = entry.getName();
                    // if entry is a directory and path doesn't end with '/' or '\' add a '/'
                    String matchPatternString = null;
                    // Directory entries in a zip are named with a trailing "/". Adding one to the
                    // requested path lets "dir" match the entry "dir/".
                    if (entry.isDirectory()
                            && (!contextFilePath.endsWith("/") && !contextFilePath.endsWith("\\"))) {
                        matchPatternString = contextFilePath + "/";
                    } else {
                        matchPatternString = contextFilePath;
                    }

                    // Only an exact name match is collected, so the result holds at most the
                    // entries equal to the requested path, not their children.
                    if (jarEntryName.equals(matchPatternString)) {
                        JarFileResource resource = new JarFileResource(jarAbsoluteFile);
                        resource.setJarEntry(entry);
                        if (entry.isDirectory()) {
                            resource.setPathPrefix(contextFilePath);
                        }
                        files.add(resource);
                    }
                }
            } catch (IOException e) {
                // Read failures are rethrown with the jar path in the message and the original
                // exception as the cause.
                throw (IOException) (new IOException("Error reading zip file. Resource: " + file)).initCause(e);
            }
        }
        return files;
    }

    /**
     * Write an OMElement to a file.
     * @param element the OMElement to write
     * @param dir     the directory to write the file to
     * @param fileName name of the file
     * @throws XMLStreamException
     * @throws IOException
     */
    public static void writeOMElementToFile(OMElement element, File dir, String fileName) throws XMLStreamException,
            IOException {
        StringWriter xml = new StringWriter();
        if (element != null) {
            element.serialize(xml);
        }
        File tempFile = new File(dir, fileName);
        // A null element writes an empty file.
        writeStringToFile(tempFile, xml.toString(), false);
    }

    /**
     * Write a string to a file using UTF-8 encoding.
     * The String is simply encoded to bytes and written out to the file.
     * @param file   the file to write to
     * @param data   the String to write
     * @param append true to append to existing file
     * @throws IOException if unable to write file
     */
    public static void writeStringToFile(File file, String data, boolean append) throws IOException {
        // Always encodes as UTF-8, whatever the platform encoding.
        writeBytesToFile(file, data.getBytes(StandardCharsets.UTF_8), append);
    }

    /**
     * Write a string to a file using any encoding.
     * The String is simply encoded to bytes and written out to the file.
     * @param file   the file to write to
     * @param data   the String to write
     * @param append true to append to existing file
     * @param enc    encoding used for encode the String (e.g. UTF-8)
     * @throws IOException if unable to write file or the encoding is unsupported
     */
    public static void writeStringToFile(File file, String data, boolean append, String enc) throws IOException {
        // Throws UnsupportedEncodingException, an IOException, for an unknown encoding name.
        writeBytesToFile(file, data.getBytes(enc), append);
    }

    /**
     * Write a byte array to a file.
     * @param file the file to write to
     * @param data the bytes
     * @throws IOException
     */
    public static void writeBytesToFile(File file, byte[] data) throws IOException {
        writeBytesToFile(file, data, false);
    }

    /**
     * Write a byte array to a file.
     * @param file  the file to write to
     * @param data  the bytes
     * @param append true to append to existing file
     * @throws IOException
     */
    public static void writeBytesToFile(File file, byte[] data, boolean append) throws IOException {
        // With append false, an existing file is truncated.
        try (FileOutputStream fos = new FileOutputStream(file, append)) {
            fos.write(data);
        }
    }
    /**
     * Read a file to a String using the default encoding.
     * Bytes from the file are decoded to a string using the file encoding string.
     * In addition, surrounding whitespace is trimmed from the resulting string.
     *
     * @param file the file to read from
     * @return the contents of the file
     * @throws IOException if unable to read file
     */
    public static String readFileToString(File file) throws IOException {
        // Uses the platform encoding, keeps any byte order mark, and trims the result.
        return readFileToString(file, false, getFileEncoding(), true);
    }

    /**
     * Read a file to a String using the supplied encoding.
     * Bytes from the file are decoded to a string using the supplied encoding.
     *
     * @param file          the file to read from
     * @param removeUTF8Marker removes a UTF8 marker from the start of a file
     * @param encoding      the encoding to use to decode the file into a string
     * @param trim          if true strip surrounding whitespace from the string
     * @return the contents of the file
     * @throws IOException if unable to read file or the encoding is unsupported
     */
    public static String readFileToString(File file, boolean removeUTF8Marker, String encoding, boolean trim) throws IOException {
        String s = null;
        byte[] byteArray = getBytes(file);
        if (removeUTF8Marker) {
            // Skip the UTF-8 byte order mark (EF BB BF) if present
            if ((byteArray.length >= 3) && (byteArray[0] == (byte) -17) && (byteArray[1] == (byte) -69) && (byteArray[2] == (byte) -65)) {
                // Decoding starts at offset 3, so a file holding only the mark yields an empty
                // string rather than one invisible leading character.
                s = new String(byteArray, 3, byteArray.length - 3, encoding);
            } else {
                s = new String(byteArray, encoding);
            }
        } else {
            s = new String(byteArray, encoding);
        }

        if (trim) {
            // trim removes leading and trailing characters up to U+0020, which includes whitespace
            // and control characters.
            s = s.trim();
        }

        return s;
    }

    /**
     * Performs a recursive file delete without any type of performance optimisation.
     *
     * @param file file or directory to delete
     * @see #simpleDeleteFile(File, Set)
     */
    public static void simpleDeleteFile(File file) {

        if (file == null)
            return;

        if (!file.exists())
            return;

        if (file.isFile()) {
            // The boolean result of delete is ignored, so a failure to delete is silent.
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            String[] files = file.list();
            // list() returns null when the directory cannot be read.
            int len = files.length;

            for (int i = 0; i < len; i++) {
                simpleDeleteFile(new File(file, files[i]));
            }

            // The directory is removed only after its contents, because delete() fails on a
            // non-empty directory.
            file.delete();
            return;
        }
    }

    /**
     * Performs a recursive file delete as per {@link #simpleDeleteFile(File)}, skipping files and directories
     * whose names are to be ignored. A directory is only deleted if everything within it was deleted.
     *
     * @param file
     * @param ignorePaths if not null, names of files and directories that are not deleted
     * @return true if directory/file was deleted, false if a file within the file list could not be deleted
     * @see #simpleDeleteFile(File)
     */
    public static boolean simpleDeleteFile(File file, Set<String> ignorePaths) {
        if (file == null)
            return true;

        if (!file.exists())
            return true;

        // An ignored name returns false, and that stops every parent directory of the ignored item
        // from being deleted.
        if (ignorePaths != null && ignorePaths.contains(file.getName()))
            return false;

        if (file.isFile()) {
            file.delete();
            return true;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            boolean deleteParent = true;
            // listFiles() returns null when the directory cannot be read.
            int len = files.length;
            for (int i = 0; i < len; i++) {
                boolean deleted = simpleDeleteFile(files[i], ignorePaths);
                // Every child is visited even after one has failed, so all deletable files are
                // still removed.
                deleteParent = deleteParent && deleted;
            }

            // The parent is only removed when every child reported success. The delete result
            // itself is not checked.
            if (deleteParent)
                file.delete();

            return deleteParent;
        }

        // Reached for something that exists but is neither a file nor a directory.
        return true;

    }


    /**
     * Performs a simple make dir.
     *
     * @param dir directory to make
     */
    public static void simpleMakeDir(File dir) {

        if (dir == null)
            return;

        // Returns early when the directory already exists. mkdirs creates any missing parents, and
        // its result is not checked.
        if (dir.isDirectory())
            return;

        dir.mkdirs();

    }


    /**
     * Performs a simple copy file, as per {@link #copyFile(File, File)}.
     *
     * @param src  source file to be copied
     * @param dest destination of the source file to be copied
     * @throws IOException
     */
    public static void simpleCopyFile(File src, File dest) throws IOException {
        copyFile(src, dest);
    }

    /**
     * Copy a given source file or directory to a destination file or directory
     *
     * @param src  source file or directory
     * @param dest destination file or directory
     * @throws IOException
     */
    public static void copyFile(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            // create the directory in the destination
            if (!dest.exists()) {
                // Uses mkdir, not mkdirs, so the parent of dest must already exist.
                dest.mkdir();
            }

            // list all the directory contents
            String files[] = src.list();

            for (String file : files) {
                // construct the src and dest file structure
                File srcFile = new File(src, file);
                File destFile = new File(dest, file);
                // recursive copy
                copyFile(srcFile, destFile);
            }
        } else {
            // if file, then copy it
            // Use bytes stream to support all file types
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(dest)){

                byte[] buffer = new byte[1024];

                int length;
                //copy the file content in bytes
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
        }
    }

    /**
     * Close a reader
     *
     * @param in reader to close
     * @return true if reader was closed or null, false if an exception occurred while closing
     */
    public static boolean safeClose(Reader in) {
        if (in == null)
            return true;

        try {
            in.close();
            return true;
        } catch (IOException e) { // NOSONAR
            // swallow
        }

        return false;
    }

    /**
     * Close a writer
     *
     * @param out writer to close
     * @return true if writer was closed or null, false if an exception occurred while closing
     */
    public static boolean safeClose(Writer out) {
        if (out == null)
            return true;

        try {
            out.close();
            return true;
        } catch (IOException e) { // NOSONAR
            // swallow
        }

        return false;
    }

    /**
     * Close an input stream
     *
     * @param in input stream to close
     * @return true if input stream was closed or null, false if an exception occurred while closing
     */
    public static boolean safeClose(InputStream in) {
        if (in == null)
            return true;

        try {
            in.close();
            return true;
        } catch (IOException e) { // NOSONAR
            // swallow
        }

        return false;
    }

    /**
     * Close an output stream.
     *
     * @param out output stream to close
     * @return true if output stream was closed or null, false if an exception occurred while closing
     */
    public static boolean safeClose(OutputStream out) {
        if (out == null)
            return true;

        try {
            out.close();
            return true;
        } catch (IOException e) { // NOSONAR
            // swallow
        }

        return false;
    }

    /**
     * <p>
     * Removes specified segment from start of path, together with a directly following '/' or '\'.
     * This is a plain string operation and ignores path canonicalness of the parameters.
     * </p>
     *
     * @param path        normal path.For example, contextpath
     * @param removeSegment segment, path to remove
     * @return string without specified segment
     */
    public static String stripPathSegment(String path, String removeSegment) {
        // Matches on a plain prefix, so removing "ab" from "abc/d" gives "c/d".
        if (path.startsWith(removeSegment)) {
            String strippedPath = path.substring(removeSegment.length());
            if (strippedPath.length() == 0) {
                return "";
            } else {
                char leadingChar = strippedPath.charAt(0);

                // Only a single leading separator is removed after the segment.
                if (leadingChar == '\\' || leadingChar == '/') {
                    return strippedPath.substring(1);
                } else {
                    return strippedPath;
                }
            }
        }

        return path;
    }

    /**
     * Returns a File object for a relative directory, but immediately
     * checks to ensure the directory exists, creating it if necessary.
     * <p>
     * It *will* throw if the provided relativeDirectoryName goes outside the application home.
     *
     * @param relativeDirectoryName
     * @return File
     */
    public static File ensureParentDirectoryExists(String relativeDirectoryName) {

        File tempDir =  new File(PropertyRegistry.getApplicationHome(), relativeDirectoryName);

        // Compare normalised paths so that ".." segments cannot leave the application home
        Path homePath = new File(PropertyRegistry.getApplicationHome()).toPath().toAbsolutePath().normalize();
        // Path.startsWith compares whole name elements, so a sibling such as "home2" does not
        // count as inside "home". The home directory itself passes, so an empty relative name
        // returns the application home.
        if (!tempDir.toPath().toAbsolutePath().normalize().startsWith(homePath)) {

            throw new IllegalArgumentException("Not allowed to access outside the data directory.");
        }

        if (!tempDir.exists()) {

            // mkdirs creates any missing parents, and its result is not checked.
            tempDir.mkdirs();
        }

        return tempDir;
    }

    /**
     * Match directories only
     */
    public static class DirectoryFileFilter implements FileFilter {
        public boolean accept(File pathname) {
            return (pathname.isDirectory());
        }
    }

    /**
     * Match all files except directories
     */
    public static class FileOnlyFileFilter implements FileFilter {
        public boolean accept(File pathname) {
            return (pathname.isFile());
        }
    }

    /**
     * Match all files with certain extensions
     */
    public static class ExtensionFileFilter implements FileFilter {
        private String[] extensions;

        public ExtensionFileFilter(String extension) {
            this.extensions = new String[]{extension};
        }

        public ExtensionFileFilter(String[] extensions) {
            this.extensions = extensions;
        }

        public boolean accept(File pathname) {
            boolean match = false;
            for (String extension : extensions) {
                // The match ignores case. Extensions are compared without adding a dot, so "xml"
                // also matches "fooxml".
                if (pathname.getName().toUpperCase().endsWith(extension.toUpperCase())) {
                    match = true;
                }
            }
            return match;
        }
    }

    public static class FileListFilter implements FilenameFilter {
        private String filespec;
        private String prefix = null;
        private String suffix = null;

        public FileListFilter(String filespec) {
            // Matching ignores case. Only the first "*" acts as a wildcard, and any later "*" is
            // matched literally in the suffix.
            this.filespec = filespec.toLowerCase();
            int asterisk = this.filespec.indexOf('*');
            if (asterisk != -1) {
                prefix = this.filespec.substring(0, asterisk);
                suffix = this.filespec.substring(asterisk + 1);
            }
        }

        public boolean accept(File directory, String filename) {
            filename = filename.toLowerCase();
            if (prefix != null) {
                // Prefix and suffix are tested separately, so they may overlap. For example,
                // "ab*ba" accepts "aba".
                return filename.startsWith(prefix) && filename.endsWith(suffix);
            } else {
                return filename.equals(filespec);
            }
        }
    }
    private static String uploadRoot;
    private static String jarSplitPattern;
    private static Pattern jarExtractPattern;


    private static Pattern jarFilePattern;
    private static Pattern jarListFilePattern;

    private static String fileEncoding;
}
