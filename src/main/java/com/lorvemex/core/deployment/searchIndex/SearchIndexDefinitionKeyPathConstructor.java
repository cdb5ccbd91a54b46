package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.EntityKeyFilePathConstructor;
import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.StringUtils;

/**
 * An {@link EntityKeyFilePathConstructor} for
 * {@link ISearchIndexDefinitionKey}s.
 */
public class SearchIndexDefinitionKeyPathConstructor
	extends
		EntityKeyFilePathConstructor
	{
	/****************
	 * INSTANCE DATA
	 ****************/
	private String processSet = null;
	
	/**
	 * Default constructor - uses only the default, built-in patterns.
	 */
	public SearchIndexDefinitionKeyPathConstructor()
		{
		}
	
	/**
	 * Constructor which takes a processSet argument specifying which
	 * built-in pattern set will be used.
	 */
	public SearchIndexDefinitionKeyPathConstructor(
		String processSet)
		{
		// Stored for the chosen pattern set; no other constructor sets it, so the default leaves
		// it null.
		this.processSet = processSet;
		}

	/**
	 * With a process set the file sits one folder deeper, e.g. key "abc" and process set "PS"
	 * give "SearchIndexDefinition/PS/abc.xml"; a key that carries an id keeps the id as its path.
	 */
	@Override
	protected String constructFilePath(IEntityKey entityKey)
		throws Exception
		{
		if (StringUtils.isEmpty(processSet) || StringUtils.notEmpty(entityKey.getId()))
			{
			return super.constructFilePath(entityKey);
			}
		return BaseFileUtils.constructFilename(
			entityKey,
			entityKey.getKeyFileSeparatorChar(),
			BaseFileUtils.XML_FILE_EXTENSION,
			entityKey.getKeyedEntityQName().getLocalPart() + '/' + processSet
			).replace(':', '_');
		}
	} // Class SearchIndexDefinitionKeyPathConstructor
