package com.lorvemex.core.webService.epr;

/**
 *  The authentication mechanisms an HTTP service endpoint can use.
 */
public enum HttpAuthenticationType {
	/**
	 * Constants here are referenced by name; renaming one changes how endpoint configuration binds
	 * to it.
	 */
	NONE,
	OAUTH_VERSION_1_OneLegged,
	BASIC,
	X_API_KEY,
	OPEN_ID, 
}
