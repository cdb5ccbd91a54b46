package com.lorvemex.core.persistence.mapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This class represents the functionality required to map Properties to Sub-Entity properties of an entity type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubEntitySetMapping", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "subEntitySetMapping", namespace = "http://www.lorvemex.com/core")
public class SubEntitySetMapping extends SubEntityMapping implements ISubEntitySetMapping
{
  private static final long serialVersionUID = 1L;

  /**
   * The internal name for this entity.
   */
  public static final String ENTITY_NAME = "subEntitySetMapping";

  /** The constant defining the Qualified entity name. */
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
  
  /**
   * Adds no state of its own; only the reported entity name differs from SubEntityMapping.
   */
  @Override
  public QName getEntityQName ()
  {
    // Overrides the parent's constant so set mappings report their own entity name.
    return ENTITY_QNAME;
  }
}
