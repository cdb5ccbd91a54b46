/*
 * Subtype of action activity type metadata that adds no members.
 */
package com.lorvemex.core.business.process;

public interface IEndProcessInErrorActivityTypeMetaData
  extends IActionActivityTypeMetaData
{
}
