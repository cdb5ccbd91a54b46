/*
 * Wraps the raw bytes of a Negotiate sign-on token and converts between them and the header form:
 * the word Negotiate, a space, then Base64.
 */
package com.lorvemex.core.signOn.tokens;

import com.lorvemex.core.signOn.ISignedOnUserMoniker;
import com.lorvemex.core.utilities.Base64;

import java.io.IOException;

public class NegotiateToken implements ISignedOnUserMoniker {
	private byte[] data;
	
	public NegotiateToken(byte[] data) {
		this.data=data;
	}
	
	public byte[] getData(){
		return data;
	}
	  
	public String getMonikerString() {
		return "Negotiate "+Base64.encodeBytes(data);
	}

	public static boolean isTokenString(String tokenStr) {
		return tokenStr!=null && tokenStr.startsWith("Negotiate ");
	}

	public static NegotiateToken parseToken(String tokenStr) throws IOException {
		// Expects isTokenString to have passed; a null or shorter string fails here.
		tokenStr = tokenStr.substring("Negotiate ".length());
		byte[] tokenData = Base64.decode(tokenStr);
		return new NegotiateToken(tokenData);
	}

}
