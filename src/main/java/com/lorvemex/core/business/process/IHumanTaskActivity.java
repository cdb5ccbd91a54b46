/*
 * Subtype of human activity that adds no members.
 */
package com.lorvemex.core.business.process;

public interface IHumanTaskActivity
  extends IHumanActivity
{
}
