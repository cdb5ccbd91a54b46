/*
 * Reads the user id, device id, location id and user pin as strings from application process data.
 */
package com.lorvemex.core.webService;

import com.lorvemex.core.application.process.IApplicationProcessData;

public interface IWSInvocationClientViewDataExtractor {

	String getUserId(IApplicationProcessData processData);
	String getDeviceId(IApplicationProcessData processData);
	String getLocationId(IApplicationProcessData processData);
	String getUserPin(IApplicationProcessData processData);

}
