/*
 * Adds no members to IActivityTypeMetaData; LongRunningActivityType uses it as the bound for its
 * metadata parameter.
 */
package com.lorvemex.core.business.process;

public interface ILongRunningActivityTypeMetaData extends
		IActivityTypeMetaData {

}
