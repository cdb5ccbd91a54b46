/*
 * Serves search index definitions from files and decides on each call how they are read.
 * getEntityPersister returns a resource-reader persister when the base server says this entity's
 * QName should use the resource reader. Otherwise it returns a file persister whose paths include
 * the process set given at construction.
 */
package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.persistence.IEntityPersister;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.persistence.ResourceReaderEntityPersister;
import com.lorvemex.core.servers.BaseFileServer;

public class SearchIndexDefinitionFileServer
	extends
		BaseFileServer<
			ISearchIndexDefinitionKey,
			ISearchIndexDefinition>
	implements
		ISearchIndexDefinitionServer
	{
	/****************
	 * INSTANCE DATA
	 ****************/

	public static final IFilePathConstructor<IEntityKey>
		KEY_PATH_CONSTRUCTOR = new SearchIndexDefinitionKeyPathConstructor();

	/**
	 * Null means the default path layout; only the one-argument constructor sets it.
	 */
	private String processSet = null;
	
	public SearchIndexDefinitionFileServer()
		{
		}

	public SearchIndexDefinitionFileServer(String processSet)
		{
		this.processSet = processSet;
		}
	
	public IEntityPersister getEntityPersister()
		{
		// This branch always uses the shared default path constructor, whatever processSet holds.
		if (useResourceReader(SearchIndexDefinition.ENTITY_QNAME))
			{
				return new ResourceReaderEntityPersister(
					ModuleContext.getModuleContext().getResourceReader(),
					KEY_PATH_CONSTRUCTOR);
			}
		else
			{
			// Only null is tested here, so an empty process set still builds a new constructor.
			// That constructor's constructFilePath treats an empty process set as absent and
			// yields the default paths.
			IFilePathConstructor<IEntityKey> pathConstructor =
				processSet != null
				? new SearchIndexDefinitionKeyPathConstructor(processSet)
				: KEY_PATH_CONSTRUCTOR;
			return new FileEntityPersister(pathConstructor);
			}
		}
	} // Class SearchIndexDefinitionFileServer
