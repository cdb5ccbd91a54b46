/*
 * The possible results of an endpoint check, plus a process data type that pairs the name
 * lorvemex.core.EndpointStatusCode with this enum's class name.
 */
package com.lorvemex.core.endpoint;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public enum EndpointStatusCode {	
	UNKNOWN,
	HEALTHY,
	FAILED,
	TIMED_OUT;
	
	public static final String ENTITY_DATA_NAME = "lorvemex.core.EndpointStatusCode";
	public static final IApplicationProcessDataType ENTITY_DATA = new ApplicationProcessDataType(ENTITY_DATA_NAME, EndpointStatusCode.class.getName());
}
