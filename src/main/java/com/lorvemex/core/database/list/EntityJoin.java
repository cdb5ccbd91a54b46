package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.persistence.mapping.IEntityMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A join from a list (or from another join) to an entity, made on pairs of properties. Joins
 * added to this join are nested joins, joined from this one.
 */
public class EntityJoin implements IEntityJoin
{
	/**
	 * A unique name that refers to this join within the main query; also used as its alias.
	 */
	private String joinName;

	/**
	 * The Enterprise QName of the joined entity.
	 */
	private QName entityQName;

	/**
	 * The mapping of the joined entity, when given instead of the registered one.
	 */
	private IEntityMapping joinMapping = null;

	/**
	 * The list given to the constructor is kept and handed out as is, so changes through either
	 * reference show in this join.
	 */
	private List<IJoinProperty> joinProperties;

	private JoinType joinType;

	private IJoinable joinedFrom = null;

	private boolean forcedApplicable = false;

	/**
	 * Nested joins by name; null until the first is added.
	 */
	private Map<String, IEntityJoin> entityJoins = null;

	/**
	 * Constructs a join with no join properties yet.
	 *
	 * @param joinName
	 *            A unique name that can be used to refer to this entity join within the main query entity
	 * @param entityQName
	 *            The Enterprise QName of the entity associated by this join
	 * @param joinType
	 *            The join type to use for the join
	 */
	public EntityJoin(String joinName, QName entityQName, JoinType joinType)
	{
		// A mutable list is needed because the array constructor adds to it.
		this(joinName, entityQName, new ArrayList<IJoinProperty>(), joinType);
	}

	/**
	 * Constructs a join using the specified join properties.
	 *
	 * @param joinName
	 *            A unique name that can be used to refer to this entity join within the main query entity
	 * @param entityQName
	 *            The Enterprise QName of the entity associated by this join
	 * @param joinProperties
	 *            The join properties to use for the join
	 * @param joinType
	 *            The join type to use for the join
	 */
	public EntityJoin(String joinName, QName entityQName, List<IJoinProperty> joinProperties, JoinType joinType)
	{
		this.joinName = joinName;
		this.entityQName = entityQName;
		this.joinProperties = joinProperties;
		this.joinType = joinType;
	}

	/**
	 * Constructs a join on pairs of properties: fromProperties[i] of the list element is joined to
	 * toProperties[i] of the joined entity.
	 *
	 * @param joinName
	 *            A unique name that can be used to refer to this entity join within the main query entity
	 * @param entityQName
	 *            The Enterprise QName of the entity associated by this join
	 * @param fromProperties
	 *            The names of the properties associated with this join from the main list element
	 * @param toProperties
	 *            The names of the properties associated with this join to the related list
	 * @param joinType
	 *            The join type to use for the join
	 */
	public EntityJoin(String joinName, QName entityQName, String[] fromProperties, String[] toProperties, JoinType joinType)
	{
		this(joinName, entityQName, joinType);
		// Properties pair by index. toProperties must be at least as long as fromProperties, or an
		// ArrayIndexOutOfBoundsException is thrown; extra toProperties are ignored.
		for (int i = 0; i < fromProperties.length; i++)
		{
			joinProperties.add(new PropertyJoinProperty(fromProperties[i], toProperties[i]));
		}
	}

	@Override
	public String getJoinName()
	{
		return joinName;
	}

	@Override
	public void setJoinName(String joinName)
	{
		// The parent's map keeps the name the join had when it was added, so after a rename,
		// lookups by the new name find nothing in that map.
		this.joinName = joinName;
	}

	@Override
	public QName getEntityQName()
	{
		return entityQName;
	}

	@Override
	public void setEntityQName(QName joinedEntityQName)
	{
		this.entityQName = joinedEntityQName;
	}

	@Override
	public IEntityMapping getJoinMapping()
	{
		return joinMapping;
	}

	@Override
	public void setJoinMapping(IEntityMapping joinedEntityMapping)
	{
		this.joinMapping = joinedEntityMapping;
	}

	@Override
	public List<IJoinProperty> getJoinProperties()
	{
		return joinProperties;
	}

	@Override
	public JoinType getJoinType()
	{
		return joinType;
	}

	@Override
	public void setJoinType(JoinType joinType)
	{
		this.joinType = joinType;
	}

	/**
	 * @return the joins from the outermost one down to this one, each joined from the one before
	 */
	@Override
	public IEntityJoin[] getJoinSequence()
	{
		LinkedList<IEntityJoin> sequence = new LinkedList<IEntityJoin>();
		IJoinable join = this;
		// The walk stops at the first joinedFrom that is not an IEntityJoin, such as the list or
		// null, so the chain must not loop back. Example: A added to the list, B added to A and C
		// added to B gives A, B, C for C.
		while (join instanceof IEntityJoin)
		{
			sequence.addFirst((IEntityJoin) join);
			join = ((IEntityJoin) join).getJoinedFrom();
		}
		return sequence.toArray(new IEntityJoin[sequence.size()]);
	}

	@Override
	public IJoinable getJoinedFrom()
	{
		return joinedFrom;
	}

	@Override
	public void setJoinedFrom(IJoinable joinableFromObject)
	{
		this.joinedFrom = joinableFromObject;
	}

	@Override
	public boolean isForcedApplicable()
	{
		return forcedApplicable;
	}

	@Override
	public void setForcedApplicable(boolean forcedApplicable)
	{
		this.forcedApplicable = forcedApplicable;
	}

	/**
	 * Adds a nested join, joined from this one.
	 */
	@Override
	public void addJoin(IEntityJoin join)
	{
		if (entityJoins == null)
		{
			entityJoins = new HashMap<String, IEntityJoin>();
		}
		// A join with the same name as an existing one replaces it, and the replaced join still
		// points back to this one.
		join.setJoinedFrom(this);
		entityJoins.put(join.getJoinName(), join);
	}

	/**
	 * Looks for the join among the nested joins, then depth first in their nested joins.
	 *
	 * @return the join, or null if not found
	 */
	@Override
	public IEntityJoin getJoin(String joinName) throws DatabaseException
	{
		if (entityJoins == null)
		{
			return null;
		}
		IEntityJoin join = entityJoins.get(joinName);
		if (join == null)
		{
			// Siblings are searched in HashMap order, so when the name occurs in more than one
			// branch, which join is returned is not fixed. This join's own name is never matched
			// here.
			for (IEntityJoin nested : entityJoins.values())
			{
				join = nested.getJoin(joinName);
				if (join != null)
				{
					break;
				}
			}
		}
		return join;
	}

	/**
	 * @return the nested joins by name, or null when there are none
	 */
	@Override
	public Map<String, IEntityJoin> getEntityJoins()
	{
		// The live map is returned, so joins put into it directly skip setJoinedFrom.
		return entityJoins;
	}
}
