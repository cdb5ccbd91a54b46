/*
 * Subtype of action activity type metadata that adds no members.
 */
package com.lorvemex.core.business.process;

public interface IEndProcessActivityTypeMetaData
  extends IActionActivityTypeMetaData
{
}
