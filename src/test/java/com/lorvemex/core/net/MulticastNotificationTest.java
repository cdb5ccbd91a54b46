package com.lorvemex.core.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.DatagramSocket;

import org.junit.jupiter.api.Test;

/**
 * Messages published through the factory's publishers reach a subscriber of the same group on this
 * machine (multicast loopback); the limited publisher holds back a message sent too often.
 */
class MulticastNotificationTest
{
	private static final String GROUP = "239.255.14.6";

	@Test
	void publishedMessagesReachTheSubscriber() throws Exception
	{
		int port;
		try (DatagramSocket free = new DatagramSocket(0))
		{
			port = free.getLocalPort();
		}
		IMulticastNotificationFactory factory = new MulticastNotificationFactory();
		IMulticastSubscriber subscriber = factory.getMulticastSubscriber(GROUP, port, null);
		IMulticastPublisher publisher = factory.getMulticastPublisher(GROUP, port, null, null);
		// at most one message per minute for each topic and text
		IMulticastPublisher limited = factory.getMulticastPublisher(GROUP, port, 1, 60);
		subscriber.start();
		publisher.open();
		limited.open();
		try
		{
			publisher.send(new MulticastStringMessage("Q", "orders"));
			IMulticastMessage message = subscriber.receiveMessageWait(5000);
			assertEquals("Q|orders", message.getTopic() + "|" + message.getText());

			limited.send(new MulticastStringMessage("Q", "stock"));
			assertEquals("stock", subscriber.receiveMessageWait(5000).getText());
			limited.send(new MulticastStringMessage("Q", "stock"));
			assertNull(subscriber.receiveMessageWait(1000));
		}
		finally
		{
			publisher.close();
			limited.close();
			subscriber.stop();
		}
	}
}
