package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Iterator;

/**
 * Definition of a database index on a mapped table: its name, ordered key columns, included
 * columns and uniqueness.
 */
public interface IIndex extends IEntity {

  /** Name of java bean property to get and set the column name */
  public static final String COLUMN_NAME_PROPERTY = "columnName";
  /** Name of java bean property to get and set the include column name */
  public static final String INCLUDE_COLUMN_NAME_PROPERTY = "includeColumnName";
  /** Name of java bean property to get and set the index name */
  public static final String INDEX_NAME_PROPERTY = "indexName";
  /** Name of java bean property to get and set the isUnique */
  public static final String IS_UNIQUE_PROPERTY = "isUnique";
  
  public String getIndexName();

  public void setIndexName(String value) throws PropertyValidationException;

  /**
   * Sets the index name without doing any validation.
   * @param value The index name to set.
   */
  public void setIndexNameNoValidation(final String value) throws PropertyValidationException;

  public boolean getIsUnique();

  public void setIsUnique(boolean value) throws PropertyValidationException;

  /**
   * Key columns are kept in the order they are added, which sets the column order of the index.
   */
  public void addColumnName(String value) throws PropertyValidationException;

  public Iterator<String> getColumnNames();

  /**
   * Included columns are stored in the index but are not part of its key.
   */
  public void addIncludeColumnName(String value) throws PropertyValidationException;

  public Iterator<String> getIncludeColumnNames();
  
  /**
   * When true the included columns are added even where they would otherwise be left out.
   */
  boolean getAlwaysAddIncludeColumns();
  
  void setAlwaysAddIncludeColumns(final boolean value);
  
}
