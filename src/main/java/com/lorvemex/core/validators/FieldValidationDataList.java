/*
 * Holds a list of field validation data entries as a JAXB-mapped entity in the core namespace. All
 * list behaviour comes from SimpleEntityList; this class only adds its XML names and QName.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.SimpleEntityList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The empty propOrder means this class adds no properties of its own to order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldValidationDataList", namespace = "http://www.lorvemex.com/core",
    propOrder = {})
@XmlRootElement(name = "fieldValidationDataList", namespace = "http://www.lorvemex.com/core")
public class FieldValidationDataList extends SimpleEntityList<IFieldValidationData>
    implements IFieldValidationDataList {
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "fieldValidationDataList";
  // The "core" prefix matches the one declared in the package's XmlSchema.
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
      "fieldValidationDataList", "core");

  // -----------------------------------------------------------------------
  @Override
  public QName getEntityQName() {
    return ENTITY_QNAME;
  } // --------------------------------------------------------------------

}
