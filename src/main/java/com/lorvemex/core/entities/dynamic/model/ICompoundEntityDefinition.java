package com.lorvemex.core.entities.dynamic.model;

/**
 * An extension of the Entity Definition that can hold child Entity or List Entity Definitions to allow
 * managment of child entities by the parent entity forms
 * 
 */
public interface ICompoundEntityDefinition extends com.lorvemex.core.entities.dynamic.model.IEntityDefinition{
	
	/**
	 * Add a child Entity Definition to the Compound Entity
	 * @param entity
	 */
	public void addDefinition(IEntityDefinition entity);
}
