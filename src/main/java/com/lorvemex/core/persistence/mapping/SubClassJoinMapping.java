package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 *This class can be used to define for any entity what entity join mappings need to be used for a given sub class.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubClassJoinMapping", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "subClassJoinMapping", namespace = "http://www.lorvemex.com/core")
public class SubClassJoinMapping extends JoinMapping implements ISubClassJoinMapping
{
  private static final long serialVersionUID = 1L;

  /**
   * The internal name for this entity.
   */
  public static final String ENTITY_NAME="subClassJoinMapping";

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
  public SubClassJoinMapping ()
  {
    //For serialization only.
  }
  /**
   * @param subClassQName Full entity name of the sub class to map against.
   */
  public SubClassJoinMapping (QName subClassQName)
  {
    // Chaining to the no-argument constructor keeps any setup added there running for this
    // constructor too.
    this();
    // No check is made here, so a null QName can be stored and returned by getSubClassQName.
    this.subClassQName=subClassQName;
  }

  /**
   * Retrieve the name of the sub class for which the mapping is defined.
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
    // Declared to throw PropertyValidationException but performs no validation, so null is
    // accepted.
    this.subClassQName = subClassQName;
  }

  /**
   * {@inheritDoc}
   */
  public String getDifferentiatorProperty()
  {
    return differentiatorProperty;
  }

  /**
   * {@inheritDoc}
   */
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
    // Differentiator value and property are set independently; nothing here enforces that both are
    // set together.
    this.differentiatorValue = differentiatorValue;
  }
  

  /**
   * {@inheritDoc}
   */
  @Override
  public QName getEntityQName ()
  {
    // Returns the shared constant rather than anything derived from subClassQName, so every
    // instance reports the same entity name.
    return ENTITY_QNAME;
  }

}
