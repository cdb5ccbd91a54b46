/*
 * Sends the first input part of a WSIF call onto a named queue and, for request/response calls,
 * collects the reply. The constructor resolves the queue name from the port's MJQAddress. Each
 * call fetches the writer from the QueueManager singleton, attaches a fresh response queue whose
 * reader feeds the inner listener, and writes the request. The caller and the listener share the
 * response list and the listenerInvoked flag: the caller clears both, polls the flag until it is
 * set or the time runs out, then copies the stored reply into the output message.
 */
package com.lorvemex.core.wsif.provider.mjqueue;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueReaderListener;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.IRequestResponseQueueReader;
import com.lorvemex.core.queues.IRequestResponseQueueWriter;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.SingleIOSynchronousRequestResponseQueue;
import com.lorvemex.core.queues.managers.IQueueManager;
import com.lorvemex.core.queues.managers.QueueManager;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.WSDLUtils;
import com.lorvemex.core.wsdl.extension.mjqueue.MJQAddress;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Operation;
import javax.wsdl.Part;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.base.WSIFDefaultOperation;

public class WSIFOperation_MJQ extends WSIFDefaultOperation
{
    /**
     * Shared by every instance and read on each request/response call; the wait polls in 100 ms
     * steps, so 5000 gives about 50 polls.
     */
    public static long WAIT_TIME_OUT = 5000;

    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(WSIFOperation_MJQ.class);
    private WSIFPort_MJQ mjqPort;
    private Operation operation;
    private MJQAddress mjqAddress;
    private String queueName;
    private List<Object> response = new ArrayList<Object>();
    /**
     * Reset before each request/response call, so each call waits for its own reply.
     */
    private boolean listenerInvoked = false;

    public WSIFOperation_MJQ(WSIFPort_MJQ mjqPort, Operation operation) throws WSIFException
    {
        this.operation = operation;
        this.init(mjqPort);
    }

    public void executeInputOnlyOperation(WSIFMessage input) throws WSIFException
    {
        try
        {
            IQueueManager queueManager = QueueManager.getInstance();
            IQueueWriter writer = queueManager.getQueueWriter(queueName);
            // A request/response queue gets a response queue and listener even for one-way calls,
            // but nothing here waits for or reads the reply.
            if (writer instanceof IRequestResponseQueueWriter)
            {
                IQueue responseQueue = new SingleIOSynchronousRequestResponseQueue<Object>();
                ((IRequestResponseQueueWriter)writer).setResponseWriter(responseQueue.getWriter());
                IQueueReader responseReader = responseQueue.getReader();
                ((IRequestResponseQueueReader)responseReader).addListener(new ResponseListener());
            }
            // Only the first input part is sent; a message with no parts makes next() throw, and
            // the catch turns that into a WSIFException.
            writer.write(input.getObjectPart((String)input.getPartNames().next()));
        }
        catch (Exception e)
        {
            logger.log(Logger.LOG_ERROR, e.getMessage());
            throw new WSIFException(e.getMessage());
        }
    }

    public boolean executeRequestResponseOperation(WSIFMessage input, WSIFMessage output, WSIFMessage fault)
        throws WSIFException
    {
        try
        {
            IQueueManager queueManager = QueueManager.getInstance();
            IQueueWriter writer = queueManager.getQueueWriter(queueName);
            if (!(writer instanceof IRequestResponseQueueWriter))
            {
                logger.log(Logger.LOG_ERROR, "Queue is not a request/response type:" + writer);
                throw new WSIFException("Queue is not a request/response type:" + writer);
            }
            // Cleared before writing so that a reply left from an earlier call cannot end this
            // call's wait.
            listenerInvoked = false;
            response.clear();
            IQueue responseQueue = new SingleIOSynchronousRequestResponseQueue<Object>();
            ((IRequestResponseQueueWriter)writer).setResponseWriter(responseQueue.getWriter());
            IQueueReader responseReader = responseQueue.getReader();
            ((IRequestResponseQueueReader)responseReader).addListener(new ResponseListener());
            writer.write(input.getObjectPart((String)input.getPartNames().next()));
            // wait for a few seconds for the reader to provide a response
            waitForResponse(WAIT_TIME_OUT);
            if (response == null || response.size() == 0)
            	System.out.println("No data received");
            // The output part is the first part of the WSDL output message; if no reply arrived,
            // get(0) throws and the call ends with a WSIFException.
            String outputPartName = ((Part)operation.getOutput().getMessage().getParts().values().iterator()
                .next()).getName();
            output.setObjectPart(outputPartName, response.get(0));
        }
        catch (Exception e)
        {
            logger.log(Logger.LOG_ERROR, e.getMessage());
            throw new WSIFException(e.getMessage());
        }
        return true;
    }

    public WSIFPort getWSIFPort() {return this.mjqPort;}

    protected Operation getOperation() throws Exception {return this.operation;}

    /**
     * Example: host "srv1" and queue "orders" give "srv1/orders", and a null host gives just
     * "orders"; a port with no MJQAddress fails here with a WSIFException.
     */
    private void init(WSIFPort_MJQ mjqPort) throws WSIFException
    {
        try
        {
            this.mjqPort = mjqPort;
            mjqAddress = WSDLUtils.getExtensibilityElement(MJQAddress.class, mjqPort.getPort()
                .getExtensibilityElements());
            if (mjqAddress.getHost() != null)
                queueName = mjqAddress.getHost() + "/" + mjqAddress.getQueueName();
            else
                queueName = mjqAddress.getQueueName();
        }
        catch (Exception e)
        {
            throw new WSIFException(e.getMessage());
        }
    }

    private void waitForResponse(long millis)
    {
        long start = System.currentTimeMillis();
        long now = start;
        // Ends once the listener sets the flag or DateUtils.testTimeout returns true; the flag is
        // checked only between 100 ms sleeps.
        while (!DateUtils.testTimeout(start, now, millis) && !listenerInvoked)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {}
            now = System.currentTimeMillis();
        }
    }

    private class ResponseListener implements IQueueReaderListener
    {
        public void queueData(Object object, String queueWriterID) throws QueueException
        {
            // Clearing first keeps response at one element, so a later reply replaces an earlier
            // one.
            WSIFOperation_MJQ.this.response.clear();
            WSIFOperation_MJQ.this.response.add(object);
            listenerInvoked = true;
        }

        public void queueStatus(IQueue.Status status) throws QueueException
        {
            System.out.println("Status received = " + status);
        }
    }
}
