package com.lorvemex.commonUI;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

/**
 * Data types shared by the common UI processes.
 */
public class CommonUIDataTypes
{
	/**
	 * A JSON web token in its compact serialised form.
	 */
	public static final IApplicationProcessDataType JSON_WEB_TOKEN_DATA = new ApplicationProcessDataType("lorvemex.commonUI.JsonWebToken", String.class.getName());
}
