package com.lorvemex.core.entities.dynamic;

import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;

/**
 * Write side of a dynamic entity, used to attach a definition and then apply its defaults.
 */
public interface IDynamicEntityAccessor extends IDynamicEntity
{

	/**
	 * Sets the definition of this entity.
	 * 
	 * @param value Value to set
	 */
	void setDefinition( IEntityDefinition value );

	/**
	 * Loads the default values configured in the definition stored within this
	 * instance.
	 * 
	 * @throws Exception if the defaults cannot be loaded
	 */
	void loadDefaults() throws Exception;

}
