/*
 * Binds the two XML role spellings to enum constants for JAXB, keeping each spelling so value()
 * and fromValue() convert both ways.
 */
package com.lorvemex.core.bpel2_0.process;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType( name = "tRoles" )
@XmlEnum
public enum BPEL2Roles 
{
  @XmlEnumValue( value = "myRole" )
  MY_ROLE("myRole"),
  @XmlEnumValue( value = "partnerRole" )
  PARTNER_ROLE( "partnerRole" );
  
  private final String value;

  BPEL2Roles( String v )
  {
    value = v;
  }

  public String value()
  {
    return value;
  }

  /**
   * Scans the constants for an exact, case-sensitive match, so "myRole" gives MY_ROLE, while any
   * other string, including null, ends in IllegalArgumentException.
   */
  public static BPEL2Roles fromValue( String v )
  {
    for ( BPEL2Roles c : BPEL2Roles.values() )
    {
      if ( c.value.equals( v ) )
      {
        return c;
      }
    }
    throw new IllegalArgumentException( v );
  }

}
