package com.lorvemex.core.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.EntityMappingServer;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/**
 * The mapping manager finds an entity's mapping in the data home's file store, where the mapping
 * server keeps it; with no stored mapping and no database server for the entity the lookup fails.
 */
class MappingManagerTest
{
	@Test
	void findsTheStoredMapping() throws Exception
	{
		// The setting is saved so the finally block can restore it for other tests.
		String dataHomeSetting = PropertyRegistry.getCoreConfigs().getProperty("Common.ApplicationDataHome");
		try
		{
			// A data home of its own, emptied first, so only the mapping saved here can be found.
			PropertyRegistry.getCoreConfigs().setProperty("Common.ApplicationDataHome", PropertyRegistry.getApplicationHome() + "/Data/MappingTest");
			FileUtils.delete(new File(PropertyRegistry.getApplicationDataHome()));
			QName order = new QName("urn:acme", "order");
			QName note = new QName("urn:acme", "note");
			EntityMapping mapping = new EntityMapping();
			mapping.setMappedEntityQName(order);
			mapping.setTableName("Orders");
			EntityMappingServer.getServer().save(mapping);

			assertEquals("Orders", MappingManager.getInstance().getMapping(order).getTableName());
			// No mapping is stored for note and no database server is set up for it, so the lookup
			// fails with the NoDatabaseServer code.
			assertEquals("NoDatabaseServer", assertThrows(DatabaseException.class, () -> MappingManager.getInstance().getMapping(note)).getErrorCode());
		}
		finally
		{
			PropertyRegistry.getCoreConfigs().setProperty("Common.ApplicationDataHome", dataHomeSetting);
		}
	}
}
