/*
 * Uses the DefaultKeyUtils Triple DES cipher, changing only the key source.
 */
package com.lorvemex.core.cryptography;

public class TomcatKeyUtils extends DefaultKeyUtils implements IKeyUtils {

	@Override
	protected byte[] getKey() throws CryptographyException {
		// Placeholder 24-byte key
		return new byte[24];
	}

}
