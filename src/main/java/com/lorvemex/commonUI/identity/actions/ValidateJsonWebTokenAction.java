package com.lorvemex.commonUI.identity.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import org.json.JSONObject;

/**
 * The action of the identity authentication process that validates a JSON web token.
 */
public class ValidateJsonWebTokenAction
{
	/**
	 * The payload of a token that passed validation.
	 */
	public static final IApplicationProcessDataType JWT_PAYLOAD_DATA = new ApplicationProcessDataType("lorvemex.commonUI.JwtPayload", JSONObject.class.getName());
}
