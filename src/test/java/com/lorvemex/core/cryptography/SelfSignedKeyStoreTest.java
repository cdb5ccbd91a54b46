package com.lorvemex.core.cryptography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A self-signed key store for a host holds a key pair whose certificate names the host and its
 * address; data signed with the key verifies with the certificate, and the certificate's SHA-256
 * fingerprint is 32 bytes in hex.
 */
public class SelfSignedKeyStoreTest
{
	@Test
	public void keyStoreSignsAndCertificateVerifies() throws Exception
	{
		KeyStore ks = CryptographyUtils.getSelfSignedKeyStoreForHost("localhost", "test", List.of("127.0.0.1"), List.of("localhost"));
		X509Certificate cert = (X509Certificate) ks.getCertificate("cert");
		// The certificate is self-signed, so its own public key must verify its signature. verify
		// throws otherwise.
		cert.verify(cert.getPublicKey());
		// Entry 1 of each alternative name is its value. The message lists all names when the
		// address is absent.
		assertTrue(cert.getSubjectAlternativeNames().stream().anyMatch(n -> n.get(1).equals("127.0.0.1")), String.valueOf(cert.getSubjectAlternativeNames()));

		// The private key entry is protected by the in-memory password.
		PrivateKey key = (PrivateKey) ks.getKey("private", CryptographyUtils.getInMemoryPassword().toCharArray());
		String signature = CryptographyUtils.signData(key, "SHA256withRSA", new ByteArrayInputStream("data".getBytes(StandardCharsets.UTF_8)));
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(cert);
		verifier.update("data".getBytes(StandardCharsets.UTF_8));
		assertTrue(verifier.verify(Base64.getDecoder().decode(signature)));

		// SHA-256 gives 32 bytes at two hex digits each, which is 64 characters, so no separators
		// are expected.
		assertEquals(64, CryptographyUtils.getFingerprint(cert, "SHA-256").length());
	}
}
