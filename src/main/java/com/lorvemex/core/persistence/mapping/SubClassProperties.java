package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This is used to define the properties included in the mapping for sub entity classes.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubClassProperties", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "subClassProperties", namespace = "http://www.lorvemex.com/core")
public class SubClassProperties extends EntityMapping implements ISubClassProperties
{
  private static final long serialVersionUID = 1L;

  /**
   * The internal name for this entity.
   */
  public static final String ENTITY_NAME="subClassProperties";

  /** The constant defining the Qualified entity name. */
  public static final QName ENTITY_QNAME= new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "core");

  /** The name of the sub class for which properties are defined. */
  private QName subClassQName;

  /** Needs to be set if the subclass is mapped on a parent table. This should be set to the value of the parent property that is used to differentiate the subclass mapping **/
  private String differentiatorValue;

  /** Needs to be set if the subclass is mapped on a parent table. This should be set to the name of the parent property that is used to differentiate the subclass mapping **/
  private String differentiatorProperty;
  
  /**
   * JAXB needs this no-argument constructor to unmarshal; fields stay null until set.
   */
  public SubClassProperties ()
  {
    //For serialization only.
  }
  /**
   * @param subClassQName Full entity name of the sub class to map properties against.
   */
  public SubClassProperties (QName subClassQName)
  {
    this();
    // The sub class name is the key TableMapping.addSubClassProperties uses to skip duplicates, so
    // it should be set before adding.
    this.subClassQName=subClassQName;
  }

  /**
   * Retrieve the name of the sub class for which property mappings are defined.
   */
  @Override
  public QName getSubClassQName ()
  {
    return subClassQName;
  }

  /**
   * Set the name of the sub class.
   */
  public void setSubClassQName (QName subClassQName) throws PropertyValidationException
  {
    // No validation despite the declared exception; a null QName here would make the duplicate
    // check in TableMapping throw.
    this.subClassQName = subClassQName;
  }

  /**
   * Whether any property mappings are defined for the sub class.
   */
  @Override
  public boolean getDefinesMapping()
  {
    // True only when at least one property mapping exists; an empty list means this sub class
    // contributes no columns.
    return this.getPropertyMappings().size()>0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDifferentiatorProperty()
  {
    return differentiatorProperty;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDifferentiatorValue()
  {
    return differentiatorValue;
  }

  /**
   * Sets differentiatorProperty.
   * @param differentiatorProperty the value to set.
   */
  public void setDifferentiatorProperty(String differentiatorProperty) throws PropertyValidationException
  {
    this.differentiatorProperty = differentiatorProperty;
  }

  /**
   * Sets differentiatorValue.
   * @param differentiatorValue the value to set.
   */
  public void setDifferentiatorValue(String differentiatorValue) throws PropertyValidationException
  {
    // Value and property are stored independently; nothing here requires both to be set.
    this.differentiatorValue = differentiatorValue;
  }

  @Override
  public QName getEntityQName()
  {
    // Returns the shared constant, identical for every instance regardless of sub class.
    return ENTITY_QNAME;
  }

}
