/*
 * Binds the human activity type to the base human metadata type and adds no members.
 */
package com.lorvemex.core.business.process;

public interface IHumanTaskActivityType
  extends IHumanActivityType<IHumanActivityTypeMetaData>
{
}
