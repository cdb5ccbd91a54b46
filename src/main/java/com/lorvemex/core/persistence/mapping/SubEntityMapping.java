package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This class represents the functionality required to map Properties to Sub-Entity properties of an entity type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubEntityMapping", namespace = "http://www.lorvemex.com/core"
      , propOrder = {"propertyName", "joinColumnNames", "persistenceType" })
@XmlRootElement(name = "subEntityMapping", namespace = "http://www.lorvemex.com/core")
public class SubEntityMapping extends EntityMapping implements ISubEntityMapping
{
  private static final long serialVersionUID = 1L;

  /**
   * The internal name for this entity.
   */
  public static final String ENTITY_NAME = "subEntityMapping";

  /** The constant defining the Qualified entity name. */
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME
        , "core");
  
  /** The name of the sub-entity property that this mapping represents */
  private String propertyName;

  /** The list of column names in the parent table relating to the primary key of the sub-entity table (if using join column style mapping) */
  private String[] joinColumnNames = null;
  
  /** The type of sub-entity table mapping that is being described for this entity mapping. */
  private int persistenceType = 0;

  /** Get the name of the sub-entity property that this mapping represents */
  @Override
  public String getPropertyName()
  {
    return propertyName;
  }

  /** Define the name of the sub-entity property that this mapping represents */
  public void setPropertyName(String propertyName) throws PropertyValidationException
  {
    this.propertyName = propertyName;
  }

  /** The type of sub-entity table mapping that is being described for this entity mapping. */
  @Override
  public int getPersistenceType()
  {
    return persistenceType;
  }

  /** Set the type of sub-entity table mapping that is being described for this entity mapping. */
  public void setPersistenceType(int persistenceType) throws PropertyValidationException
  {
    // Any int is accepted; the default is 0.
    this.persistenceType = persistenceType;
  }

  public String getJoinColumnName()
  {
    // Returns null when no join columns are set or the array is empty, otherwise only the first of
    // possibly several columns.
    return ((joinColumnNames == null || joinColumnNames.length < 1)?null:joinColumnNames[0]);
  }

  public void setJoinColumnName(String joinColumnName) throws PropertyValidationException
  {
    // Replaces any existing array with a single-element one, discarding previously set extra
    // columns.
    this.joinColumnNames = new String[]{joinColumnName};
  }

  @Override
  public String[] getJoinColumnNames()
  {
    // May return null when no join columns have been set.
    return joinColumnNames;
  }

  public void setJoinColumnNames(String[] joinColumnNames)
      throws PropertyValidationException
  {
    // Stores the caller's array reference as given; later changes to that array are seen here.
    this.joinColumnNames = joinColumnNames;
  }
  
  @Override
  public QName getEntityQName ()
  {
    return ENTITY_QNAME;
  }
}
