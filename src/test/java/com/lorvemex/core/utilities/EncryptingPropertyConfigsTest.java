/*
 * Checks EncryptingPropertyConfigs through Configs, whose loadFromFile builds a fresh Configs from
 * the given properties and whose saveToFile counts saves and keeps the saved Secret. A plain-text
 * secret marked encrypt reads as plain text and is saved once in braces. That saved form then
 * loads back to the same text with no save. A value set with encryption also reads back after a
 * load. A read on a second thread during a slow load gets the loaded value.
 */
package com.lorvemex.core.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

/**
 * A property marked encrypt is read in plain text, saved back as "{ciphertext}" under the system
 * key, and that saved form reads back as the same plain text.
 */
public class EncryptingPropertyConfigsTest
{
	/** Loads the given properties and keeps what is saved. */
	private static class Configs extends EncryptingPropertyConfigs
	{
		/**
		 * The properties that each loadFromFile call copies into the Configs it returns.
		 */
		private final CoreProperty[] loaded;
		CoreProperty saved;
		int saves;

		Configs(CoreProperty... loaded)
		{
			this.loaded = loaded;
		}

		@Override
		protected EncryptingPropertyConfigs loadFromFile()
		{
			Configs file = new Configs();
			for (CoreProperty p : loaded)
			{
				file.setProperty(p.getName(), p.getValue(), false, p.getEncrypt());
			}
			return file;
		}

		@Override
		protected void saveToFile(EncryptingPropertyConfigs config)
		{
			saves++;
			// Keeps only the property named exactly Secret, so the test can read its stored form.
			saved = config.getCorePropertiesMap().get("Secret");
		}

		@Override
		public String getConfigID()
		{
			return "test";
		}
	}

	@Test
	public void encryptsOnLoadAndDecryptsSavedValue()
	{
		CoreProperty plain = new CoreProperty("Secret", "pa55word");
		plain.setEncrypt(true);
		Configs first = new Configs(plain, new CoreProperty("Open", "v"));
		// The lower-case name still finds Secret, so the test expects lookup to ignore case.
		assertEquals("pa55word", first.getProperty("secret"));
		assertEquals("v", first.getProperty("Open"));
		// Exactly one save, the secret being rewritten in encrypted form.
		assertEquals(1, first.saves);
		String stored = first.saved.getValue();
		// The saved value must be wrapped in braces. Passing it as the message shows it on
		// failure.
		assertTrue(stored.startsWith("{") && stored.endsWith("}"), stored);

		CoreProperty cipher = new CoreProperty("Secret", stored);
		cipher.setEncrypt(true);
		Configs second = new Configs(cipher);
		assertEquals("pa55word", second.getProperty("Secret"));
		// The value was already encrypted when loaded, so nothing is saved.
		assertEquals(0, second.saves);
	}

	@Test
	public void valueEncryptedBySetterReadsBackAfterLoad()
	{
		Configs first = new Configs();
		// The third argument asks for encryption, so the map holds the braced ciphertext that the
		// next load decrypts.
		first.setProperty("Secret", "pa55word", true);

		CoreProperty cipher = new CoreProperty("Secret", first.getCorePropertiesMap().get("Secret").getValue());
		cipher.setEncrypt(true);
		assertEquals("pa55word", new Configs(cipher).getProperty("Secret"));
	}

	@Test
	public void readDuringLoadGetsLoadedValue() throws Exception
	{
		CountDownLatch loading = new CountDownLatch(1);
		// This subclass signals once loading has begun and then sleeps for half a second. The main
		// thread's read therefore falls inside the load.
		Configs configs = new Configs(new CoreProperty("Open", "v"))
		{
			@Override
			protected EncryptingPropertyConfigs loadFromFile()
			{
				loading.countDown();
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
				return super.loadFromFile();
			}
		};
		Thread loader = new Thread(() -> configs.getProperty("Open"));
		loader.start();
		loading.await();
		// Must return the loaded value while the other thread is still inside loadFromFile.
		assertEquals("v", configs.getProperty("Open"));
		loader.join();
	}
}
