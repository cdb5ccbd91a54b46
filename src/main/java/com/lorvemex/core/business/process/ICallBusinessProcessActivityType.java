/*
 * Binds this activity type to its call-business-process metadata type and adds no members.
 */
package com.lorvemex.core.business.process;

public interface ICallBusinessProcessActivityType
  extends IActivityType<ICallBusinessProcessActivityTypeMetaData>
{
}
