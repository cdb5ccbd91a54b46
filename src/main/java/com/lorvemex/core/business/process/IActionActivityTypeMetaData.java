/*
 * Marker interface for action activity type metadata, adding nothing to its parent.
 */
package com.lorvemex.core.business.process;

public interface IActionActivityTypeMetaData
	extends IActivityTypeMetaData
{
	
}
