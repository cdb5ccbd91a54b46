/*
 * Marker interface for action activities, adding nothing to IActivity.
 */
package com.lorvemex.core.business.process;

public interface IActionActivity
	extends IActivity
{
	
}
