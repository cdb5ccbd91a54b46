package com.lorvemex.core.data.utils;

import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class meant to implement useful methods related to the CSV import and export operations
 */
public final class CSVImportExportUtils
{
	/**
	 * Private so the class cannot be instantiated; the AssertionError also stops reflective
	 * construction.
	 */
	private CSVImportExportUtils()
	{
		throw new AssertionError();
	}

	/**
	 * Retrieve the {@link ITableMapping} entry corresponding to the table name provided in the parameter. In the case
	 * where multiple mappings are found with the same table name, only the first one will be retrieved and returned.
	 *
	 * @param mapping
	 *            A mapping associated to a specific class to be used as the entry point of the exploration.
	 * @param tableName
	 *            The name of the table that we want to get the associated mapping.
	 *
	 * @return The first mapping found with the name {@code tableName} found under the in-scope class mapping.
	 */
	public static ITableMapping findTableMapping(final ITableMapping mapping, final String tableName)
	{
		// The check runs before any child is searched, so a match on the starting mapping wins
		// over any match below it.
		if (mapping.getTableName() != null && mapping.getTableName().equals(tableName))
		{
			return mapping;
		}
		else
		{
			// Children are searched depth first in this order: sub-entities, joins, collections,
			// subclass properties. The first match in that order is returned.
			final List<ITableMapping> childMappings = new ArrayList<ITableMapping>();
			// Only entities can have child mappings
			if (mapping instanceof IEntityMapping)
			{
				final IEntityMapping entityMapping = (IEntityMapping) mapping;
				// All attachable mappings supported
				if (entityMapping.getSubEntities() != null)
				{
					childMappings.addAll(entityMapping.getSubEntities());
				}
				if (entityMapping.getJoinMappingList() != null)
				{
					childMappings.addAll(entityMapping.getJoinMappingList());
				}
				if (entityMapping.getCollectionMappings() != null)
				{
					childMappings.addAll(entityMapping.getCollectionMappings());
				}
				if (entityMapping.getSubClassPropertiesList() != null)
				{
					childMappings.addAll(entityMapping.getSubClassPropertiesList());
				}
			}

			for (final ITableMapping childMapping : childMappings)
			{
				// Recursion has no guard against cycles, so a mapping graph that refers back to an
				// ancestor would recurse until the stack overflows.
				final ITableMapping foundMapping = findTableMapping(childMapping, tableName);
				if (foundMapping != null)
				{
					return foundMapping;
				}
			}
		}

		// Returned when neither this mapping nor any descendant carries the table name, including
		// when the name is null.
		return null;
	}
}
