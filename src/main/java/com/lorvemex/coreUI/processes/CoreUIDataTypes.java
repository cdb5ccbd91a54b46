package com.lorvemex.coreUI.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.util.Set;

/**
 * Data types shared by the UI processes and actions.
 */
public class CoreUIDataTypes
{
	/**
	 * The set of privilege ids a user is checked against.
	 */
	public static final IApplicationProcessDataType PRIVILEGES = new ApplicationProcessDataType("lorvemex.coreUI.Privileges", Set.class.getName());
}
