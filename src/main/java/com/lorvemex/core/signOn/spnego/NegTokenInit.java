package com.lorvemex.core.signOn.spnego;

import org.ietf.jgss.GSSException;

/**
 * The SPNEGO NegTokenInit structure (RFC 4178), read from its DER encoding to get at the mech
 * token it carries:
 * <pre>
 * NegTokenInit ::= SEQUENCE {
 *     mechTypes   [0] MechTypeList,
 *     reqFlags    [1] ContextFlags OPTIONAL,
 *     mechToken   [2] OCTET STRING OPTIONAL,
 *     mechListMIC [3] OCTET STRING OPTIONAL }
 * </pre>
 * The encoding may start with the [0] tag that marks a NegTokenInit inside a NegotiationToken,
 * or with the SEQUENCE itself.
 */
public class NegTokenInit
{
	private static final int TAG_NEG_TOKEN_INIT = 0xA0;
	private static final int TAG_SEQUENCE = 0x30;
	private static final int TAG_MECH_TOKEN = 0xA2;
	private static final int TAG_OCTET_STRING = 0x04;

	private byte[] mechToken;

	public NegTokenInit(byte[] encoded) throws GSSException
	{
		try
		{
			int[] pos = { 0 };
			// Masking with 0xFF makes the byte unsigned, so tags above 0x7F can equal the int
			// constants.
			int tag = encoded[pos[0]++] & 0xFF;
			int end = readLength(encoded, pos) + pos[0];
			// Unwraps the outer [0]; the inner SEQUENCE's tag and end replace the outer ones.
			if (tag == TAG_NEG_TOKEN_INIT)
			{
				tag = encoded[pos[0]++] & 0xFF;
				end = readLength(encoded, pos) + pos[0];
			}
			if (tag != TAG_SEQUENCE)
				throw new GSSException(GSSException.DEFECTIVE_TOKEN, -1, "NegTokenInit is not a SEQUENCE");
			while (pos[0] < end)
			{
				int fieldTag = encoded[pos[0]++] & 0xFF;
				int fieldLength = readLength(encoded, pos);
				int fieldEnd = pos[0] + fieldLength;
				// A length that wraps the int sum leaves fieldEnd below pos.
				if (fieldEnd < pos[0])
					throw new GSSException(GSSException.DEFECTIVE_TOKEN, -1, "invalid NegTokenInit field length");
				if (fieldTag == TAG_MECH_TOKEN)
				{
					if ((encoded[pos[0]++] & 0xFF) != TAG_OCTET_STRING)
						throw new GSSException(GSSException.DEFECTIVE_TOKEN, -1, "mechToken is not an OCTET STRING");
					int length = readLength(encoded, pos);
					if (length > encoded.length - pos[0])
						throw new GSSException(GSSException.DEFECTIVE_TOKEN, -1, "truncated NegTokenInit");
					mechToken = new byte[length];
					System.arraycopy(encoded, pos[0], mechToken, 0, length);
				}
				// Skips the rest of the field, including any bytes left inside [2].
				pos[0] = fieldEnd;
			}
		}
		catch (ArrayIndexOutOfBoundsException | NegativeArraySizeException e)
		{
			// Reads past the array end and a negative mechToken length both end up here.
			throw new GSSException(GSSException.DEFECTIVE_TOKEN, -1, "truncated NegTokenInit");
		}
	}

	/**
	 * Reads a DER length at pos[0] and moves pos[0] past it.
	 */
	private static int readLength(byte[] encoded, int[] pos)
	{
		int first = encoded[pos[0]++] & 0xFF;
		if (first < 0x80)
			return first;
		int length = 0;
		// Long form: the low 7 bits count the big-endian length bytes, so 0x82 0x01 0x2C gives
		// 300.
		for (int i = 0; i < (first & 0x7F); i++)
			length = (length << 8) | (encoded[pos[0]++] & 0xFF);
		return length;
	}

	/**
	 * @return the mech token, or null when the NegTokenInit carries none
	 */
	public byte[] getMechToken()
	{
		return mechToken;
	}
}
