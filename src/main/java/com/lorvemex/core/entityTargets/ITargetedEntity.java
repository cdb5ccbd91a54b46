package com.lorvemex.core.entityTargets;

import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Set;

/**
 * Implemented by entities that can be assigned entity targets
 *
 */
public interface ITargetedEntity {
	/**
	 * Implementations receive EntityTarget values, so set membership relies on
	 * EntityTarget.equals.
	 */
	public void setEntityTargets(Set<EntityTarget> entityTargets) throws PropertyValidationException;
	public Set<EntityTarget> getEntityTargets();
}
