package com.lorvemex.core.database.list;

import com.lorvemex.core.persistence.mapping.ISubClassJoinMapping;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Joins an entity to the mapping of one of its subclasses. Unlike SubEntityJoin, it allows a null
 * subclass QName.
 */
public class SubClassJoin extends EntityJoin implements ISubClassJoin
{
	/**
	 * The Enterprise QName of the subclass entity that whose mapping should be joined to this entity
	 */
	private QName				subClassEntityQName;

	/**
	 * The subclass join mapping, if it has already been determined
	 */
	private ISubClassJoinMapping	subClassJoinMapping	= null;

	/**
	 * Constructs a new default subclass join using the entity name for both the correlation name and pathString
	 *
	 * @param joinName
	 *            A unique name that can be used to refer to this entity join within the main query entity
	 * @param entityQName
	 *            The Enterprise QName of the entity associated by this join
	 * @param subClassEntityQName
	 *            The Enterprise QName of the subclass entity associated by this join
	 * @param type
	 *            The join type to use for the join
	 */
	public SubClassJoin(String joinName, QName entityQName, QName subClassEntityQName, JoinType type)
	{
		super(joinName, entityQName, type);
		this.subClassEntityQName = subClassEntityQName;
	}

	/**
	 * Constructs a new subclass join using the specified join properties
	 *
	 * @param joinName
	 *            A unique name that can be used to refer to this entity join within the main query entity
	 * @param entityQName
	 *            The Enterprise QName of the entity associated by this join
	 * @param subClassEntityQName
	 *            The Enterprise QName of the subclass entity associated by this join
	 * @param joinProperties
	 *            The join properties to use for the join
	 * @param joinType
	 *            The join type to use for the join
	 */
	public SubClassJoin(String joinName,
			QName entityQName,
			QName subClassEntityQName,
			List<IJoinProperty> joinProperties,
			JoinType joinType)
	{
		super(joinName, entityQName, joinProperties, joinType);
		this.subClassEntityQName = subClassEntityQName;
	}

	/**
	 * Constructs a new subclass join with a path string containing the specified properties
	 *
	 * @param joinName
	 *            A unique name that can be used to refer to this subclass join within the main query entity
	 * @param entityQName
	 *            The Enterprise QName of the entity associated by this subclass join
	 * @param subClassEntityQName
	 *            The Enterprise QName of the subclass entity associated by this join
	 * @param fromProperties
	 *            The names of the properties associated with this join from the main list element
	 * @param toProperties
	 *            The names of the properties associated with this join to the related list
	 * @param type
	 *            The join type to use for the join
	 */
	public SubClassJoin(String joinName,
			QName entityQName,
			QName subClassEntityQName,
			String[] fromProperties,
			String[] toProperties,
			JoinType type)
	{
		super(joinName, entityQName, fromProperties, toProperties, type);
		this.subClassEntityQName = subClassEntityQName;
	}

	/**
	 * Stays null until a caller sets it; nothing in this class derives it.
	 */
	@Override
	public ISubClassJoinMapping getSubClassJoinMapping()
	{
		return subClassJoinMapping;
	}

	@Override
	public void setSubClassJoinMapping(ISubClassJoinMapping subClassJoinMapping)
	{
		this.subClassJoinMapping = subClassJoinMapping;
	}

	@Override
	public QName getSubClassEntityQName()
	{
		return subClassEntityQName;
	}

	@Override
	public void setSubClassEntityQName(QName subClassEntityQName)
	{
		this.subClassEntityQName = subClassEntityQName;
	}
}
