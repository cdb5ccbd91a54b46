package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.entities.BaseEntityComplexKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Defines the direct implementation class used to represent
 * the keys that uniquely identify
 * {@link ISearchIndexDefinition}s.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "SearchIndexDefinitionKey",
	namespace = "http://www.lorvemex.com/core"
	)
@XmlRootElement(
	name = SearchIndexDefinitionKey.ENTITY_NAME,
	namespace = "http://www.lorvemex.com/core")
public class SearchIndexDefinitionKey
	extends
		BaseEntityComplexKey
	implements
		ISearchIndexDefinitionKey
	{
	/**
	 * The serialization UID for this class.
	 */
	private static final long serialVersionUID = 1L;


	/*****************
	 * NAME CONSTANTS
	 *****************/
	
	public static final String ENTITY_NAME =
		"searchIndexDefinitionKey";

	/**
	 * Identifies the key type; getKeyedEntityQName instead returns the definition's QName.
	 */
	public static final QName ENTITY_QNAME = new QName(
		"http://www.lorvemex.com/core",
		ENTITY_NAME,
		"core");

	public static final String ENTITY_DATA_TYPE_NAME =
		"lorvemex.core.deployment.SearchIndexDefinitionKey";

	/*******************
	 * PROPERTY LENGTHS
	 *******************/

	public static final int MAX_SEARCH_INDEX_DEFININTION_ID_LENGTH = 20;


	/*****************
	 * INSTANCE DATA
	 *****************/

	/**
	 * The search definition id of this {@link ISearchIndexDefinition}.
	 */
	@XmlAttribute
	private String searchIndexDefinitionId = null;

	/*****************
	 * INITIALISATION
	 *****************/

	/**
	 * No-args constructor.
	 */
	public SearchIndexDefinitionKey()
		{
		}

	/**
	 * Constructor with search definition id argument.
	 */
	public SearchIndexDefinitionKey(
		String searchIndexDefinitionId)
		{
		// Not length validated; only the setter carries @ValidateString.
		this.searchIndexDefinitionId = searchIndexDefinitionId;
		}
	
	/******************************
	 * PROPERTY MANIPULATION METHODS
	 ******************************/

	@Override
	public QName getKeyedEntityQName()
		{
		return SearchIndexDefinition.ENTITY_QNAME;
		}

	@Key
	@Override
	@ValidateString(maxLength = MAX_SEARCH_INDEX_DEFININTION_ID_LENGTH)
	public void setSearchIndexDefinitionId(String searchIndexDefinintionId)
		throws PropertyValidationException
		{
		this.searchIndexDefinitionId = searchIndexDefinintionId;
		}

	@Override
	public String getSearchIndexDefinitionId()
		{
		// A null id is returned as an empty string.
		return this.searchIndexDefinitionId == null
			? ""
			: this.searchIndexDefinitionId;
		}

	@Override
	public String[][] getComponents()
		{
		// Unlike the getter, this passes the raw field, so a missing id gives a null component.
		String[][] r = {
			{PROPERTY_SEARCH_INDEX_DEFINITION_ID, this.searchIndexDefinitionId}
			};
		return r;
		}

	/**
	 * Returns the <i>QName</i> used to uniquely represent the type of this key.
	 */
	@Override
	public QName getEntityQName()
		{
		return ENTITY_QNAME;
		}

	} // Class SearchIndexDefinitionKey
