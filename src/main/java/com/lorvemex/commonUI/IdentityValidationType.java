package com.lorvemex.commonUI;

/**
 * How a caller's identity is validated: by the signature of its JSON web token, or as a known
 * client identity.
 */
public enum IdentityValidationType
{
	/**
	 * Reordering these constants changes their ordinal values and their compareTo order.
	 */
	JWT_SIGNATURE,
	CLIENT_IDENTITY
}
