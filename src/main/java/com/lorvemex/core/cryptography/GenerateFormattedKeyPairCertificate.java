package com.lorvemex.core.cryptography;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateCrtKeySpec;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;

/**
 * Writes an RSA key pair's private key in a format that key tools and SSH clients read.
 * SSH2_PRIVATE_KEY is the PEM "RSA PRIVATE KEY" form read by OpenSSH, encrypted with the given
 * passphrase (AES-128-CBC). That form holds the CRT factors, which a key given only as modulus
 * and private exponent lacks; they are recovered from the modulus and the two exponents.
 */
public class GenerateFormattedKeyPairCertificate
{
	/** The formats a private key can be written in. */
	public enum PrivateKeyType
	{
		SSH2_PRIVATE_KEY
	}

	public static void writePrivateKeyCertificate(OutputStream out, PrivateKeyType type, PrivateKey privateKey, byte[] passphrase, PublicKey publicKey)
			throws IOException, GeneralSecurityException
	{
		// Both keys must be RSA, or these casts throw ClassCastException.
		RSAPrivateCrtKey crtKey = toCrtKey((RSAPrivateKey) privateKey, (RSAPublicKey) publicKey);
		JcaPEMWriter writer = new JcaPEMWriter(new OutputStreamWriter(out, StandardCharsets.US_ASCII));
		// new String(passphrase) decodes the bytes with the platform default charset, so the PEM
		// password for non-ASCII bytes depends on that charset.
		writer.writeObject(crtKey, new JcePEMEncryptorBuilder("AES-128-CBC")
				.build(new String(passphrase).toCharArray()));
		// The writer buffers, so without flush nothing may reach out. The stream is left open for
		// the caller to close.
		writer.flush();
	}

	/**
	 * Recovers the primes from n, e and d: e*d - 1 is a multiple of the group order, so for a
	 * random g some g^(t*2^i) is a square root of 1 other than +-1, which shares a prime with n.
	 */
	private static RSAPrivateCrtKey toCrtKey(RSAPrivateKey key, RSAPublicKey publicKey) throws GeneralSecurityException
	{
		// A key already in CRT form is returned as is, and the public key is not consulted.
		if (key instanceof RSAPrivateCrtKey) return (RSAPrivateCrtKey) key;
		BigInteger n = key.getModulus(), d = key.getPrivateExponent(), e = publicKey.getPublicExponent();
		// k = e*d - 1 and t is k with its trailing zero bits removed. For n = 33 = 3*11, e = 3, d
		// = 7: k = 20, t = 5, with 2 squarings.
		BigInteger k = d.multiply(e).subtract(BigInteger.ONE);
		BigInteger t = k.shiftRight(k.getLowestSetBit());
		SecureRandom random = new SecureRandom();
		BigInteger p = null;
		// For a matching pair, each random g succeeds with probability at least one half, so 100
		// failures mean the keys do not belong together.
		for (int tries = 0; p == null && tries < 100; tries++)
		{
			BigInteger g = new BigInteger(n.bitLength() - 1, random).add(BigInteger.TWO);
			BigInteger x = g.modPow(t, n);
			for (int i = 0; i < k.getLowestSetBit() && p == null; i++)
			{
				BigInteger y = x.modPow(BigInteger.TWO, n);
				// For n = 33 and g = 5: x = 5^5 mod 33 = 23, and 23^2 mod 33 = 1, with 23 not
				// equal to 1 or 32. Then gcd(22, 33) = 11 = p.
				if (y.equals(BigInteger.ONE) && !x.equals(BigInteger.ONE) && !x.equals(n.subtract(BigInteger.ONE)))
				{
					p = x.subtract(BigInteger.ONE).gcd(n);
				}
				x = y;
			}
		}
		if (p == null) throw new GeneralSecurityException("The private key does not belong to the public key");
		BigInteger q = n.divide(p);
		// With p = 11, q = 3, d = 7, this gives dP = 7 mod 10 = 7, dQ = 7 mod 2 = 1 and qInv =
		// 3^-1 mod 11 = 4.
		RSAPrivateCrtKeySpec spec = new RSAPrivateCrtKeySpec(n, e, d, p, q,
				d.mod(p.subtract(BigInteger.ONE)), d.mod(q.subtract(BigInteger.ONE)), q.modInverse(p));
		return (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(spec);
	}
}
