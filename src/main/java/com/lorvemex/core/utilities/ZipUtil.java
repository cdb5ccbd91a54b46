/*
 * Builds zip archives from a file or directory tree and extracts zip archives into a directory.
 * The public archive overloads turn paths into File objects and default flattenRoot to false. They
 * all end in the File-based archive, which checks its preconditions, opens one ZipOutputStream and
 * hands it to the recursive private archive, which writes directory entries and file contents.
 * extract reads entries in order from a ZipInputStream. For each entry it calls newFile, which
 * resolves the entry under the target directory, rejects paths that resolve outside it and creates
 * the needed folders, and then it copies the file bytes.
 */
package com.lorvemex.core.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Only static methods are used; the private constructor means no instance can be created outside
 * this class.
 */
public class ZipUtil extends BaseZipUtil {

  /**
   * Entry names use a forward slash whatever File.separator is, and a trailing slash is what marks
   * a directory entry.
   */
  private static final String ZIP_PATH_SEPARATOR = "/";

  private ZipUtil() {
    super();
  } // --------------------------------------------------------------------

  // -----------------------------------------------------------------------
  public static void archive(final String sourceFilePath, final String targetFilePath)
      throws IOException {

    // With flattenRoot false, the source's own name becomes the root entry of the archive.
    archive(sourceFilePath, targetFilePath, false);
  } // --------------------------------------------------------------------

  // -----------------------------------------------------------------------
  public static void archive( //
      final String sourceFilePath, //
      final String targetZipFilePath, //
      final boolean flattenRoot)
      throws IOException {

    // Relative paths resolve against the process working directory.
    final File sourceFile = new File(sourceFilePath);
    final File targetZipFile = new File(targetZipFilePath);

    archive(sourceFile, targetZipFile, flattenRoot);

  } // --------------------------------------------------------------------

  // -----------------------------------------------------------------------
  public static void archive(final File sourceFile, final File targetFile) throws IOException {

    archive(sourceFile, targetFile, false);
  } // --------------------------------------------------------------------

  // -----------------------------------------------------------------------
  public static void archive( //
      final File sourceFile, //
      final File targetZipFile, //
      final boolean flattenRoot)
      throws IOException {

    // Both checks run before the output stream is opened, so an existing target is never truncated
    // or overwritten.
    if (!sourceFile.exists()) {
      throw new IOException("Source File/Directory does not exist:" + sourceFile);
    }

    if (targetZipFile.exists()) {
      throw new IOException("Target File already exists:" + targetZipFile);
    }

    // The zip stream is closed before the file stream, so the archive's closing data is written
    // before the file is released.
    try (FileOutputStream fos = new FileOutputStream(targetZipFile)) {

      try (ZipOutputStream zipOutputStream = new ZipOutputStream(fos)) {

        // For a directory "data" holding "a.txt", flattening gives the entries "a.txt" and so on,
        // while keeping the root gives "data/" and "data/a.txt"; flattenRoot has no effect when
        // the source is a plain file.
        if (flattenRoot && sourceFile.isDirectory()) {
          // leave out top level directory
          File[] flattenedFiles = sourceFile.listFiles();
          // An empty directory with flattening produces an archive with no entries.
          for (File flattenedFile : flattenedFiles) {
            archive(flattenedFile, flattenedFile.getName(), zipOutputStream);
          }
        } else {
          // keep the top level file or directory as root entry
          archive(sourceFile, sourceFile.getName(), zipOutputStream);
        }

      }

    }
  } // --------------------------------------------------------------------

  // -----------------------------------------------------------------------
  private static void archive( //
      final File sourceFile, //
      final String fileName, //
      final ZipOutputStream zipOutputStream)
      throws IOException {

    // fileName is the entry path from the archive root, and each level of recursion appends one
    // name to it.
    if (sourceFile.isDirectory()) {

      // The check stops the separator from being added twice to a name that already ends with it.
      if (fileName.endsWith(ZIP_PATH_SEPARATOR)) {

        // directory entry name already ends with the separator
        zipOutputStream.putNextEntry(new ZipEntry(fileName));
        // Directory entries carry no data, so each one is closed at once; writing it keeps empty
        // directories in the archive.
        zipOutputStream.closeEntry();
      } else {

        // add the separator to mark a directory entry
        zipOutputStream.putNextEntry(new ZipEntry(fileName + ZIP_PATH_SEPARATOR));
        zipOutputStream.closeEntry();
      }

      // iterate through file entries
      for (File sourceChildFile : sourceFile.listFiles()) {
        // Each child is written after its parent's directory entry, depth first, in the order
        // listFiles returns.
        archive(sourceChildFile, fileName + ZIP_PATH_SEPARATOR + sourceChildFile.getName(),
            zipOutputStream);
      }
    } else {

      // handle file entry
      try (FileInputStream fis = new FileInputStream(sourceFile)) {

        // write entry
        final ZipEntry zipEntry = new ZipEntry(fileName);
        // The file entry is not closed here: the next putNextEntry or the stream close finishes
        // it.
        zipOutputStream.putNextEntry(zipEntry);

        // copy content
        final byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of file, which ends the loop; with a 1024-byte buffer it never
        // returns 0.
        while ((length = fis.read(buffer)) >= 0) {
          zipOutputStream.write(buffer, 0, length);
        }
      }

    } // end-else
  } // --------------------------------------------------------------------


  // -----------------------------------------------------------------------
  public static void extract(final String zipFilePath, final String targetDirectoryPath)
      throws IOException {

    // Only wraps the paths; all checks happen in the File overload.
    final File targetDirectory = new File(targetDirectoryPath);
    final File sourceZipFile = new File(zipFilePath);

    extract(sourceZipFile, targetDirectory);

  } // --------------------------------------------------------------------


  // -----------------------------------------------------------------------
  public static void extract(final File sourceZipFile, final File targetDirectory)
      throws IOException {

    // Only the source is checked; newFile creates the target directory when the first entry needs
    // it.
    if (!sourceZipFile.exists()) {
      throw new IOException("Source file does not exist:" + sourceZipFile.getPath());
    }

    // One buffer is reused for every entry.
    byte[] buffer = new byte[1024];

    // get the zip file content
    try (ZipInputStream zis = new ZipInputStream(new FileInputStream(sourceZipFile))) {

      // getNextEntry places the stream at the start of that entry's data and returns null once no
      // entries are left.
      ZipEntry ze = zis.getNextEntry();

      // read entry by entry from zip file
      while (ze != null) {

        // newFile has already created directories for directory entries, so they show up as
        // directories here and are skipped, as is any file entry whose path is already a directory
        // on disk.
        final File zipEntryFile = newFile(targetDirectory, ze);
        if (!zipEntryFile.isDirectory()) {

          // handle File extraction
          try (FileOutputStream fos = new FileOutputStream(zipEntryFile)) {

            int len;
            // zis.read returns only the current entry's bytes and returns -1 at that entry's end.
            while ((len = zis.read(buffer)) > 0) {
              fos.write(buffer, 0, len);
            }
          } // end-try-resources

        } // end-if-current-entry-is-a-file

        // go to next
        ze = zis.getNextEntry();
      } // end-while-more-zip-entries

      zis.closeEntry();
    } // end-try-resources-ZipInputStream

  } // --------------------------------------------------------------------


  // -----------------------------------------------------------------------
  private static File newFile(final File destinationDir, final ZipEntry zipEntry)
      throws IOException {

    // if destination directory does not exists create it
    if (!destinationDir.exists()) {
      // Runs for each entry but only does work the first time, while the directory is missing.
      destinationDir.mkdirs();
    }

    File destFile = new File(destinationDir, zipEntry.getName());

    // reject entries that would be written outside the destination directory
    final String destinationDirPath = destinationDir.getCanonicalPath();
    // The separator is appended so that a sibling such as "/tmp/out2" does not pass as inside
    // "/tmp/out". For example, the entry "../out2/x" has the canonical path "/tmp/out2/x", which
    // does not start with "/tmp/out/", so it is rejected.
    final String destinationPrefix = destinationDirPath.endsWith(File.separator)
        ? destinationDirPath : destinationDirPath + File.separator;
    // The canonical path resolves ".." segments and symbolic links before the comparison.
    final String destFilePath = destFile.getCanonicalPath();
    // The equality test accepts an entry that resolves to the destination directory itself, such
    // as "./".
    if (!destFilePath.equals(destinationDirPath) && !destFilePath.startsWith(destinationPrefix)) {
      throw new IOException("Entry is outside of the target directory:" + zipEntry.getName());
    }

    // ZipEntry.isDirectory is true when the entry name ends with "/".
    if (zipEntry.isDirectory()) {

      // create output folder
      destFile.mkdirs();
    } else {

      // there might be entries for files in folders without specific directory entries
      // for the folder existence, ensure folder structure exists in the target directory
      if (!destFile.getParentFile().exists()) {
        // destFile always lies under destinationDir at this point, so getParentFile is not null.
        destFile.getParentFile().mkdirs();
      }
    }

    return destFile;
  } // --------------------------------------------------------------------

}
