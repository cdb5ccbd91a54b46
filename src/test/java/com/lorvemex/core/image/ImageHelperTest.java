/*
 * Checks ImageHelper against real files. Repeated loads from the image directory under a temporary
 * data home must leave the process's count of open file descriptors unchanged. Bytes that no image
 * reader recognises give no icon and come back unchanged as their own thumbnail. The data home is
 * redirected through a core config property, which is saved before the test and restored after it.
 */
package com.lorvemex.core.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.lorvemex.core.utilities.PropertyRegistry;

/**
 * Images loaded by ImageHelper from the image directory.
 */
class ImageHelperTest
{
	private static final String DATA_HOME_OVERRIDE = "Common.ApplicationDataHomeOverride";

	@Test
	void loadingImageFilesLeavesNoFileOpen() throws Exception
	{
		Path home = Files.createTempDirectory("images");
		// The old value is kept so it can be restored in finally, where null becomes an empty
		// string.
		String override = PropertyRegistry.getCoreConfigs().getProperty(DATA_HOME_OVERRIDE);
		PropertyRegistry.getCoreConfigs().setProperty(DATA_HOME_OVERRIDE, home.toString());
		try
		{
			Path dir = Files.createDirectories(home.resolve(ImageHelper.IMAGES_SUB_DIR).resolve("logos"));
			// A 2 by 2 PNG is written as logos/shop.png under the image directory, the file that
			// the key names.
			ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("shop.png").toFile());
			ImageKey key = new ImageKey("shop", "logos", "png");

			// The count is taken before the loop, so any descriptor left open by the twenty loads
			// would raise the later count.
			long openFiles = countOpenFiles();
			for (int i = 0; i < 10; i++)
			{
				assertNotNull(ImageHelper.loadImageFile(key, "png"));
				assertNotNull(ImageHelper.loadImage(key, "png"));
			}
			assertEquals(openFiles, countOpenFiles());
		}
		finally
		{
			PropertyRegistry.getCoreConfigs().setProperty(DATA_HOME_OVERRIDE, override == null ? "" : override);
		}
	}

	@Test
	void iconWhoseDataNoReaderRecognisesIsNotLoaded() throws Exception
	{
		Path file = Files.createTempFile("icon", ".png");
		Files.write(file, "not an image".getBytes(StandardCharsets.UTF_8));
		try
		{
			// The file has a .png suffix but text content, so loading it gives null.
			assertNull(ImageHelper.getInstance().loadIcon(null, null, file.toAbsolutePath().toString(), false));
		}
		finally
		{
			Files.delete(file);
		}
	}

	@Test
	void thumbnailOfDataNoReaderRecognisesIsTheDataItself() throws Exception
	{
		byte[] data = "not an image".getBytes(StandardCharsets.UTF_8);
		// assertSame requires the very input array back, not a copy.
		assertSame(data, ImageHelper.getInstance().generateThumbnail(data, 16, 16, "png"));
	}

	/**
	 * Counts the entries of the Linux path /proc/self/fd, one per open descriptor. The listing's
	 * own descriptor is included in both counts, so it cancels out.
	 */
	private static long countOpenFiles() throws IOException
	{
		try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd")))
		{
			return descriptors.count();
		}
	}
}
