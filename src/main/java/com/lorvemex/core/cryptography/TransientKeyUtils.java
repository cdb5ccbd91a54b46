/*
 * Shares one static, random 24-byte key across all instances and regenerates it when it is absent
 * or has been idle for more than an hour.
 */
package com.lorvemex.core.cryptography;

import com.lorvemex.core.utilities.DateUtils;

import java.util.Date;

public class TransientKeyUtils extends DefaultKeyUtils implements IKeyUtils {

	protected static Date lastUsed = null;
	
	private static byte[] key = null;
	
	public TransientKeyUtils() {
		super();
	}
	
	@Override
	public byte[] encrypt(byte[] data) throws CryptographyException {
		lastUsed = DateUtils.getNow();
		return super.encrypt(data);
	}
	
	@Override
	protected byte[] getKey() throws CryptographyException {
		final Date now = DateUtils.getNow();
		// Regenerate the key when missing or unused for more than an hour
		if ( (key == null) || (lastUsed == null) || (DateUtils.compareDateTimes(DateUtils.addSeconds(lastUsed, 3600), now) < 0) ) {
			key = BaseCryptographyUtils.generateRandom(24);
		}
		return key;
	}
	
}
