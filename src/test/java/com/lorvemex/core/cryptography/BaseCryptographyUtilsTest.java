package com.lorvemex.core.cryptography;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * A password is checked against the stored salted hash; an account with no stored hash, or a stored
 * value too short to hold a salt, accepts no password.
 */
class BaseCryptographyUtilsTest
{
	@Test
	void passwordIsRefusedAgainstAnEmptyStoredHash() throws Exception
	{
		assertFalse(BaseCryptographyUtils.authenticatePassword("", "secret"));
	}

	@Test
	void passwordIsRefusedAgainstAStoredValueShorterThanASalt() throws Exception
	{
		assertFalse(BaseCryptographyUtils.authenticatePassword("pw", "secret"));
	}
}
