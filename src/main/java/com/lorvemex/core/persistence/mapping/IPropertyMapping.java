package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.xml.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The adapter lets JAXB bind this interface, since an interface cannot be instantiated directly.
 */
@XmlJavaTypeAdapter(AnyTypeAdapter.class)
public interface IPropertyMapping extends IEntity {

  /**
   * These constants name the bean properties of a property mapping, for use in validation and
   * lookups by name.
   */
  public static final String COLUMN_NAME_PROPERTY = "columnName";
  public static final String PROPERTY_NAME_PROPERTY = "propertyName";
  public static final String COLUMN_TYPE_PROPERTY = "columnType";
  public static final String PERSISTENCE_TYPE_PROPERTY = "persistenceType";
  public static final String IS_KEY_PROPERTY = "isKey";
  public static final String IS_PRIMARY_KEY_PROPERTY = "isPrimaryKey";
  public static final String IS_FOREIGN_KEY_PROPERTY = "isForeignKey";
  public static final String IS_ENTITY_TYPE_PROPERTY = "isEntityType";
  public static final String IS_TIMESTAMP_PROPERTY = "isTimestamp";
  public static final String IS_OBJECT_XML_PROPERTY = "isObjectXML";
  public static final String IS_EMBEDDED_OBJECT_XML_PROPERTY = "isEmbeddedObjectXML";
  public static final String ALLOW_NULL_PROPERTY = "allowNull";
  public static final String LENGTH_PROPERTY = "length";
  public static final String IS_COLLECTION_ELEMENT_PROPERTY = "isCollectionElement";
  public static final String IS_DESCRIPTION_PROPERTY = "isDescription";
  public static final String IS_COLLECTION_KEY_PROPERTY = "isCollectionKey";
  public static final String IS_LAST_UPDATED_PROPERTY = "isLastUpdated";
  public static final String SKIP_LAST_UPDATED_CHECK_PROPERTY = "skipLastUpdatedCheck";
  public static final String IS_PURGE_DATE_PROPERTY = "isPurgeDate";
  public static final String APPLICABLE_CLASSNAME_PROPERTY = "applicableClassName";

  /** Flag indicating that property is read write */
  public static final int READ_WRITE = 0;

  /** Flag indicating that property is read only */
  public static final int READ_ONLY = 1;

  /** Flag indicating that property is write only */
  public static final int WRITE_ONLY = 2;

  /** @return The column name. */
  public String getColumnName();

  /**
   * Sets the column name.
   * @param value The value.
   */
  public void setColumnName(String value) throws PropertyValidationException;

  /** @return The column type. */
  public DataType getColumnType();

  /** @param value Sets the column type. */
  public void setColumnType(DataType value) throws PropertyValidationException;

  /** @return The property name. */
  public String getPropertyName();

  /**
   * Sets the property name.
   * @param value The value.
   */
  public void setPropertyName(String value) throws PropertyValidationException;

  /**
   * @return The persistence type. Valid values are
   *         <ul>
   *         <li>IPropertyMapping.READ_WRITE</li>
   *         <li>IPropertyMapping.READ_ONLY</li>
   *         <li>IPropertyMapping.WRITE_ONLY</li>
   *         </ul>
   */
  public int getPersistenceType();

  /**
   * Sets the persistence type. Valid values are
   * <ul>
   * <li>IPropertyMapping.READ_WRITE</li>
   * <li>IPropertyMapping.READ_ONLY</li>
   * <li>IPropertyMapping.WRITE_ONLY</li>
   * </ul>
   * @param value The value.
   */
  public void setPersistenceType(int value) throws PropertyValidationException;

  /**
   * A primary key column is part of the table's primary key; isKey marks a key used to identify
   * the entity.
   */
  public boolean getIsPrimaryKey();
  
  public void setIsPrimaryKey(boolean value) throws PropertyValidationException;
  
  public boolean getIsKey();
  
  public void setIsKey(boolean value) throws PropertyValidationException;
  
  public boolean getIsForeignKey();
  
  public void setIsForeignKey(boolean value) throws PropertyValidationException;
  
  public boolean getIsEntityType();
  
  public void setIsEntityType(boolean value) throws PropertyValidationException;
  
  /**
   * Marks the column that holds the type of the key entity.
   */
  public boolean isKeyEntityType();

  public void setIsKeyEntityType(boolean value) throws PropertyValidationException;
  
  /** @return Whether the column value is a timestamp. */
  public boolean getIsTimestamp();
  
  /**
   * Sets whether the column value is a timestamp.
   * @param value The value.
   */
  public void setIsTimestamp(boolean value) throws PropertyValidationException;
  
  /** 
  * @return Whether or not this property is an object xml property.
  */
  public boolean getIsObjectXML();
  
  /**
   * Sets whether or not this property is an object xml property.
   * @param value The value.
   */
  public void setIsObjectXML(boolean value);
  
  /**
   * @return Whether or not this property is an embedded object xml property.
   */
  public boolean getIsEmbeddedObjectXML();
  
  /**
   * Sets whether or not this property is an embedded object xml property.
   * @param value The value.
   */
  public void setIsEmbeddedObjectXML(boolean value);
    
  /**
   * @return The allow null value.
   */
  public boolean getAllowNull();

  /**
   * Sets the allow null value.
   * @param value The value.
   */
  public void setAllowNull(boolean value) throws PropertyValidationException;

  /** @return The length. */
  public int getLength();
  
  /**
   * Sets the column's length.
   * @param value The value.
   */
  public void setLength(int value) throws PropertyValidationException;
  
  /**
   * The sequence column orders elements within a collection.
   */
  public boolean isCollectionSequence();
  
  public void setCollectionSequence(boolean value) throws PropertyValidationException;
  
  /**
   * Marks the column that holds the collection element value.
   */
  public boolean isCollectionElement();
  
  public void setCollectionElement(boolean value) throws PropertyValidationException;
  
  public boolean getIsDescriptionProperty();
  
  public void setIsDescriptionProperty(boolean value) throws PropertyValidationException;
  
  public boolean getIsSortProperty();
  
  public void setIsSortProperty(boolean value) throws PropertyValidationException;
  
  public SortDirection getSortDirection();
  
  public void setSortDirection(SortDirection value) throws PropertyValidationException;
  
  /**
   * Names the enum class used to convert between the stored value and an enum constant.
   */
  public String getEnumClassname();

  public void setEnumClassname(String value);
  
  /**
   * Name of a companion column used for case-insensitive matching of this property.
   */
  public String getCaseInsensitiveColumnForProperty();
  
  public void setCaseInsensitiveColumnForProperty(final String value);

  /**
   * Marks the last-updated column; skipLastUpdatedCheck turns off the check made against it.
   */
  boolean getIsLastUpdated();
  
  void setIsLastUpdated(final boolean value);
  
  boolean getSkipLastUpdatedCheck();
  
  void setSkipLastUpdatedCheck(final boolean value) throws PropertyValidationException;
  
  /**
   * Marks the date column used to decide when rows can be purged.
   */
  public boolean getIsPurgeDate();
  
  void setIsPurgeDate(final boolean value);
  
  /** @return The class name to which this property is applicable.  May be blank. */
  String getApplicableClassName();
  
  /** Sets the class name to which this property is applicable.
   * May be blank. */
  void setApplicableClassName(String value) throws PropertyValidationException;
  
  /**
   * Classes resolved from the applicable class name; this property applies only to entities of
   * those classes.
   */
  Class<?>[] getApplicableClasses();
  
  /**
   * Property name to use when the mapping applies to an applicable class.
   */
  String getApplicablePropertyName();
  
  void setApplicablePropertyName(final String value) throws PropertyValidationException;
  
  String getDescription();
  
  void setDescription(final String value) throws PropertyValidationException;
  
}
