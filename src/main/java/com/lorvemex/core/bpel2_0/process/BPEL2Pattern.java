package com.lorvemex.core.bpel2_0.process;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Bound to the XML schema type tPattern of a BPEL 2.0 correlation: whether the correlation applies
 * to the request, the response or both messages of an invoke.
 */
@XmlType( name = "tPattern" )
@XmlEnum
public enum BPEL2Pattern 
{
  @XmlEnumValue( value = "request" )
  REQUEST,
  @XmlEnumValue( value = "response" )
  RESPONSE,
  /**
   * The XML literal contains a hyphen, so the value is mapped explicitly rather than taken from
   * the constant name.
   */
  @XmlEnumValue( value = "request-response" )
  REQUEST_RESPONSE;
}
