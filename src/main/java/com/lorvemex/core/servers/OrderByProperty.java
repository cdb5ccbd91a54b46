/*
 * Holds one sort term of an ORDER BY: a property name and a SortDirection. JAXB reads and writes
 * both private fields directly. equals and hashCode both use the same two fields, so equal terms
 * hash alike.
 */
package com.lorvemex.core.servers;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Object representing a single ORDER BY element.
 * <p>
 * In database terms, this would represent the column name and sort order
 * specified in a single element of the ORDER BY clause.
 */
@XmlAccessorType ( XmlAccessType.FIELD )
@XmlType ( name="OrderByProperty",
           namespace="http://www.lorvemex.com/core" )
@XmlRootElement ( name=OrderByProperty.ENTITY_NAME,
                  namespace="http://www.lorvemex.com/core" )
public class OrderByProperty implements IOrderByProperty, Serializable
{
  private static final long serialVersionUID = 1L;

  // Used as the XML root element name in the annotation on this class.
  public static final String ENTITY_NAME = "orderByProperty";

  private String propertyName;
  private SortDirection sortOrder;

  // JAXB needs a no-argument constructor to unmarshal. Both fields stay null until the setters or
  // unmarshalling fill them.
  public OrderByProperty()
  {
    super();
  }

  public OrderByProperty( String propertyName,
                          SortDirection order )
  {
    super();
    this.propertyName = propertyName;
    this.sortOrder = order;
  }

  public String getPropertyName()
  {
    return propertyName;
  }

  public void setPropertyName( String propertyName )
  {
    this.propertyName = propertyName;
  }

  public SortDirection getSortDirection()
  {
    return this.sortOrder;
  }

  public void setSortDirection( SortDirection sortOrder )
  {
    this.sortOrder = sortOrder;
  }

  @Override
  public String toString()
  {
    // The trailing "; " lets several terms be concatenated into one readable string; a property
    // "code" prints as "Order: code " followed by its direction and "; ".
    return "Order: " + this.propertyName + " " + this.sortOrder + "; ";
  }

  @Override
  public int hashCode()
  {
    // Objects.hash accepts null fields, so an unmarshalled object that is still empty can be
    // hashed.
    return Objects.hash( propertyName, sortOrder );
  }

  @Override
  public boolean equals( Object obj )
  {
    if( this == obj )
    {
      return true;
    }
    // Being an instanceof test, this also returns false for null and accepts subclasses.
    if( !( obj instanceof OrderByProperty ) )
    {
      return false;
    }
    OrderByProperty other = ( OrderByProperty ) obj;
    // Directions are compared by identity before the names, so terms with different directions
    // return early without comparing names.
    if( this.getSortDirection() != other.getSortDirection() )
    {
      return false;
    }
    return this.getPropertyName().equals( other.getPropertyName() );
  }
}
