/*
 * Describes validation rules for string key fields as a JAXB-mapped entity in the core namespace.
 * All of its validation behaviour comes from StringFieldValidationData; this class only adds its
 * own XML element and type names and its QName.
 */
package com.lorvemex.core.validators;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The empty propOrder reflects that this class adds no properties of its own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StringKeyFieldValidationData", namespace = "http://www.lorvemex.com/core",
    propOrder = {})
@XmlRootElement(name = "stringKeyFieldValidationData", namespace = "http://www.lorvemex.com/core")
public class StringKeyFieldValidationData extends StringFieldValidationData
    implements IStringKeyFieldValidationData {
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "stringKeyFieldValidationData";
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
      "stringKeyFieldValidationData", "core");


  // -----------------------------------------------------------------------
  @Override
  public QName getEntityQName() {
    return ENTITY_QNAME;
  } // --------------------------------------------------------------------

}
