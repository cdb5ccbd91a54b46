/*
 * Maps one table: its name and primary key type, on top of the property mappings from
 * IPropertyMappings. It also holds a list of subclass properties and a list of index definitions.
 * Each list is grown through an add method that may throw PropertyValidationException.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.IEntityList;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.persistence.KeyType;

public interface ITableMapping extends IPropertyMappings {

  public String getTableName();

  public void setTableName(String value) throws PropertyValidationException;

  public KeyType getPrimaryKeyType();

  public void setPrimaryKeyType(KeyType value) throws PropertyValidationException;
  
  /** @return the SubClassPropertiesList - IList<ISubClassProperties>. */
  IEntityList<ISubClassProperties> getSubClassPropertiesList();

  /**
   * Adds to the list returned by getSubClassPropertiesList.
   */
  public void addSubClassProperties(final ISubClassProperties subEntityMapping)
      throws PropertyValidationException;
  
  /**
   * Returns a list of any indexes.
   */
  public IEntityList<IIndex> getIndexes();
  
  /**
   * Sets up a definition for an index
   */
  public void addIndex(final IIndex value) throws PropertyValidationException;

}
