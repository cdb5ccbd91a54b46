package com.lorvemex.core.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.InputStream;
import java.net.DatagramSocket;

import org.junit.jupiter.api.Test;

/**
 * Messages published through the factory's publishers reach a subscriber of the same group on this
 * machine (multicast loopback), after the publisher's send delay; the limited publisher lets a
 * message through once in each period.
 */
class MulticastNotificationTest
{
	private static final String GROUP = "239.255.14.6";

	@Test
	void publishedMessagesReachTheSubscriber() throws Exception
	{
		// the group's datagrams must stay on this machine: .ci/run routes the group over the loopback
		try (InputStream route = new ProcessBuilder("ip", "route", "get", GROUP).start().getInputStream())
		{
			// assumeTrue skips the test, rather than failing it, when the route output has no "
			// dev lo ".
			assumeTrue(new String(route.readAllBytes()).contains(" dev lo "), "no route of " + GROUP + " over lo");
		}
		int port;
		// The port of a briefly bound datagram socket is free; the socket is closed before the
		// subscriber binds the port.
		try (DatagramSocket free = new DatagramSocket(0))
		{
			port = free.getLocalPort();
		}
		IMulticastNotificationFactory factory = new MulticastNotificationFactory();
		IMulticastSubscriber subscriber = factory.getMulticastSubscriber(GROUP, port, null);
		IMulticastPublisher publisher = factory.getMulticastPublisher(GROUP, port, null, null);
		// With a 1500 ms delay, the 1000 ms wait below must get nothing and the 5000 ms wait must
		// get the message.
		publisher.setSendDelay(1500);
		// one message per topic and text in each period of 2 seconds
		IMulticastPublisher limited = factory.getMulticastPublisher(GROUP, port, 1, 2);
		subscriber.start();
		publisher.open();
		limited.open();
		try
		{
			publisher.send(new MulticastStringMessage("Q", "orders"));
			// The message is still held back by the send delay.
			assertNull(subscriber.receiveMessageWait(1000));
			IMulticastMessage message = subscriber.receiveMessageWait(5000);
			assertEquals("Q|orders", message.getTopic() + "|" + message.getText());

			long start = System.currentTimeMillis();
			for (int period = 0; period < 2; period++)
			{
				// Each round starts 2500 ms after the previous one, past the 2 second period. So
				// the first stock message of a round passes and the second, sent at once after it,
				// is dropped.
				Thread.sleep(Math.max(0, start + period * 2500 - System.currentTimeMillis()));
				limited.send(new MulticastStringMessage("Q", "stock"));
				assertEquals("stock", subscriber.receiveMessageWait(5000).getText());
				limited.send(new MulticastStringMessage("Q", "stock"));
				assertNull(subscriber.receiveMessageWait(1000));
			}
		}
		finally
		{
			publisher.close();
			limited.close();
			subscriber.stop();
		}
	}
}
