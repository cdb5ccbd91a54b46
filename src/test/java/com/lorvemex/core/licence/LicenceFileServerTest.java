package com.lorvemex.core.licence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The licence written to the configured licence file is read back with its properties, which
 * cannot then be changed.
 */
class LicenceFileServerTest
{
	@Test
	void licenceIsSavedToAndLoadedFromTheLicenceFile() throws Exception
	{
		Licence licence = new Licence();
		licence.setLicenceId("L-1");
		licence.setInstallationId("install-1");
		licence.setProperties(Map.of("maxUsers", "5"));
		// The licence file's folder is made so that the save has somewhere to write.
		new File(PropertyRegistry.getLicenceFilename()).getParentFile().mkdirs();
		LicenceFileServer server = new LicenceFileServer();
		server.save(licence);
		// read the file, not the cached copy
		CacheManager.removeCacheEntity("licenceCache", Licence.ENTITY_QNAME);
		ILicence read = server.load(null, LockType.READ_LOCK);
		assertEquals("install-1", read.getInstallationId());
		assertEquals("5", read.getProperty("maxUsers"));
		// Properties read back from the file must not be changeable.
		assertThrows(UnsupportedOperationException.class, () -> read.getProperties().put("maxUsers", "9"));
		// The saved licence is removed so that later tests do not find it.
		server.deleteAll();
	}
}
