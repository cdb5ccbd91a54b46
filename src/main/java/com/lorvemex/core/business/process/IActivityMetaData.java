/*
 * Marker interface: activity metadata shares the activity type metadata contract and adds nothing.
 */
package com.lorvemex.core.business.process;

public interface IActivityMetaData
	extends IActivityTypeMetaData
{
	
}
