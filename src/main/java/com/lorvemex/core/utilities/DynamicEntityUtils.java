/*
 * Resolves the persistence mapping and list metadata of dynamically defined entities. Both lookups
 * check the entity's own definition first. For an extension they then climb to its base entity,
 * recursing through further dynamic definitions, and when the base has none they ask the static
 * MappingManager or ServerDefinitionRegister instead. A null name or definition gives null.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.ServerDefinitionRegister;

import java.util.Date;

import javax.xml.namespace.QName;

public class DynamicEntityUtils
{
	private static Logger logger = Logger.getLogger(DynamicEntityUtils.class);

	public static IEntityDefinition getEntityDefinition(QName entityName)
	{
		if (entityName == null)
		{
			return null;
		}
		else
		{
			return EntityFactory.getManager().getDynamicEntityEntityFactory().getByEntity(
						entityName);
		}
	}

	public static IEntityMapping getEntityMapping(QName entityName)
	{
		IEntityDefinition definition = getEntityDefinition(entityName);

		return getEntityMapping(definition);
	}

	@SuppressWarnings("deprecation")
	public static IEntityMapping getEntityMapping(IEntityDefinition definition)
	{
		if (definition == null)
		{
			return null;
		}

		IEntityMapping mapping = definition.getEntityMapping();

		if (mapping != null)
		{
			return mapping;
		}
		else
		{
			// An extension without its own mapping inherits its base's; the recursion ends at a
			// non-extension or at a base with no dynamic definition.
			if (definition.isExtension())
			{
				IEntityDefinition superDef = getEntityDefinition(definition.getDefinedBaseEntityQName());

				if (superDef != null)
				{
					mapping = getEntityMapping(superDef);

					if (mapping != null)
					{
						return mapping;
					}
				}
				else
				{
					// The base is not a dynamic entity, so its mapping comes from MappingManager;
					// a lookup failure is logged and null is returned.
					try
					{
						mapping = MappingManager.getInstance().getMapping(definition.getDefinedBaseEntityQName());
					}
					catch (Exception ex)
					{
						logger
							.log(
								Logger.LOG_ERROR,
								"Exception retrieving extended mapping for entity: " + definition.getDefinedBaseEntityQName(),
								ex);
					}

					if (mapping != null)
					{
						return mapping;
					}
				}
			}
		}

		return mapping;
	}

	public static IListMetaData getListMetaData(QName entityName, String listName) throws DatabaseException
	{
		IEntityDefinition definition = getEntityDefinition(entityName);

		return getListMetaData(definition, listName);
	}

	public static IListMetaData getListMetaData(IEntityDefinition definition, String listName)
	{
		if (definition == null)
		{
			return null;
		}

		// Looks up listName only in the definition's own list metadata; inherited lists are found
		// through the extension branch below.
		IListMetaData lmd = definition.getListMetaData().get(listName);

		if (lmd != null)
		{
			return lmd;
		}
		else
		{
			if (definition.isExtension())
			{
				IEntityDefinition superDef = getEntityDefinition(definition.getDefinedBaseEntityQName());

				if (superDef != null)
				{
					lmd = getListMetaData(superDef, listName);

					if (lmd != null)
					{
						return lmd;
					}
				}
				else
				{
					lmd =
						ServerDefinitionRegister.getInstance().getListMetaData(
								definition.getDefinedBaseEntityQName(), listName);

					if (lmd != null)
					{
						return lmd;
					}
				}
			}
		}
		return lmd;
	}

	/*returns the current date and time*/
	public static Date getNow()
	{
		return DateUtils.getNow();
	}
}
