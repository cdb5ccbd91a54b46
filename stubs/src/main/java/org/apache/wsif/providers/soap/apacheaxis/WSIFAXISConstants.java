/*
 * Stand-in for Apache WSIF's org.apache.wsif.providers.soap.apacheaxis.WSIFAXISConstants (WSIF is
 * not on Maven Central). Only the members this project calls.
 */
package org.apache.wsif.providers.soap.apacheaxis;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * SOAP binding styles and transports a SOAP provider accepts.
 */
public class WSIFAXISConstants
{
	public static final List<String> VALID_STYLES = Collections.unmodifiableList(Arrays.asList("rpc", "document", "wrapped", "message"));

	/**
	 * Only SOAP over HTTP: the project's Axis2 port builds HTTP clients only.
	 */
	public static final List<String> VALID_TRANSPORTS = Collections.singletonList("http://schemas.xmlsoap.org/soap/http");
}
