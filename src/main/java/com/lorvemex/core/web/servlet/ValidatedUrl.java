/*
 * Four outcomes a client URL validation hands back to its caller.
 */
package com.lorvemex.core.web.servlet;

enum ValidatedUrl {
	VALID, REDIRECT, FORWARD, INVALID
}
