package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.resources.IResourceReader;
import com.lorvemex.core.servers.BaseResourceReaderServer;
import com.lorvemex.core.utilities.StringUtils;

import javax.xml.namespace.QName;

/**
 * Server implementation that reads in search index definitions
 * through a resource reader.
 */
public class SearchIndexDefinitionResourceReaderServer
	extends
		BaseResourceReaderServer<
			ISearchIndexDefinitionKey,
			ISearchIndexDefinition>
	implements
		ISearchIndexDefinitionServer
	{
	/**
	 * One shared constructor for the default pattern set.
	 */
	public static final IFilePathConstructor<IEntityKey>
		KEY_PATH_CONSTRUCTOR = new SearchIndexDefinitionKeyPathConstructor();

	/*****************
	 * INITIALIZATION
	 *****************/

	/**
	 * Constructor - uses only the default, built-in patterns.
	 */
	public SearchIndexDefinitionResourceReaderServer(
		IResourceReader resourceReader)
		{
		super(
			resourceReader,
			null,
			KEY_PATH_CONSTRUCTOR
			);
		}

	/**
	 * Constructor which takes a processSet argument specifying which
	 * built-in pattern set will be used.
	 */
	public SearchIndexDefinitionResourceReaderServer(
		IResourceReader resourceReader,
		String processSet)
		{
		// An empty or null processSet falls back to the default path constructor.
		super(
			resourceReader,
			null,
			(StringUtils.isEmpty(processSet)
				? new SearchIndexDefinitionKeyPathConstructor()
				: new SearchIndexDefinitionKeyPathConstructor(processSet)
				)
			);
		}
	
	
	/********************
	 * PUBLIC ACCESSORS
	 ********************/

	/**
	 * Returns this server's entity QName.
	 * @return this server's entity QName.
	 */
	@Override
	public QName getServerQName()
		throws DatabaseException
		{
		// Returns the definition's QName, matching the classpath server.
		return SearchIndexDefinition.ENTITY_QNAME;
		}
	} // Class SearchIndexDefinitionResourceReaderServer
