/*
 * Binds an action activity type to the end process metadata type and adds no members.
 */
package com.lorvemex.core.business.process;

public interface IEndProcessActivityType
  extends IActionActivityType<IEndProcessActivityTypeMetaData>
{
}
