/*
 * Adds no members; it fixes the metadata parameter of IActivityType to IActivityTypeMetaData.
 */
package com.lorvemex.core.business.process;

public interface IStartActivityType extends IActivityType<IActivityTypeMetaData> {

}
