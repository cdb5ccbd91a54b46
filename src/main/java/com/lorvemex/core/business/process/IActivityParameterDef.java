/*
 * Marker interface for activity parameter definitions, adding nothing to the business process
 * parameter definition contract.
 */
package com.lorvemex.core.business.process;

public interface IActivityParameterDef
	extends IBusinessProcessParameterDef
{
	
}
