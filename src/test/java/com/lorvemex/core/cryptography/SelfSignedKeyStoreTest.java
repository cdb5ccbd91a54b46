package com.lorvemex.core.cryptography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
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
 * fingerprint is 32 bytes in hex. Saved on the classpath, the store opens again with the configured
 * key store password.
 */
public class SelfSignedKeyStoreTest
{
	@Test
	public void keyStoreSignsAndCertificateVerifies() throws Exception
	{
		KeyStore ks = CryptographyUtils.getSelfSignedKeyStoreForHost("localhost", "test", List.of("127.0.0.1"), List.of("localhost"));
		X509Certificate cert = (X509Certificate) ks.getCertificate("cert");
		cert.verify(cert.getPublicKey());
		assertTrue(cert.getSubjectAlternativeNames().stream().anyMatch(n -> n.get(1).equals("127.0.0.1")), String.valueOf(cert.getSubjectAlternativeNames()));

		PrivateKey key = (PrivateKey) ks.getKey("private", CryptographyUtils.getInMemoryPassword().toCharArray());
		String signature = CryptographyUtils.signData(key, "SHA256withRSA", new ByteArrayInputStream("data".getBytes(StandardCharsets.UTF_8)));
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(cert);
		verifier.update("data".getBytes(StandardCharsets.UTF_8));
		assertTrue(verifier.verify(Base64.getDecoder().decode(signature)));

		assertEquals(64, CryptographyUtils.getFingerprint(cert, "SHA-256").length());
	}

	@Test
	public void keyStoreSavedOnTheClasspathOpensWithTheConfiguredPassword() throws Exception
	{
		KeyStore ks = CryptographyUtils.getSelfSignedKeyStoreForHost("localhost", "test", List.of("127.0.0.1"), List.of("localhost"));
		PropertyRegistry.getCoreConfigs().setProperty("Keystore.Password", "storepass");
		File file = new File(new File(SelfSignedKeyStoreTest.class.getResource("/").toURI()), "selfSignedTest.jks");
		try
		{
			try (FileOutputStream out = new FileOutputStream(file))
			{
				ks.store(out, "storepass".toCharArray());
			}
			assertEquals(ks.getCertificate("cert"), CryptographyUtils.getFileKeyStore("selfSignedTest.jks", "JKS").getCertificate("cert"));
		}
		finally
		{
			file.delete();
		}
	}
}
