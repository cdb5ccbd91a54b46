package com.lorvemex.core.queues.tcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.queues.IPollingQueueReader;
import com.lorvemex.core.queues.InMemoryMultiReaderPollingQueue;
import com.lorvemex.core.queues.connection.IQueueChannel;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * A message written by SocketQueueWriter reaches the receive queue of ListeningSocketServer on
 * 127.0.0.1, and the server's reply comes back to the writer's response queue.
 */
class SocketQueueTest
{
	@Test
	void writtenMessageReachesTheServerAndTheReplyComesBack() throws Exception
	{
		// The server takes a port number and does not tell the one it bound, so a free one is found first.
		int port;
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		// The port is free only once the probe socket has closed.
		ListeningSocketServer server = new ListeningSocketServer(port);
		server.run();
		SocketQueueWriter writer = new SocketQueueWriter("127.0.0.1", port, 5000);
		try
		{
			InMemoryMultiReaderPollingQueue<Object> responses = new InMemoryMultiReaderPollingQueue<Object>();
			IPollingQueueReader<Object> responseReader = (IPollingQueueReader<Object>) responses.getReader();
			// The response queue is attached before connecting and writing, so the server's reply
			// ends up in responses.
			writer.setResponseWriter(responses.getWriter());
			writer.connect();
			writer.write("order 42".getBytes("UTF-8"));

			// This waits up to 10 s; the result carries the received bytes and a writer back to
			// the same connection.
			ListeningSocketServer.ConnectionData received = server.waitForData(10000);
			assertEquals("order 42", new String((byte[]) received.getData(), "UTF-8"));

			// Writing to that connection's send queue must bring the bytes back to the writer's
			// response queue.
			received.getSendQueueWriter().write("accepted".getBytes("UTF-8"));
			assertEquals("accepted", new String((byte[]) responseReader.readWait(10000), "UTF-8"));
		}
		finally
		{
			// The writer is closed before the server stops, even when an assertion fails.
			writer.close();
			server.stop();
		}
	}

	@Test
	void closingAReceiveOnlyChannelClosesItsSocket() throws Exception
	{
		int port;
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		SocketQueueReceiver receiver = new SocketQueueReceiver();
		IQueueChannel channel = receiver.addChannel(new InMemoryMultiReaderPollingQueue<Object>().getWriter(), null, false);
		receiver.start(port);
		// Connecting a client is what the channel waits for; the client socket closes when the try
		// ends.
		try (Socket client = new Socket("127.0.0.1", port))
		{
			assertTrue(channel.waitForConnection(10000));
			channel.close();
			assertTrue(channel.isClosed());
		}
		finally
		{
			// Every channel of the receiver is closed, even when an assertion fails.
			receiver.closeChannels();
		}
	}
}
