/*
 * Checks the manifest's path from the application home to the version helper, and through the XML
 * serializers. The first test saves a manifest holding two application versions, resets the
 * helper's primary version to null and expects 2.3.1 for lorvemex-app. Its finally block deletes
 * the file and resets the helper again, so later tests start without either. The third test puts a
 * directory where the file goes, so the save must fail.
 */
package com.lorvemex.core.manifest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorvemex.core.Version;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.VersionsHelper;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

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

	@Test
	void systemVersionSurvivesXmlRoundTrip() throws Exception
	{
		Manifest manifest = (Manifest) XMLDeserializerUtil.getInstance().createFromXML(
			"<core:manifest xmlns:core=\"http://www.lorvemex.com/core\"><core:version>8.0</core:version>"
			+ "<core:version applicationId=\"app\">7.1</core:version></core:manifest>");
		String xml = XMLSerializerUtil.getInstance().getXML(manifest);
		Manifest read = (Manifest) XMLDeserializerUtil.getInstance().createFromXML(xml);
		// The version element without applicationId is returned for an id with no entry of its
		// own, such as other, and this must still hold after the serializer writes it out again.
		assertEquals("8.0", read.getVersion("other").toString());
		assertEquals("7.1", read.getVersion("app").toString());
	}

	@Test
	void saveReportsAFileThatCannotBeWritten() throws Exception
	{
		File file = new File(PropertyRegistry.getApplicationHome(), "manifest.xml");
		// mkdirs makes manifest.xml a directory, so the save cannot write it as a file; delete in
		// finally removes it while it stays empty.
		file.mkdirs();
		try
		{
			assertThrows(DatabaseException.class, () -> ManifestFileServer.save(new Manifest()));
		}
		finally
		{
			file.delete();
		}
	}
}
