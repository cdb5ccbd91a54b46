package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityList;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.entities.SimpleEntityList;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.utilities.StringUtils;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This class is used to store the mapping details on an individual {@link IEntity}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TableMapping", namespace = "http://www.lorvemex.com/core"
    , propOrder = {"tableName", "primaryKeyType", "subClassPropertiesArray", "indexArray"})
@XmlRootElement(name = "tableMapping", namespace = "http://www.lorvemex.com/core")
public class TableMapping extends PropertyMappings implements ITableMapping
{
  private static final long serialVersionUID = 1L;

  /**
   * The internal name for this entity.
   */
  public static final String ENTITY_NAME="tableMapping";

  /** The constant defining the Qualified entity name. */
  public static final QName ENTITY_QNAME= new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "core");
  
  // setTableName rejects names longer than this, e.g. a 31-character name throws TooLong.
  public static final int MAX_TABLE_NAME_LENGTH=30;
  
  /** The name of the table for this mapping */
  private String tableName=null;
  
  // Marked transient so JAXB serialises indexes through getIndexArray and setIndexArray instead.
  @XmlTransient
  private IEntityList <IIndex> indexes = new SimpleEntityList<IIndex>();

  /** The type of key being used for this table */
  private KeyType primaryKeyType=KeyType.ENTITY;
  
  /** The sub class property maps for this object. */
  @XmlTransient
  private IEntityList <ISubClassProperties> subClassPropertiesList = new SimpleEntityList<ISubClassProperties> ();
  
  /** Returns the name of the table containing the persisted object. */
  @Override
  public String getTableName()
  {
    return tableName;
  }
  
  public void setTableName(String tableName) throws PropertyValidationException
  {
    if (StringUtils.isEmpty(tableName))
    {
      // Both null and empty names are rejected, so once set the table name is never empty.
      throw new PropertyValidationException("tableName",tableName,"CannotBeNull","CANNOT_BE_NULL" );
    }
    if (tableName.length() > MAX_TABLE_NAME_LENGTH)
    {
      throw new PropertyValidationException("tableName",tableName,"TooLong","TOO_LONG" );
    }    
    this.tableName=tableName;
  }

  /** The type of key being used for this table. */
  @Override
  public KeyType getPrimaryKeyType()
  {
    return primaryKeyType;
  }

  /** Set the type of key being used for this table. */
  public void setPrimaryKeyType(KeyType primaryKeyType) throws PropertyValidationException
  {
    this.primaryKeyType = primaryKeyType;
  }

  /** 
   * Get list of sub entity interfaces and their associated property mappings. These will link
   * to the data in the same row as this entity. */
  @Override
  public IEntityList<ISubClassProperties> getSubClassPropertiesList()
  {
    return subClassPropertiesList;
  }

  public void addSubClassProperties(ISubClassProperties subClassProperties) throws PropertyValidationException
  {
    for(ISubClassProperties property: subClassPropertiesList)
    {
      // Duplicates are detected by sub class QName only; a second entry for the same sub class is
      // silently ignored even if its mappings differ.
      if(property.getSubClassQName().equals(subClassProperties.getSubClassQName()))
      {
        //Already contains the object so just return.
        return;
      }
    }
    subClassPropertiesList.add(subClassProperties);
  }

  @XmlElement(name = "subClassProperties", type = SubClassProperties.class)
  private SubClassProperties[] getSubClassPropertiesArray() 
  {
    // Every element must be a SubClassProperties instance or the array store fails.
    return subClassPropertiesList.toArray(new SubClassProperties[0]);
  }    

  private void setSubClassPropertiesArray(SubClassProperties[] subClassPropsArray) 
  {
    // Clearing first makes unmarshalling replace the list rather than append to it.
    subClassPropertiesList.clear();
    // Bypasses addSubClassProperties, so duplicate sub class names in the XML are all kept.
    for(int index = 0; index < subClassPropsArray.length; index++)
    {
      subClassPropertiesList.add(subClassPropsArray[index]);
    }    
  }
  /* (non-Javadoc)
   * @see com.lorvemex.core.persistence.mapping.ITableMapping#getPropertyMapping(java.lang.String)
   */
  @Override
  public IPropertyMapping getPropertyMapping(String propertyName)
  {
    // Mappings on this table take precedence; sub class mappings are searched only when none
    // matches, in list order, returning the first hit.
    IPropertyMapping mapping = super.getPropertyMapping(propertyName);
    if  (mapping == null)
    {
      for (ISubClassProperties subClass: subClassPropertiesList)
      {
        for (IPropertyMapping propMapping: subClass.getPropertyMappings())
        {
          if (propMapping.getPropertyName().equals(propertyName))
          {
            /*Found the object return*/
            return propMapping;
          }
        }
      }   
      return null;
    }
    else
    {
      return mapping;
    }
  }

  /* (non-Javadoc)
   * @see com.lorvemex.core.persistence.mapping.ITableMapping#getColumnMapping(java.lang.String)
   */
  @Override
  public IPropertyMapping getColumnMapping(String columnName)
  {
    IPropertyMapping mapping = super.getColumnMapping(columnName);
    if  (mapping == null)
    {
      for (ISubClassProperties subClass: subClassPropertiesList)
      {
        for (IPropertyMapping propMapping: subClass.getPropertyMappings())
        {
          // A sub class mapping with a null column name would throw here.
          if (propMapping.getColumnName().equals(columnName))
          {
            /*Found the object return*/
            return propMapping;
          }
        }
      }   
      return null;
    }
    else
    {
      return mapping;
    }
  }
  
  /**
   * @return List of indexes for this table.
   */
  @Override
  public IEntityList<IIndex> getIndexes()
  {
    return indexes;
  }

  @XmlElement(name = "index", type = Index.class)
  private Index[] getIndexArray() 
  {
    Index[] retVal = new Index[indexes.size()];
    indexes.getAsArray(retVal);
    return retVal;
  }    

  private void setIndexArray(Index[] set) 
  {
    // Replaces the index list from the unmarshalled array without the duplicate-name check in
    // addIndex.
    indexes.populateFromArray(set);
  }    

  @Override
  public void addIndex(IIndex index) throws PropertyValidationException
  {
    for(IIndex indexToCheck:indexes)
    {
      // Index names are compared ignoring case, so "IDX_A" and "idx_a" count as the same index and
      // the second is dropped.
      if (indexToCheck.getIndexName().equalsIgnoreCase(index.getIndexName()))
      {
        return;
      }
    }
    indexes.add(index);
  }
  
  public QName getEntityQName ()
  {
    return ENTITY_QNAME;
  }
}
