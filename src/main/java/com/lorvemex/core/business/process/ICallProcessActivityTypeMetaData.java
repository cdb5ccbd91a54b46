/*
 * Subtype of long-running activity type metadata that adds no members.
 */
package com.lorvemex.core.business.process;

public interface ICallProcessActivityTypeMetaData
  extends ILongRunningActivityTypeMetaData
{
}
