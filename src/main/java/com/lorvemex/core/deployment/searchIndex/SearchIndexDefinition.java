/*
 * Holds one search index definition entity, made of its id, type, version and last-updated
 * timestamp, bound to XML by JAXB field access in that element order. The id alone forms the key.
 * getKey wraps it in a new SearchIndexDefinitionKey and setKeyProperties copies it back, so entity
 * and key stay in step only through these two calls. The static QName names this entity for the
 * key class and the servers that load it. A separate transient id tags each instance in memory and
 * is never written to XML.
 */
package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.VersionAdapter;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Defines the direct implementation class used to represent
 * {@link ISearchIndexDefinition}s.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "SearchIndexDefinition",
	namespace = "http://www.lorvemex.com/core",
	propOrder = {
		"searchIndexDefinitionId",
		"type",
		"version",
		"lastUpdated"
		})
@XmlRootElement(
	name = SearchIndexDefinition.ENTITY_NAME,
	namespace = "http://www.lorvemex.com/core")
public class SearchIndexDefinition
	implements
		ISearchIndexDefinition,
		ITimestampedEntity
	{
	/**
	 * The default logger for this class.
	 */
	private static final Logger logger =
		Logger.getLogger(SearchIndexDefinition.class);

	/**
	 * The serialization UID for this class.
	 */
	private static final long serialVersionUID = 1L;


	// Used both as the XML root element name and as the local part of ENTITY_QNAME, so changing it
	// changes both.
	public static final String ENTITY_NAME = "searchIndexDefinition";

	public static final QName ENTITY_QNAME = new QName(
		"http://www.lorvemex.com/core",
		ENTITY_NAME,
		"core");

	public static final String ENTITY_DATA_TYPE_NAME =
		"lorvemex.core.deployment.SearchIndexDefinition";

	// Pairs the data type name with the interface class name, not with this implementation class.
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
		new ApplicationProcessDataType(
			ENTITY_DATA_TYPE_NAME,
			ISearchIndexDefinition.class.getName());

	/** The search definition id of this deployment artifact */
	private String searchIndexDefinitionId = null;

	/** The type of this deployment artifact */
	private String type = null;

	// Starts as Version.getInstance() rather than null, and is bound to XML through VersionAdapter
	// because JAXB cannot bind the IVersion interface directly.
	@XmlJavaTypeAdapter(VersionAdapter.class)
	private IVersion version = Version.getInstance();

	/** The lastUpdated timestamp property for this entity instance. */
	private Date lastUpdated = null;


	/**
	 * <p>
	 * This property is never serialized to XML and is a mechanism used to
	 * uniquely identify each entity instance.
	 * </p>
	 */
	@XmlTransient
	private String id = null;

	/**
	 * Default no-args constructor.
	 */
	public SearchIndexDefinition()
		{
		}

	// The setter itself performs no check and stores any value, including null.
	@Required
	@Key
	@Override
	public void setSearchIndexDefinitionId(String searchIndexDefinitionId)
		throws PropertyValidationException
		{
		this.searchIndexDefinitionId = searchIndexDefinitionId;
		}

	@Override
	public String getSearchIndexDefinitionId()
		{
		return searchIndexDefinitionId;
		}

	@Required
	@Override
	public void setType(String type)
			throws PropertyValidationException
	{
		this.type = type;
	}

	@Override
	public String getType()
	{
		// A null type reads back as an empty string, while the field itself stays null.
		return type == null ? "" : type;
	}

	@Required
	@Override
	public void setVersion(IVersion version)
		throws PropertyValidationException
		{
		this.version = version;
		}

	@Override
	public IVersion getVersion()
		{
		return version;
		}

	@Override
	public void setLastUpdated(Date lastUpdated)
		throws PropertyValidationException
		{
		this.lastUpdated = lastUpdated;
		}

	@Override
	public Date getLastUpdated()
		{
		return lastUpdated;
		}

	@Override
	public ISearchIndexDefinitionKey getKey()
		{
		// A fresh key is built on each call, so changing the returned key does not change this
		// entity.
		return new SearchIndexDefinitionKey(searchIndexDefinitionId);
		}

	@Override
	public void setKeyProperties(ISearchIndexDefinitionKey key)
		{
		// Only the id is copied, and the key's getter turns null into an empty string, so a key
		// built with null sets this id to "".
		this.searchIndexDefinitionId = key.getSearchIndexDefinitionId();
		}

	@Override
	public String getId()
		{
		// Identifies this instance in memory only, independently of the key id.
		return id;
		}

	@Override
	public void setId(String id)
		{
		this.id = id;
		}

	@Override
	public QName getEntityQName()
		{
		return ENTITY_QNAME;
		}

	} // Class SearchIndexDefinition
