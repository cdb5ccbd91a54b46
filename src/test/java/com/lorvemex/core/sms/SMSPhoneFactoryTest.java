/*
 * Checks which phone SMSPhoneFactory hands out. By default it is a card that prints each message
 * to standard output and queues none. With SMSPhone.ClassName set to NokiaD211, the phone only
 * queues messages and fails to read them. The second test changes a shared core setting that stays
 * set for later tests in the same JVM.
 */
package com.lorvemex.core.sms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.lorvemex.core.utilities.PropertyRegistry;

/**
 * The phone that SMSPhoneFactory hands out for the setting SMSPhone.ClassName.
 */
public class SMSPhoneFactoryTest
{
	@Test
	public void defaultCardSendsMessage() throws Exception
	{
		ISMSPhone phone = SMSPhoneFactory.getInstance().getSMSPhone();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush puts the printed line into the buffer at once. The finally restores the real
		// stream even if sendMessage throws.
		System.setOut(new PrintStream(printed, true));
		try
		{
			phone.sendMessage("+4401234", "Parcel ready");
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals("TestSMSCard:Sending to:+4401234 Message:Parcel ready", printed.toString().trim());
		// The printing card sends at once, so nothing is left queued.
		assertEquals(0, phone.getMessagesToSend());
	}

	@Test
	public void nokiaCardWithoutNativeLibraryOnlyQueues() throws Exception
	{
		PropertyRegistry.getCoreConfigs().setProperty("SMSPhone.ClassName", NokiaD211.class.getName());
		ISMSPhone phone = SMSPhoneFactory.getInstance().getSMSPhone();
		assertInstanceOf(NokiaD211.class, phone);
		phone.sendMessage("+4401234", "Parcel ready");
		// Without the native library the message stays queued.
		assertEquals(1, phone.getMessagesToSend());
		// Reading messages fails with IOException.
		assertThrows(IOException.class, phone::readMessages);
	}
}
