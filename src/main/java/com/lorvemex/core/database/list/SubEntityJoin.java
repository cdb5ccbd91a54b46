package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.ISubEntityMapping;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class SubEntityJoin extends EntityJoin implements ISubEntityJoin
{
	/**
	 * Logger for this class
	 */
	private static final Logger	logger			= Logger.getLogger(SubEntityJoin.class);

	/**
	 * The Enterprise QName of the sub-entity to be joined.
	 */
	private QName				subEntityQName;

	/**
	 * Constructs a new default sub-entity join using the entity name for both the correlation name and pathString
	 *
	 * @param joinName
	 *            A unique name that can be used to refer to this entity join within the main query entity
	 * @param entityQName
	 *            The Enterprise QName of the entity associated by this join
	 * @param subEntityQName
	 *            The Enterprise QName of the sub-entity to be joined
	 * @param type
	 *            The join type to use for the join
	 */
	public SubEntityJoin(String joinName, QName entityQName, QName subEntityQName, JoinType type)
	{
		// The superclass constructor runs first, so a null subEntityQName is rejected only after
		// the base join is built.
		super(joinName, entityQName, type);

		if (subEntityQName == null)
		{
			throw new NullPointerException("subEntityQName cannot be null");
		}

		this.subEntityQName = subEntityQName;
	}

	/**
	 * Gets the Enterprise QName of the sub-entity to be joined.
	 *
	 * @return the subEntityQName
	 */
	public QName getSubEntityQName()
	{
		return subEntityQName;
	}

	/**
	 * Sets the Enterprise QName of the sub-entity to be joined.
	 *
	 * @param subEntityQName
	 *            the subEntityQName to set
	 */
	public void setSubEntityQName(QName subEntityQName) throws PropertyValidationException
	{
		if (subEntityQName == null)
		{
			throw new NullPointerException("subEntityQName cannot be null");
		}

		this.subEntityQName = subEntityQName;
	}

	/**
	 * Builds the join properties on every call from the current mapping, using the same property
	 * name on both sides of each join column.
	 */
	@Override
	public List<IJoinProperty> getJoinProperties()
	{
		// Find the sub-entity mapping to retrieve the join column
		ISubEntityMapping mapping = findSubEntityMapping();

		if (mapping == null)
		{
			// Null, not an empty list, means the mapping could not be found.
			return null;
		}

		List<IJoinProperty> joinProperties = new ArrayList<IJoinProperty>();

		// Assumes each join column has a column mapping; a column without one throws a
		// NullPointerException.
		for (String joinColumn : mapping.getJoinColumnNames())
		{
			// Retrieve corresponding property name
			String propertyName = mapping.getColumnMapping(joinColumn).getPropertyName();
			joinProperties.add(new PropertyJoinProperty(propertyName, propertyName));
		}

		return joinProperties;
	}

	/**
	 * Looks for and returns the sub entity mapping of the entity associated to this join.
	 *
	 * @return An ISubEntityMapping object referring to the relationship between the corresponding entity and the
	 *         sub-entity referenced in this join.
	 */
	private ISubEntityMapping findSubEntityMapping()
	{
		// Any lookup error, including a missing entity mapping, is logged and turned into null.
		try
		{
			IEntityMapping mapping = MappingManager.getInstance().getMapping(getEntityQName());

			// Looking for the sub entity provided
			for (ISubEntityMapping subEntityMapping : mapping.getSubEntities())
			{
				// The first sub-entity whose mapped QName matches is used.
				if (subEntityMapping.getMappedEntityQName().equals(subEntityQName))
				{
					return subEntityMapping;
				}
			}

			logger.log(Logger.LOG_ERROR, "Failed to retrieve sub-entity mapping for: " + subEntityQName
					+ ", from entity mapping for: " + getEntityQName());
			return null;
		}
		catch (Exception ex)
		{
			logger.log(Logger.LOG_ERROR, "Failed to retrieve mapping for entity: " + getEntityQName(), ex);
			return null;
		}
	}
}
