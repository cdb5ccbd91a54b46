package com.lorvemex.core.cryptography;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The transient key is shared, so any instance decrypts what another one encrypted.
 */
class TransientKeyUtilsTest
{
	@Test
	void anotherInstanceDecrypts() throws Exception
	{
		byte[] data = "hello".getBytes(StandardCharsets.UTF_8);
		// Two separate instances are used: decryption succeeds only if the key is shared rather
		// than per instance.
		byte[] encrypted = new TransientKeyUtils().encrypt(data);
		assertArrayEquals(data, new TransientKeyUtils().decrypt(encrypted));
	}
}
