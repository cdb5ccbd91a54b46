package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.servers.BaseClasspathServer;
import com.lorvemex.core.utilities.StringUtils;

import javax.xml.namespace.QName;

/**
 * Server implementation that reads search index definitions
 * from the classpath.
 */
public class SearchIndexDefinitionClasspathServer
	extends
		BaseClasspathServer<
			ISearchIndexDefinitionKey,
			ISearchIndexDefinition>
	implements
		ISearchIndexDefinitionServer
	{
	/**
	 * One shared constructor, used when no processSet is given.
	 */
	public static final IFilePathConstructor<IEntityKey>
		KEY_PATH_CONSTRUCTOR = new SearchIndexDefinitionKeyPathConstructor();

	/*****************
	 * INITIALIZATION
	 *****************/

	/**
	 * Default constructor - uses only the default, built-in patterns.
	 */
	public SearchIndexDefinitionClasspathServer()
		{
		// Loads through the calling thread's context class loader, so the loader in effect at
		// construction is the one used.
		super(
			Thread.currentThread().getContextClassLoader(),
			null,
			KEY_PATH_CONSTRUCTOR
			);
		}

	/**
	 * Constructor which takes a processSet argument specifying which
	 * built-in pattern set will be used.
	 */
	public SearchIndexDefinitionClasspathServer(String processSet)
		{
		// An empty or null processSet falls back to the default path constructor.
		super(
			Thread.currentThread().getContextClassLoader(),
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
		return SearchIndexDefinition.ENTITY_QNAME;
		}
	} // Class SearchIndexDefinitionClasspathServer
