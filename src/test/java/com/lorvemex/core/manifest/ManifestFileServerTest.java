package com.lorvemex.core.manifest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.Version;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.VersionsHelper;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The manifest file in the application home, saved through ManifestFileServer, gives the primary
 * version the web app's deployment listener logs at start.
 */
class ManifestFileServerTest
{
	@Test
	void primaryVersionComesFromTheSavedManifest() throws Exception
	{
		File file = new File(PropertyRegistry.getApplicationHome(), "manifest.xml");
		try
		{
			Manifest manifest = new Manifest();
			manifest.setVersion("lorvemex-old", Version.getInstance("1.9"));
			manifest.setVersion("lorvemex-app", Version.getInstance("2.3.1"));
			ManifestFileServer.save(manifest);
			VersionsHelper.setPrimaryVersion(null);
			assertEquals("2.3.1", VersionsHelper.getPrimaryVersionString());
		}
		finally
		{
			file.delete();
			VersionsHelper.setPrimaryVersion(null);
		}
	}
}
