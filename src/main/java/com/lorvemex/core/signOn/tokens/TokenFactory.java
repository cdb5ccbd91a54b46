/*
 * Turns a token string into a moniker, giving a NegotiateToken for the Negotiate prefix and null
 * otherwise, including for null input.
 */
package com.lorvemex.core.signOn.tokens;

import com.lorvemex.core.signOn.ISignedOnUserMoniker;

import java.io.IOException;

public class TokenFactory {
	public static ISignedOnUserMoniker parseToken(String tokenStr) throws IOException {
		if( NegotiateToken.isTokenString(tokenStr) ) {
			return NegotiateToken.parseToken(tokenStr);
		}
		
		return null;
	}
}
