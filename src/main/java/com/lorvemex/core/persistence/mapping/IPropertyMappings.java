package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityList;

import java.util.Iterator;

/**
 * A set of property mappings with lookups by property name, column name and key role.
 */
public interface IPropertyMappings extends IEntity {
    
  /** @return The property mappings. */
  public IEntityList<IPropertyMapping> getPropertyMappings();

  public IPropertyMapping getPropertyMapping(final String propertyName);
  
  /**
   * Same mappings, with the entity type property first so it is read before the rest.
   */
  public Iterator<IPropertyMapping> getPropertyMappingsEntityTypeFirst();
  
  /**
   * Same mappings, with the primary key columns first.
   */
  public Iterator<IPropertyMapping> getPropertyMappingsPrimaryKeyFirst();
  
  /**
   * Returns the property mapping for a particular column name.
   */
  public IPropertyMapping getColumnMapping(final String columnName);
  
  /**
   * @return The primary key mapping at the given index.
   */
  public IPropertyMapping getPrimaryKeyMapping(final int index);
  
  /**
   * Returns all the property mappings that are keys.
   */
  public Iterable<IPropertyMapping> getKeyPropertyMappings();
  
  /**
   * Finds the mapping whose case-insensitive companion column is the given column.
   */
  public IPropertyMapping getCaseInsensitivePropertyMapping(final String columnName);
}
