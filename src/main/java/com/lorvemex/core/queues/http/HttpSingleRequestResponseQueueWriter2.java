package com.lorvemex.core.queues.http;

import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.message.ExceptionMessage;
import com.lorvemex.core.message.IExceptionMessage;
import com.lorvemex.core.net.HttpConversation;
import com.lorvemex.core.net.HttpConversationException;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.IRequestResponseQueueWriter;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This queue writer will serialize the object passed to {@link #write(Object)} method, send the XML to an HTTP listener
 * at the other end and wait for a response. When it receives a response it will deserialize the XML and pass
 * the response to the response queue writer. Only one request at a time is handled - this writer uses a new thread
 * for every request and a new request cancels the previous one.
 */
public class HttpSingleRequestResponseQueueWriter2 implements IRequestResponseQueueWriter
{
	public static final String SERIALIZATION_ERROR = "SERIALIZATION_ERROR";
	public static final String REQUEST_RESPONSE_ERROR = "REQUEST_RESPONSE_ERROR";
    public static final String REQUEST_RESPONSE_TIMEOUT_ERROR = "REQUEST_RESPONSE_TIMEOUT_ERROR";
	public static final String HTTP_CONNECT_ERROR = "HTTP_CONNECT_ERROR";
	public static final String XML_DESERIALIZATION_ERROR = "XML_DESERIALIZATION_ERROR";
	public static final String LISTENER_ERROR = "LISTENER_ERROR";

	private static Logger logger = Logger.getLogger(HttpSingleRequestResponseQueueWriter2.class.getName());

	// Identifying information about the queue
	private String queueID = StringUtils.getVMID();
	private String queueWriterID = StringUtils.getVMID();
	private String queueName = "";

	/**
	 * The queue writer which will be notified when a reply to current the current request has been received.
	 */
	private final AtomicReference<IQueueWriter> currentResponseWriter = new AtomicReference<IQueueWriter> (null);

    // how long should we wait for response to requests.
    private int requestTimeoutMs = 0;

    /**
     * The thread currently being used to send the request and listen for a response.
     */
    private final AtomicReference<SenderThread> currentSenderThread = new AtomicReference<SenderThread> (null);

	// Authentication
	private String userId = null;
	private String password = null;
	private String jwt = null;

	/**
	 * Constructor, creates a writer with an empty queue name.
	 */
	public HttpSingleRequestResponseQueueWriter2()
	{
	}

	/**
	 * Create a queue to that will connect to the given HTTP URL.
	 * @param queueName The URL of the listener.
	 */
	public HttpSingleRequestResponseQueueWriter2(String queueName)
	{
		this.queueName = queueName;
	}

    /**
     * Create a queue to that will connect to the given HTTP URL with the given timeout.
     * @param queueName The URL of the listener.
     * @param requestTimeoutMs how long we should wait for the response to the request in milliseconds.
     */
    public HttpSingleRequestResponseQueueWriter2(String queueName, int requestTimeoutMs)
    {
        this.queueName = queueName;
        this.requestTimeoutMs = requestTimeoutMs;
    }

    /**
	 * Create a queue to that will connect to the given HTTP URL.
	 * @param queueName The URL of the listener.
	 * @param jwt The json web token used to authenticate the request.
	 */
	public HttpSingleRequestResponseQueueWriter2(String queueName, int requestTimeoutMs, String jwt)
	{
		this.queueName = queueName;
		this.requestTimeoutMs = requestTimeoutMs;
		this.jwt = jwt;
	}

	/**
	 * Create a queue to that will connect to the given HTTP URL.
	 * @param queueName The URL of the listener.
	 * @param userId The user ID to use when authenticating this request.
	 * @param password The password to use when authenticating this request.
	 */
	public HttpSingleRequestResponseQueueWriter2(String queueName, int requestTimeoutMs, String userId, String password)
	{
		this.queueName = queueName;
		this.requestTimeoutMs = requestTimeoutMs;
		this.userId = userId;
		this.password = password;
	}

	/**
	 * Sets the queue writer that will receive the responses to requests.
	 * @param responseWriter The response writer.
	 */
	public void setResponseWriter(IQueueWriter responseWriter) throws QueueException
	{
		currentResponseWriter.set(responseWriter);
	}

	public int getNumberReaders() throws QueueException
	{
		return 1;
	}

	public final String getQueueID() throws QueueException
	{
		return queueID;
	}

	public String getQueueWriterID() throws QueueException
	{
		return queueWriterID;
	}

	public final String getQueueName()
	{
		return queueName;
	}

	public final IQueue.Status getQueueStatus() throws QueueException
	{
		return IQueue.Status.RUNNING;
	}

	/**
	 * Write a request to the queue.
	 * @param object The object to send in the request.
	 * @throws QueueException
	 */
	public void write(Object object) throws QueueException
	{
		// Send the object on a new thread and cancel any request still outstanding.
		SenderThread newSenderThread = new SenderThread(object);
		// getAndSet makes the swap atomic, so under concurrent writes exactly one thread becomes
		// current and every thread it replaces is cancelled.
		SenderThread previousSenderThread = currentSenderThread.getAndSet(newSenderThread);
        // Cancelling only sets a flag: the earlier thread keeps running its HTTP request to the
        // end, and its response is simply thrown away.
        if (previousSenderThread != null)
            previousSenderThread.cancel();
		newSenderThread.start();
	}

	public void write(Object[] object) throws QueueException
	{
		throw new UnsupportedOperationException();
	}

	public int getNumberQueuedItems()
	{
		return 0;
	}

	public void close() throws QueueException
	{
		// The response writer is cleared before the sender is cancelled, so a response arriving in
		// between finds a null writer and is dropped.
		IQueueWriter previousResponseWriter = currentResponseWriter.getAndSet(null);
		if (previousResponseWriter != null)
		{
			previousResponseWriter.close();
		}
		SenderThread previousSenderThread = currentSenderThread.getAndSet(null);
        if (previousSenderThread != null)
		    previousSenderThread.cancel();
	}


	/**
	 * A thread that serialises the object passed in, sends the request, waits for the response, de-serialises it and then
	 * writes the response to the reply writer.
	 */
	private final class SenderThread extends Thread
	{
		private final Object objectToWrite;
		private final AtomicBoolean cancelled = new AtomicBoolean(false);

		SenderThread(Object objectToWrite)
		{
			this.objectToWrite = objectToWrite;
		}

		public void run()
		{
			String xmlRequest;

			// Serialise the object down to XML
			try
			{
				xmlRequest = XMLSerializerUtil.getInstance().getXML(objectToWrite);
			}
			catch (XMLSerializationException xse)
			{
				processResponse(new ExceptionMessage(
					new XMLException(xse, SERIALIZATION_ERROR)));

				return;
			}

			// Now send it that the HTTP request/response queue
			IExceptionMessage exceptionMessage = null;
			Object result = null;
			String resultStr = null;
			// A timeout of 0 is passed as given when no timeout was supplied; what 0 means is up
			// to HttpConversation.
			HttpConversation httpRequestResponse = new HttpConversation(requestTimeoutMs);
			if(exceptionMessage==null)
			{
				try
				{
					// The JWT overload is used only when a token was supplied; the user ID and
					// password are passed either way.
					if(jwt == null)
					{
						resultStr = httpRequestResponse.doRequestResponse(queueName, xmlRequest, userId, password, true);
					}
					else
					{
						resultStr = httpRequestResponse.doRequestResponse(queueName, xmlRequest, userId, password, true, true, jwt);
					}
				}
				catch (HttpConversationException hrre)
				{
                    exceptionMessage = new ExceptionMessage(
                                    new XMLException(hrre));
				}
				catch (IOException ioe)
				{
					// A refused connection is reported as HTTP_CONNECT_ERROR, and any other I/O
					// failure as REQUEST_RESPONSE_ERROR, so callers can tell the two apart.
					if (ioe instanceof ConnectException)
					{
						exceptionMessage = new ExceptionMessage (
							new XMLException(ioe, HTTP_CONNECT_ERROR, "Failed to connect to '" +
											queueName + "'"));
					}
					else
					{
						exceptionMessage = new ExceptionMessage (
							new XMLException (ioe, REQUEST_RESPONSE_ERROR,
										"Error writing to '" + queueName + "'"));
					}
				}
			}

			// Assuming no error occurred de-serialize the result
			if (exceptionMessage == null)
			{
				try
				{
					IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();
					result = deserializer.createFromXML(resultStr);
				}
				catch (XMLParseException xpe)
				{
					exceptionMessage = new ExceptionMessage(
						new XMLException(xpe, XML_DESERIALIZATION_ERROR));
				}
			}

			// Print the exception if there is anything in it
			if (exceptionMessage != null)
			{
				logger.log(Logger.LOG_WARNING, "Exception on request/response ",
							exceptionMessage.getException());
			}

			// Send the result to the reply writer
			processResponse(exceptionMessage == null ? result : exceptionMessage);
		}

        /** Call this to cancel the thread*/
		public void cancel()
		{
			cancelled.set(true);
		}

		/** Complete processing of the response */
		private void processResponse(Object response)
		{
			// The cancelled flag is checked only here, at delivery time. A cancelled thread has
			// already done all the network work, and a cancel that lands after this check cannot
			// stop the write.
			if (!cancelled.get())
			{
				// The writer is read at delivery time, so a writer set after the request began
				// still gets the response.
				IQueueWriter responseWriter = currentResponseWriter.get();
				if (responseWriter != null)
				{
					try
					{
						responseWriter.write(response);
					}
					catch (QueueException qe)
					{
						logger.log(Logger.LOG_ERROR, "Exception writing response onto the queue writer", qe);
					}
				}
			}
		}
	}
}
