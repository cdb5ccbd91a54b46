package com.lorvemex.core.utilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

/**
 * A Reader read as bytes: readAllBytes gets all of a text longer than its 8192-byte buffer, and a
 * character of two chars cut by the 8096-char chunk comes out whole.
 */
class ReaderInputStreamTest
{
	@Test
	void readAllBytesGetsTheWholeReader() throws Exception
	{
		String text = "abc".repeat(4000);
		try (ReaderInputStream in = new ReaderInputStream(new StringReader(text)))
		{
			assertArrayEquals(text.getBytes(), in.readAllBytes());
		}
	}

	@Test
	void aCharacterOfTwoCharsAtTheChunksEndStaysWhole() throws Exception
	{
		String text = "a".repeat(8095) + "\uD83D\uDE00" + "b";
		try (ReaderInputStream in = new ReaderInputStream(new StringReader(text)))
		{
			assertArrayEquals(text.getBytes(), in.readAllBytes());
		}
	}
}
