/*
 * Lets an object expose its underlying enum constant, typed only as raw Enum.
 */
package com.lorvemex.core.entities;

public interface ISerializableEnumSupport {
  public Enum getEnumValue();
}
