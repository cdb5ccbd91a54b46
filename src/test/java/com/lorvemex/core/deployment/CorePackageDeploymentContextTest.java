/*
 * Exercises CorePackageDeploymentContext with real files that it creates under the build's target
 * folder and under the application's temporary folder. One test looks a resource up through a
 * class loader rooted at a folder with a space in its name. The other hands cleanupFile one file
 * inside the temporary folder and one in a sibling folder beside it.
 */
package com.lorvemex.core.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

/**
 * Package files on disk are handed out as they are, also under a folder with a space in its
 * name, and cleaning up removes the temporary copies but nothing outside the temporary folder.
 */
class CorePackageDeploymentContextTest
{
	@Test
	void findsAFileUnderAFolderWithASpace() throws Exception
	{
		File file = new File("target/space test/META-INF/res/a.xml").getAbsoluteFile();
		file.getParentFile().mkdirs();
		file.createNewFile();
		// The null parent keeps the loader from reaching the test class path, so the lookup can
		// only find the file under the folder with the space.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { new File("target/space test").getAbsoluteFile().toURI().toURL() }, null))
		{
			// The lookup names only res/a.xml while the file lies under META-INF, so the context
			// must resolve the name below META-INF.
			Iterator<File> files = new CorePackageDeploymentContext(loader).getFileIterator("res/a.xml");
			assertEquals(file, files.next());
		}
	}

	@Test
	void cleanupKeepsFilesOutsideTheTemporaryFolder() throws Exception
	{
		String temp = PropertyRegistry.getApplicationHome() + File.separator + PropertyRegistry.getCoreConfigs().getProperty("Common.TemporaryFolder", "temp");
		// temp + "Kept" is a sibling folder whose path string begins with the temporary folder's
		// path, yet the folder lies outside it.
		File outside = new File(temp + "Kept", "folder/a.xml");
		File copy = new File(temp, "copy/a.xml");
		for (File file : new File[] { outside, copy })
		{
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		CorePackageDeploymentContext context = new CorePackageDeploymentContext(getClass().getClassLoader());
		context.cleanupFile(outside);
		context.cleanupFile(copy);
		assertTrue(outside.exists());
		// The copy's parent folder is expected to be gone as well, not only the file.
		assertFalse(copy.getParentFile().exists());
	}
}
