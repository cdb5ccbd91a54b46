/*
 * Exercises the mail sender and both receivers end to end over real sockets on the loopback
 * address. The first test scripts its own SMTP peer with serve and captures the DATA body into the
 * shared builder. It then replays exactly that text from a scripted POP3 peer and checks the
 * parsed sender, subject, content and recipient lists. The IMAP test uses a GreenMail server and
 * checks a first fetch with no stored state, then a second fetch resumed from the first message's
 * UID and UID validity. The last test only checks that a message with a file attachment reaches
 * the SMTP server.
 */
package com.lorvemex.core.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BiFunction;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lorvemex.core.mail.store.IEmailInboundMessage;

/**
 * Sends a message through MailSender's SMTP sender to an SMTP peer on 127.0.0.1 and reads the same
 * text back through EmailManager's POP3 session and POP3MailReceiver from a POP3 peer; and through
 * IMAP4MailReceiver from an in-process GreenMail SMTP/IMAP server.
 */
public class MailRoundTripTest
{
	/**
	 * Written by the SMTP peer's thread and read only after join, so the POP3 peer serves exactly
	 * the lines the sender wrote, without the closing dot line.
	 */
	private final StringBuilder data = new StringBuilder();

	/** Serves one connection: greeting, then each command line is answered by the given replier. */
	private static Thread serve(ServerSocket server, String greeting, BiFunction<String, BufferedReader, String> replier)
	{
		// The peer runs on its own thread because the code under test blocks on the same socket.
		// An exception rethrown here ends that thread but does not by itself fail the test; the
		// assertions after join show its effect.
		Thread t = new Thread(() -> {
			try (Socket s = server.accept())
			{
				// ISO-8859-1 maps each byte to one char, so message bytes pass through readLine
				// unchanged whatever their encoding.
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				// Lines end with an explicit CRLF, as SMTP and POP3 expect, instead of the
				// platform separator that println would add.
				out.print(greeting + "\r\n");
				out.flush();
				String line;
				while ((line = in.readLine()) != null)
				{
					out.print(replier.apply(line, in) + "\r\n");
					out.flush();
					// The reply to QUIT is sent before leaving the loop, so the client gets its
					// closing answer. A client that closes without QUIT ends the loop through a
					// null line.
					if (line.startsWith("QUIT"))
					{
						break;
					}
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		t.start();
		return t;
	}

	@Test
	public void sendsBySmtpAndReceivesByPop3() throws Exception
	{
		// Port 0 lets the system pick free ports; the sender and the session are pointed at
		// getLocalPort.
		InetAddress local = InetAddress.getByName("127.0.0.1");
		try (ServerSocket smtp = new ServerSocket(0, 5, local); ServerSocket pop3 = new ServerSocket(0, 5, local))
		{
			Thread smtpPeer = serve(smtp, "220 test", (line, in) -> {
				if (line.startsWith("DATA"))
				{
					return "354 go";
				}
				if (line.startsWith("EHLO") || line.startsWith("HELO"))
				{
					return "250 test";
				}
				if (line.startsWith("QUIT"))
				{
					return "221 bye";
				}
				if (line.startsWith("MAIL") || line.startsWith("RCPT") || line.startsWith("RSET") || line.startsWith("NOOP"))
				{
					return "250 ok";
				}
				// a line of the message: collect up to the lone "."
				try
				{
					// The replier reads ahead on the same reader until the lone dot, so the whole
					// body counts as one exchange and gets one 250 reply; the dot line itself is
					// not stored.
					while (!".".equals(line))
					{
						data.append(line).append("\r\n");
						line = in.readLine();
					}
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
				return "250 queued";
			});
			EmailMessage<?> message = new EmailMessage<>();
			message.setSender("from@example.test");
			message.getRecipient().add("to@example.test");
			message.getCcRecipient().add("cc@example.test");
			message.setSubject("Round trip");
			message.setContent("Hello mail");
			MailSender.getInstance("127.0.0.1", smtp.getLocalPort()).send(message);
			// join waits at most five seconds and does not fail on timeout; the assertion below
			// then shows whatever was captured.
			smtpPeer.join(5000);
			assertTrue(data.toString().contains("Subject: Round trip"), data.toString());

			// Captured once so the POP3 replies serve a fixed text; its length is what STAT and
			// LIST report, for example +OK 1 300 for a 300-character capture.
			String mail = data.toString();
			Thread popPeer = serve(pop3, "+OK test", (line, in) -> {
				if (line.startsWith("STAT"))
				{
					return "+OK 1 " + mail.length();
				}
				if (line.startsWith("RETR") || line.startsWith("TOP"))
				{
					// The message and the closing dot go out as one reply, and serve adds the
					// final CRLF. Because every captured line already ends in CRLF, the dot stands
					// on its own line as the POP3 multi-line end.
					return "+OK\r\n" + mail + ".";
				}
				if (line.startsWith("UIDL") || line.startsWith("LIST"))
				{
					return "+OK 1 " + (line.startsWith("UIDL") ? "u1" : mail.length());
				}
				// CAPA is refused; every other command, such as the login commands or QUIT, gets a
				// plain +OK.
				return line.startsWith("CAPA") ? "-ERR" : "+OK";
			});
			IJavaMailSession session = EmailManager.createMailReceiveSession(EmailReceivingServerType.POP3, "127.0.0.1", pop3.getLocalPort());
			session.open(new LocalMailboxPrincipal("box", "user", "secret"));
			POP3MailReceiver receiver = new POP3MailReceiver(session);
			List<IEmailMessageEnvelope> received = receiver.listAndFetch();
			receiver.close();
			session.close();
			popPeer.join(5000);

			assertEquals(1, received.size());
			IEmailMessage<?> in = received.get(0).getEmailMessage();
			assertEquals("from@example.test", in.getSender());
			assertEquals("Round trip", in.getSubject());
			// trim removes the line-end characters that the transfer adds around the body.
			assertEquals("Hello mail", in.getContent().trim());
			assertEquals(List.of("to@example.test"), in.getRecipient());
			assertEquals(List.of("cc@example.test"), in.getCcRecipient());
		}
	}

	private static EmailMessage<?> message(String subject)
	{
		EmailMessage<?> message = new EmailMessage<>();
		message.setSender("from@example.test");
		message.getRecipient().add("to@example.test");
		message.setSubject(subject);
		message.setContent("Hello " + subject);
		return message;
	}

	@Test
	public void sendsBySmtpAndReceivesByImap() throws Exception
	{
		// dynamicPort lets GreenMail choose free ports for both services; getSmtp and getImap
		// report them.
		GreenMail server = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort(),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort() });
		server.start();
		try
		{
			// The recipient's mailbox is given the same login that the session opens with below.
			server.setUser("to@example.test", "user", "secret");
			IMailSender sender = MailSender.getInstance("127.0.0.1", server.getSmtp().getPort());
			sender.send(message("First"));
			IJavaMailSession session = EmailManager.createMailReceiveSession(EmailReceivingServerType.IMAP4, "127.0.0.1", server.getImap().getPort());
			session.open(new LocalMailboxPrincipal("box", "user", "secret"));

			// No stored state: the date search from now finds today's message.
			IMAP4MailReceiver receiver = new IMAP4MailReceiver(session, new IMAPFolderInfo("INBOX", true));
			List<IEmailMessageEnvelope> received = receiver.listAndFetch();
			receiver.close();
			assertEquals(1, received.size());
			IEmailInboundMessage first = (IEmailInboundMessage) received.get(0).getEmailMessage();
			assertEquals("from@example.test", first.getSender());
			assertEquals("First", first.getSubject());
			assertEquals("Hello First", first.getContent().trim());
			assertEquals("INBOX", first.getServerMailFolder());

			// Resuming from the stored UID skips the message already read.
			sender.send(message("Second"));
			// In IMAP a UID is meaningful only together with its folder's UID validity, which is
			// why both values from the first message are passed.
			receiver = new IMAP4MailReceiver(session, new IMAPFolderInfo("INBOX", first.getImapUID(), first.getImapUIDValidity(), null, true));
			received = receiver.listAndFetch();
			receiver.close();
			// The same open session served both receivers, so it is closed only after the second
			// fetch.
			session.close();
			assertEquals(1, received.size());
			assertEquals("Second", received.get(0).getEmailMessage().getSubject());
		}
		finally
		{
			// stop runs in finally so the ports are released even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void sendsAFileAttachment() throws Exception
	{
		GreenMail server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		server.start();
		try
		{
			File file = File.createTempFile("attachment", ".txt");
			// deleteOnExit removes the temporary file when the JVM exits, not at the end of this
			// test.
			file.deleteOnExit();
			Files.writeString(file.toPath(), "attached");
			EmailMessage<?> message = message("Attached");
			message.getFilenames().add(file.getPath());
			MailSender.getInstance("127.0.0.1", server.getSmtp().getPort()).send(message);
			// Only arrival is checked: the server received one message. The attachment's content
			// is not inspected.
			assertEquals(1, server.getReceivedMessages().length);
		}
		finally
		{
			server.stop();
		}
	}
}
