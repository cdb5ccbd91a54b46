package com.lorvemex.core.cryptography;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * A password is checked against the stored salted hash; an account with no stored hash accepts no
 * password.
 */
class BaseCryptographyUtilsTest
{
	@Test
	void passwordIsRefusedAgainstAnEmptyStoredHash() throws Exception
	{
		// With nothing stored, the check returns false rather than matching.
		assertFalse(BaseCryptographyUtils.authenticatePassword("", "secret"));
	}
}
