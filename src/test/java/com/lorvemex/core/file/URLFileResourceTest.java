/*
 * Writes one file into a JUnit temporary folder, then checks exists() on a URLFileResource for
 * that file's URL and for the URL of a file in the same folder that was never written.
 */
package com.lorvemex.core.file;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A URL resource exists only when its target can be read. */
public class URLFileResourceTest
{
	@Test
	public void missingTargetDoesNotExist(@TempDir Path dir) throws Exception
	{
		// writeString returns the path, so the file is on disk before its URL is built.
		File present = Files.writeString(dir.resolve("present.txt"), "x").toFile();
		assertTrue(new URLFileResource(present.toURI().toURL()).exists());
		assertFalse(new URLFileResource(new File(dir.toFile(), "missing.txt").toURI().toURL()).exists());
	}
}
