/*
 * Subtype of call process activity type metadata that adds no members.
 */
package com.lorvemex.core.business.process;

public interface ICallProcessWaitActivityTypeMetaData
  extends ICallProcessActivityTypeMetaData
{
}
