/*
 * Bridges HTTP to the queue system: a POST (or a GET, which takes the same path) carries an XML
 * request object, which is deserialized, written to the request-response queue named by the
 * subclass, and answered with the XML of whatever arrives on a private in-memory response queue.
 * If no reply comes within the wait time and the subclass sets a positive hold time, the response
 * reader is parked in a static map keyed by its queue ID and a hold message is returned. A later
 * retry message carrying that ID polls the parked reader again. Failures are logged and answered
 * with status 500 and a short HTML page.
 */
package com.lorvemex.core.queues.servlet;

import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.message.ExceptionMessage;
import com.lorvemex.core.message.IResponseRetryMessage;
import com.lorvemex.core.message.ResponseHoldMessage;
import com.lorvemex.core.queues.IPollingQueueReader;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IRequestResponseQueueWriter;
import com.lorvemex.core.queues.InMemoryMultiReaderPollingQueue;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.QueueNotFoundException;
import com.lorvemex.core.queues.managers.IQueueManager;
import com.lorvemex.core.queues.managers.QueueManager;
import com.lorvemex.core.utilities.ITimedMapListener;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.TimedMap;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.IXMLSerializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Abstract HttpServlet class for queue adaptor servlet.
 * 
 */
public abstract class QueueAdaptorServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    /**
     * Milliseconds a request waits on its response queue by default (60 seconds); subclasses
     * change it through getResponseWaitTime.
     */
    private static final int DEFAULT_RESPONSE_WAIT_TIME = 60000;
    /**
     * Upper bound on the bytes read back from the request body for the error log when
     * deserialization yields nothing.
     */
    private static final int MAX_DATA_TO_READ_ON_ERROR = 2000;

    private static Logger logger = Logger.getLogger(QueueAdaptorServlet.class.getName());

    /**
     * Parked response readers keyed by response queue ID. Being static, the map is shared by every
     * instance and subclass of this servlet. It is created lazily on the first held response, so
     * it stays null while the hold time is 0, and its name and expiry come from whichever subclass
     * creates it first.
     */
    private static Map<String, IQueueReader<Object>> responseReaderCache = null;

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.GenericServlet#destroy()
     */
    public void destroy()
    {
        super.destroy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.GenericServlet#init()
     */
    public void init() throws ServletException
    {
        super.init();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
        IOException
    {
        // GET shares the POST handling, so it still needs a body; a request with unknown content
        // length is rejected by getRequestObject.
        doPost(req, resp);
    }

    /**
     * Get the request object from the request.
     * 
     * @param req
     * @param resp
     * @return
     * 
     * @throws ServletException
     * @throws IOException
     * @throws XMLParseException
     * @throws XMLSerializationException
     */
    public Object getRequestObject(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException, XMLParseException, XMLSerializationException
    {
        Object requestObject = null;

        // A null request and an unknown content length (-1) both end in a ServletException, which
        // doPost turns into a 500 response.
        if (req != null)
        {
            int maxLengthOfData = req.getContentLength();
            if (maxLengthOfData != -1)
            {
                ServletInputStream httpIn = req.getInputStream();

                IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();

                // The body stream is deserialized directly; a null result is treated as input that
                // could not be turned into an entity.
                requestObject = deserializer.createFromXML(httpIn);

                if (requestObject == null)
                {
                    logger
                        .log(Logger.LOG_ERROR,
                            "Could not create a valid entity from the incoming request data.");
                    // Caps the logged sample: a 5000-byte body reads 2000 bytes, a 300-byte body
                    // reads 300.
                    int dataToRead =
                        (MAX_DATA_TO_READ_ON_ERROR < maxLengthOfData) ? MAX_DATA_TO_READ_ON_ERROR
                                                                     : maxLengthOfData;
                    byte[] httpInData = new byte[dataToRead];
                    httpIn.read(httpInData, 0, dataToRead);
                    logger.log(Logger.LOG_ERROR, "Incoming request data: " + httpInData);

                    throw new ServletException(
                        "Could not create a valid entity from the incoming request data.");
                }
            }
            else
            {
                throw new ServletException("Invalid request content");
            }
        }
        else
        {
            throw new ServletException("Invalid request");
        }

        return requestObject;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
        IOException
    {
        // Declared outside the try so the error handlers can write the HTML error page to the same
        // stream.
        ServletOutputStream httpOut = null;
        try
        {
            httpOut = resp.getOutputStream();

            Object requestObject = getRequestObject(req, resp);

            Object responseObject = null;

            // Retry messages resume a response parked by an earlier request; any other object is
            // forwarded to the queue as a new request.
            if (requestObject instanceof IResponseRetryMessage)
            {
                responseObject = processRetryRequest((IResponseRetryMessage)requestObject);
            }
            else
            {
                responseObject = processIncomingRequest(requestObject);
            }

            IXMLSerializerUtil serializer = XMLSerializerUtil.getInstance();

            String xml = serializer.getXML(responseObject);

            // Content length is taken from the encoded bytes rather than the string length, so
            // multibyte characters are counted; encoding uses the platform default charset.
            byte[] httpOutData = xml.getBytes();

            // Set the content length
            resp.setContentLength(httpOutData.length);
            resp.setIntHeader("content-length", httpOutData.length);
            resp.setContentType("application/xml");

            httpOut.write(httpOutData);
        }
        catch (ServletException se)
        {
            // The log line includes both the exception message and its cause's message, when there
            // is a cause.
            logger.log(Logger.LOG_ERROR, "Unexpected servlet exception:" + se.getMessage() + " Cause:"
                                     + (se.getCause() != null ? se.getCause().getMessage() : ""),
                se);
            // The client gets a 500 with a generic HTML page; the exception details go only to the
            // log.
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

            if (httpOut != null)
            {
                httpOut
                    .println("<html><body>Unexpected exception occurred while processing request</body></html>");
            }
        }
        catch (Throwable t)
        {
            // Catches everything else, including runtime errors from subclass hooks and from
            // serialization, so nothing propagates out of doPost.
            logger.log(Logger.LOG_ERROR, "Unexpected servlet exception", t);
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

            if (httpOut != null)
            {
                httpOut
                    .println("<html><body>Unexpected exception occurred while processing request</body></html>");
            }
        }
    }

    /**
     * Looks up the reader parked under the retry's response ID and waits on it again for up to
     * getResponseWaitTime. If a reply arrives, the reader is removed and closed. Another timeout
     * returns a fresh hold message with the same ID and leaves the reader parked. An unknown or
     * expired ID, or a queue error, is returned as an ExceptionMessage rather than as an HTTP
     * error.
     */
    protected Object processRetryRequest(IResponseRetryMessage responseRetry)
        throws ServletException
    {
        Object responseObject = null;

        IQueueReader<Object> responseReader = null;

        // The map is null until some request has been held, so a retry before then finds no
        // reader.
        if (responseReaderCache != null)
        {
            responseReader = responseReaderCache.get(responseRetry.getResponseId());
        }

        if (responseReader != null)
        {
            try
            {
                try
                {
                    // The cast holds because processIncomingRequest stores only
                    // IPollingQueueReader instances in the map.
                    responseObject =
                        ((IPollingQueueReader) responseReader).readWait(getResponseWaitTime());
                }
                catch (InterruptedException e)
                {
                }

                // Null means the wait ended, by timeout or interrupt, with nothing on the queue;
                // the hold message's third argument is the current count of parked readers.
                if (responseObject == null)
                {
                    // Return a hold message
                    responseObject =
                        new ResponseHoldMessage(responseRetry.getResponseId(),
                            getResponseHoldTime(), responseReaderCache.size());
                }
                else
                {
                    // Removed before closing, so a later retry with this ID gets the no-reader
                    // message instead of a closed reader.
                    responseReaderCache.remove(responseRetry.getResponseId());
                    responseReader.close();
                }
            }
            catch (QueueException qe)
            {
                // Queue errors travel back in the XML body as an ExceptionMessage, so the HTTP
                // status stays at its default.
                responseObject =
                    new ExceptionMessage(new XMLException(
                        "Error reading from held queue reader id='"
                            + responseRetry.getResponseId() + "'", qe));
            }
        }
        else
        {
            responseObject =
                new ExceptionMessage(new XMLException("No response reader for id='"
                                                      + responseRetry.getResponseId() + "'"));
        }

        // Finished processing incoming request
        return responseObject;
    }

    /**
     * Sends one request through the named queue and waits synchronously for its reply on a
     * response queue created just for this call. Returns the reply, or a hold message when the
     * reply is late and holding is enabled. Throws ServletException on a timeout or on any queue
     * or manager failure.
     */
    protected Object processIncomingRequest(Object requestObject) throws ServletException
    {
        Object responseObject = null;

        try
        {
            // Get the correct writer to send the request object to
            IQueueManager queueManager = QueueManager.getInstance();

            IRequestResponseQueueWriter<Object> queueWriter = null;
            IPollingQueueReader<Object> queueReader = null;

            // Set only after the reader has been parked; it tells the finally block to leave the
            // writer and reader open for later retries.
            boolean responseQueueHeld = false;

            try
            {
                // Need to cast to request response writer
                queueWriter =
                    (IRequestResponseQueueWriter) queueManager.getQueueWriter(getQueueName());

                // A new queue for each request means this reader sees only replies to this
                // request.
                IQueue<Object> responseQueue = new InMemoryMultiReaderPollingQueue();
                // Attached before the request is written, so the destination side already has a
                // reply writer when the request reaches it.
                queueWriter.setResponseWriter(responseQueue.getWriter());

                queueReader = (IPollingQueueReader) responseQueue.getReader();

                // Write the request to the destination queue
                queueWriter.write(requestObject);

                // Wait for the response object on the response queue
                responseObject = queueReader.readWait(getResponseWaitTime());

                // Holding applies only when a subclass returns a positive hold time; with the
                // default of 0, a late reply becomes a timeout ServletException.
                if (responseObject == null && getResponseHoldTime() > 0)
                {
                    if (responseReaderCache == null)
                    {
                        // Entries outlast the hold time by 10 seconds, so a 30000 ms hold keeps
                        // them for 40000 ms; TimedMapListener closes each reader the map removes.
                        responseReaderCache =
                            new TimedMap<String, IQueueReader<Object>>(
                                "QueueAdaptorServletCache-" + getQueueName(),
                                getResponseHoldTime() + 10000, new TimedMapListener());
                    }

                    // The queue ID doubles as the response ID that the client must send back in
                    // its retry message.
                    responseReaderCache.put(queueReader.getQueueID(), queueReader);

                    // Return a hold message
                    responseObject =
                        new ResponseHoldMessage(queueReader.getQueueID(),
                            getResponseHoldTime(), responseReaderCache.size());
                    responseQueueHeld = true;
                }
            }
            catch (InterruptedException e)
            {
            }
            finally
            {
                // When nothing is held, both ends are closed whether the read succeeded, timed out
                // or threw.
                if (!responseQueueHeld)
                {

                    // Close the queue reader/writer
                    if (queueWriter != null)
                    {
                        queueWriter.close();
                    }

                    if (queueReader != null)
                    {
                        queueReader.close();
                    }
                }
            }

            // Reached after a timeout without holding and after an interrupted wait, since both
            // leave responseObject null.
            if (responseObject == null)
            {
                throw new ServletException("Timed out waiting for response.");
            }
        }
        catch (QueueNotFoundException e)
        {
            throw new ServletException("Queue not found, name '" + getQueueName() + "'", e);
        }
        catch (ManagerException e)
        {
            throw new ServletException("Queue manager exception", e);
        }
        catch (QueueException e)
        {
            throw new ServletException("Queue exception", e);
        }

        // Finished processing incoming request
        return responseObject;
    }

    /**
     * Return the queue name to send the request to.<br>
     * <br>
     * This method must be implement by the servlet.
     * 
     * @return
     */
    protected abstract String getQueueName();

    /**
     * Return the time in milliseconds to wait for a response from the destination queue.<br>
     * <br>
     * This method can be overridden by the servlet.
     * 
     * @return
     */
    protected int getResponseWaitTime()
    {
        return DEFAULT_RESPONSE_WAIT_TIME;
    }

    /**
     * Return the time in milli seconds to hold the response queue reader for.<br>
     * 
     * This method can be overridden by the servlet.
     * 
     * @return
     */
    protected int getResponseHoldTime()
    {
        // A hold time of 0 disables parking, so late replies fail with a timeout instead of
        // returning a hold message.
        return 0;
    }

    /**
     * Listener which closes the queue reader on timeout.<br>
     */
    private class TimedMapListener implements ITimedMapListener<String, IQueueReader<Object>>
    {
        /**
         * Closes the reader that the map hands over on removal; a close failure is logged and not
         * rethrown.
         */
        public void notifyOnRemoval(String key, IQueueReader<Object> value)
        {
            try
            {
                value.close();
            }
            catch (QueueException qe)
            {
                logger.log(Logger.LOG_ERROR, "Failed to close queue reader " + value, qe);
            }
        }
    }
}
