/*
 * Entity key built from an entity name and a string value; the two constants name those
 * properties.
 */
package com.lorvemex.core.entities;

public interface IKeyValueEntityKey extends IEntityKey 
{
  public static final String KEYED_ENTITY_NAME_PROPERTY= "keyedEntityName";
  public static final String KEY_VALUE_PROPERTY= "keyValue";

  public void setKeyedEntityName( String keyedEntityName );

  public String getKeyValue();

  public void setKeyValue( String keyValue );
}
