package com.lorvemex.coreUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

/**
 * The action that extracts the data carried by a navigation exception for the process handling
 * it.
 */
public class ExtractNavigationExceptionDataAction
{
	/**
	 * The request parameters of the event the navigation exception wraps.
	 */
	public static final IApplicationProcessDataType EVENT_REQUEST_DATA = new ApplicationProcessDataType("lorvemex.coreUI.EventRequestData", IApplicationProcessData.class.getName());
}
