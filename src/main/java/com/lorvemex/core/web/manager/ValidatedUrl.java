package com.lorvemex.core.web.manager;

/**
 * The outcome of checking a request url against a prompt's client url.
 */
enum ValidatedUrl
{
	VALID,   // A url matching one held by the prompt
	REDIRECT,  // A url requiring redirection to a valid url - no additional processing is required by the server
	FORWARD,   // A url requiring server-side intervention to be validated
	INVALID // An invalid url
}
