package com.lorvemex.core.entities.dynamic.model;

import javax.xml.namespace.QName;

/**
 * An extension of the Entity Definition that holds the qualified name of the keyed entity
 * 
 */
public interface IEntityKeyDefinition extends com.lorvemex.core.entities.dynamic.model.IEntityDefinition{
	
	/**
	 * Get the QName of the Entity to which this entity is a key
	 * @return
	 */
	public javax.xml.namespace.QName getKeyedEntityQName();
	
	/**
	 * Set the QName of the Entity to which this entity is a key
	 * @param keyedEntityQName
	 */
	public void setKeyedEntityQName(QName keyedEntityQName);
	
	
}
