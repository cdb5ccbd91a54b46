/*
 * Represents a join whose join properties come from a collection mapping on the joined entity,
 * picked out by a collection id. The join name, entity QName and join type are held by EntityJoin;
 * this class adds only the id, which is never allowed to be null. Each getJoinProperties call
 * looks the mapping up afresh through MappingManager, so the result follows the current mappings,
 * and turns every join column into a property paired with itself. Lookup failures are logged and
 * surface as a null list rather than as an exception.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.ICollectionMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * A join between this entity and another entity where the join is specified by a collection mapping
 * for this entity.
 */

public class CollectionJoin extends EntityJoin implements ICollectionJoin 
{
	/*--------------------------------------------------------------------------
	 | Public Class Data
	 *-------------------------------------------------------------------------*/
	
	/*--------------------------------------------------------------------------
	 | Protected Class Data
	 *-------------------------------------------------------------------------*/
	
	/*--------------------------------------------------------------------------
	 | Private Class Data
	 *-------------------------------------------------------------------------*/
	/**
	 * Declare the logger
	 */	
	private static final Logger logger = Logger.getLogger(CollectionJoin.class);
	
	/*--------------------------------------------------------------------------
	 | Public Constants
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Protected Constants
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Private Constants
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Instance Data
	 *-------------------------------------------------------------------------*/
	private String collectionId;
	
	/*--------------------------------------------------------------------------
	 | Constructors
	 *-------------------------------------------------------------------------*/
	/**
	 * Constructor
	 */
	public CollectionJoin(String joinName, QName entityQname, String collectionId, JoinType joinType)
	{
		super(joinName, entityQname, joinType);
		// Rejected with NullPointerException, the same rule setCollectionId applies, so the id
		// findCollectionMapping uses as its key is never null.
		if (collectionId == null)
		{
			throw new NullPointerException("collectionId cannot be null");
		}
		this.collectionId = collectionId;
	}
	
	/*--------------------------------------------------------------------------
	 | Interface implementations
	 *-------------------------------------------------------------------------*/
	/*
	 * @see com.lorvemex.core.database.list.ICollectionJoin#getCollectionId()
	 */
	@Override
	public String getCollectionId() 
	{
		return collectionId;
	}
	
	public void setCollectionId(String collectionId)  throws PropertyValidationException
	{
		// A null id throws before assignment, leaving the previous id in place.
		if (collectionId == null)
		{
			throw new NullPointerException("collectionId cannot be null");
		}
		this.collectionId = collectionId;
	}
	
	/*
	 * @see com.lorvemex.core.database.list.IEntityJoin#getJoinProperties()
	 */
	@Override
	public List<IJoinProperty> getJoinProperties()
	{
		// Null means the entity or collection mapping could not be found; findCollectionMapping
		// has already logged why, so callers see only null.
		ICollectionMapping mapping = findCollectionMapping();
		if (mapping == null)
		{
			return null;
		}
		
		List<IJoinProperty> joinProperties = new ArrayList<>();
		// Each join column name is resolved to its property name through the collection mapping,
		// and that property is paired with itself, e.g. columns ORDER_ID and LINE_NO mapped to
		// orderId and lineNo give two pairs, orderId=orderId and lineNo=lineNo. A mapping with no
		// join columns gives an empty list, not null.
		String[] joinColumnNames = mapping.getJoinColumnNames();
		for (String joinColumn : joinColumnNames)
		{
			String propertyName = mapping.getColumnMapping(joinColumn).getPropertyName();
			joinProperties.add(new PropertyJoinProperty(propertyName, propertyName));
		}
		return joinProperties;
	}

	/*--------------------------------------------------------------------------
	 | Public Methods
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Protected Methods
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Private Methods
	 *-------------------------------------------------------------------------*/

	/**
	 * Returns the collection mapping for this collectionId on the entity
	 * @return the collection mapping, or null if it cannot be found
	 */
	private ICollectionMapping findCollectionMapping()
	{
		// Any exception raised during lookup, including the NullPointerException thrown when
		// getMapping returns null, is logged with its cause and turned into a null result.
		try
		{
			IEntityMapping mapping = MappingManager.getInstance().getMapping(getEntityQName());
			ICollectionMapping cMapping = mapping.getCollectionMapping(collectionId);
			// An unknown collection id is not an exception, so it is logged here on its own and
			// null is still returned.
			if (cMapping == null)
			{
				logger.log(Logger.LOG_ERROR, "Failed to retrieve collection mapping with id: " + collectionId + ", from entity mapping for: " + getEntityQName());
			}
			return cMapping;
		}
		catch (Exception ex)
		{
			logger.log(Logger.LOG_ERROR, "Failed to retrieve mapping for entity: " + getEntityQName(), ex);
			return null;
		}
	}
}
