/*
 * Stages of WebServiceAccessControl's privilege load.
 */
package com.lorvemex.core.webService.auth;

public enum WebServiceAccessControlStatus {

	NEW, INITIALISING, INITIALISED;
}
