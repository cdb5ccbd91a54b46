/*
 * Binds an action activity type to the end-in-error metadata type and adds no members.
 */
package com.lorvemex.core.business.process;

public interface IEndProcessInErrorActivityType
  extends IActionActivityType<IEndProcessInErrorActivityTypeMetaData>
{
}
