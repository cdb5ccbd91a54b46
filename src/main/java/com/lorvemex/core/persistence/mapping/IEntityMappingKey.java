package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.IEntityKey;

import javax.xml.namespace.QName;

/** 
 * The Entity Logical Id consists of the mapped entity name.
 */
public interface IEntityMappingKey extends IEntityKey {

  /**
   * The mapped entity name alone identifies a mapping, so each entity has at most one mapping.
   */
  public abstract QName getMappedEntityName();

  public abstract void setMappedEntityName(QName value);
}
