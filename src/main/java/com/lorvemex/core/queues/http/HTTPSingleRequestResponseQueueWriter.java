package com.lorvemex.core.queues.http;

import com.lorvemex.core.authentication.OpenIdQueueWriterAuthenticationHandler;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.message.ExceptionMessage;
import com.lorvemex.core.message.IExceptionMessage;
import com.lorvemex.core.net.HttpRequestResponse;
import com.lorvemex.core.net.HttpRequestResponseException;
import com.lorvemex.core.queues.IHTTPAuthenticatedQueueWriter;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.IRequestResponseQueueWriter;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.webService.epr.HttpAuthenticationType;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.IXMLSerializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.IOException;
import java.net.ConnectException;

/**
 * Implementation of the IQueueWriter for an HTTP Queue
 * Objects will be serialized/deserialized as XML
 */
public class HTTPSingleRequestResponseQueueWriter implements IHTTPQueueWriter, IRequestResponseQueueWriter, IHTTPAuthenticatedQueueWriter {

    /** logger **/
    private static Logger logger = Logger.getLogger(HTTPSingleRequestResponseQueueWriter.class.getName());

    /** ID of the queue **/
    private String queueID = StringUtils.getVMID();

    /** Id of the queue writer **/
    private String queueWriterID = StringUtils.getVMID();

    /** Name of the queue **/
    private String queueName = "";

    /** The response writer for request responses **/
    private IQueueWriter responseWriter  = null;

    /** Timeout on the http connection for request response **/
    private int requestTimeout = 0;

    /** syncrhonisation object **/
    private Object sync = new Object();

    /** Thread that sends objects to HTTP queues. Only one at a time because single request response queue **/
    private Sender currentSender = null;

    /** HTTP basic authentication user Id **/
    private String userId = null;

    /** HTTP basic authentication password **/
    private String password = null;
    
    /** JWT sent with requests instead of user Id and password, if set **/
    private String jwt = null;

    /** Type of authentication to do when sending requests */
    private HttpAuthenticationType authenticationType = null;

    /** Auth account credential id */
    private String authAccountCredentialsId = null;

    /** Location id for the queue writer. */
    private String locationId = null;

    /**
     * Constructor doesnt do anything
     */ 
    public HTTPSingleRequestResponseQueueWriter() {
    }

    /**
     * Constructor for the url of the queue we are sending to
     */
    public HTTPSingleRequestResponseQueueWriter(String queueName) {
        this.queueName = queueName;
    }

    /**
     * Constructor for the url of the queue we are sending to and the timeout
     */
    public HTTPSingleRequestResponseQueueWriter(String queueName, int requestTimeout) {
        this.queueName = queueName;
        this.requestTimeout = requestTimeout;
    }

    public HTTPSingleRequestResponseQueueWriter(String queueName, int requestTimeout, String jwt) {
        this.queueName = queueName;
        this.requestTimeout = requestTimeout;
        this.jwt = jwt;
    }

    /**
     * Constructor for the url of the queue we are sending to and the timeout
     * and authentication credentials.
     */
    public HTTPSingleRequestResponseQueueWriter(String queueName, int requestTimeout, String userId, String password) {
        this.queueName = queueName;
        this.requestTimeout = requestTimeout;
        this.userId = userId;
        this.password = password;
    }

    /**
     * Method to return the queue ID
     */ 
    public final String getQueueID() throws QueueException {
        return queueID;
    }

    /**
     * Method to return the queue name
     */ 
    public final String getQueueName() {
        return queueName;
    }

    /**
     *Method to return the current queue status
     */ 
    public final IQueue.Status getQueueStatus() throws QueueException {
        return IQueue.Status.RUNNING;
    }
 
    /**
     * Method to close the writer
     */
    public void close() throws QueueException {
        // The response writer is cleared before any in-flight sender finishes, so closing needs
        // the sender cancelled as well.
        if(responseWriter!=null) {responseWriter.close();responseWriter=null;}
        // Cancelling stops a pending response from reaching the writer; the request thread itself
        // keeps running.
        if(currentSender!=null) {currentSender.cancel();}
    }

    public String getQueueWriterID() throws QueueException {
        return this.queueWriterID;
    }

    /**
     * Sends the object on a new thread, cancelling any request still in progress
     */
    public void write(Object object) throws QueueException {
        // The JWT is refreshed before each write so OPEN_ID requests carry a current token; a
        // failure leaves the previous value in place.
        setJwt();
        synchronized(sync) {
            // Only one request is live at a time: the earlier sender is cancelled so its response
            // is dropped, although its HTTP call still runs to completion.
            if(currentSender!=null) {currentSender.cancel();}
            currentSender = new Sender(object);
            Thread httpThread = new Thread(currentSender);
            // start the thread. this thread will give the response when it has finished
            httpThread.start();
        }
    }

    /**
     * Batches are not supported because each request gets exactly one response.
     */
    public void write(Object[] object) throws QueueException {throw new UnsupportedOperationException();}


    /**
     * Nothing is buffered locally; each write goes straight to its own thread.
     */
    public int getNumberQueuedItems() {return 0;}

    public void setResponseWriter(IQueueWriter responseWriter) throws QueueException {
        this.responseWriter = responseWriter;
    }

    public int getNumberReaders() throws QueueException {
        return 1;
    }

    /**
     * Sets the authentication type, eg. NONE, OPEN_ID, etc.
     */ 
    public void setAuthenticationType(HttpAuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    public HttpAuthenticationType getAuthenticationType() {
        // A null type is reported as NONE so callers never have to check for null.
        return this.authenticationType == null ? HttpAuthenticationType.NONE : this.authenticationType;
    }

    public void setAuthAccountCredentialsId(String authAccountCredentialsId) {
        this.authAccountCredentialsId = authAccountCredentialsId;
    }

    public String getAuthAccountCredentialsId() {
        return authAccountCredentialsId;
    }
    /**
     * Sets the location id.
     */
    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationId() {
        return this.locationId;
    }


    /**
     * Used to send the request to the HTTP queue reader and return the response
     * Ensures that a new request always overrides the original request and makes
     * sure the response with the correct id is given to the response writer
     */
    protected class Sender implements Runnable {

        /** Object to write **/
        private Object objectToWrite = null;

        /** True if the sender has been cancelled and hence will not return the response to the response writer **/
        private boolean cancelled = false;

        /**
         * Constructor taking the object to write
         */
        protected Sender(Object objectToWrite) {
            this.objectToWrite = objectToWrite;
        }

        /**
         * Set without holding sync, but run() reads it only inside sync, so a cancel made under
         * sync in write() is seen before the response is delivered.
         */
        public void cancel() {cancelled = true;}

        /**
         * Do the request.
         */
        public void run() {
            // Errors at every stage are gathered into one ExceptionMessage, and each later stage
            // is skipped once it is set.
            Object result  = null;
            String resultStr = null;
            
            ExceptionMessage message = null;                     
            HttpRequestResponse httpRequestResponse = new HttpRequestResponse(requestTimeout);
            
            // turn the object into xml           
            String xmlRequest = null;
            try {
                IXMLSerializerUtil serializer = XMLSerializerUtil.getInstance();
                xmlRequest = serializer.getXML(this.objectToWrite);
            } catch(XMLSerializationException xse) {
                message = new ExceptionMessage(new XMLException(xse,SERIALIZATION_ERROR)); 
            }

            // do the request
            if(message==null) {
                try {
                    
                    // A JWT takes precedence; the user Id and password are used only when no token
                    // is set.
                    if(jwt != null) {
                        resultStr = httpRequestResponse.doRequestResponse(queueName,xmlRequest, jwt , true);
                    } else {
                        resultStr = httpRequestResponse.doRequestResponse(queueName,xmlRequest, userId, password , true);
                    }                    
                } catch(HttpRequestResponseException hrre) { 
                    message = new ExceptionMessage(new XMLException(hrre));  
                } catch(IOException ioe) {  
                    // Connect failures get their own code so callers can tell an unreachable host
                    // from a failure partway through the exchange.
                    if (ioe instanceof ConnectException) {
                        message = new ExceptionMessage(new XMLException(ioe,HTTP_CONNECT_ERROR,"Failed to connect to '"+queueName+"'"));
                    } else {
                        message = new ExceptionMessage(new XMLException(ioe,REQUEST_RESPONSE_ERROR,"Error writing to '"+queueName+"'"));
                    }
                }
            }

            // turn the string into an object
            if(message==null) {
                try {
                    
                    IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();
                    result = deserializer.createFromXML(resultStr);                  
                } catch(XMLParseException xpe) {  
                    // Uses the literal that matches IHTTPQueueReader.XML_DESERIALIZATION_ERROR,
                    // not a constant of this writer.
                    message = new ExceptionMessage(new XMLException(xpe,"XML_DESERIALIZATION_ERROR"));
                }
            }

            // log a problem
            if(message!=null)  {
                logger.log(Logger.LOG_WARNING, "Exception on request/response ", ((IExceptionMessage)message).getException());                
            }

            // provide the response
            synchronized(sync) {
                if(!cancelled) {
                    try {
                        if(message==null) {
                            // Requires setResponseWriter to have been called; if close() has
                            // cleared the writer, an uncancelled sender throws
                            // NullPointerException here.
                            responseWriter.write(result);
                        } else {
                            responseWriter.write(message);
                        }
                    } catch(QueueException qe) {
                        logger.log(Logger.LOG_ERROR, "Exception writing response onto the queue writer", qe);
                    }
                }
            }
        }

        
    }
    
    public void setJwt() {
        
        // With no type set, no JWT is fetched and any existing token stays in use.
        if(StringUtils.isEmpty(this.authenticationType)) {
            logger.log(Logger.LOG_DEBUG, "Did not set the JWT. The 'authenticationType' is empty.");
            return;
        }
        
        switch(this.authenticationType) {
            case NONE:
                return;
            case OPEN_ID:
                OpenIdQueueWriterAuthenticationHandler handler = new OpenIdQueueWriterAuthenticationHandler();
                try {
                    // The handler is given this writer so it can read the credentials id and
                    // location id set on it.
                    jwt = handler.getJwt(this);
                } catch(XMLException e) {
                    logger.log(Logger.LOG_ERROR, "An unexpected exception occurred when trying to get JWT.", e);
                }
                return;
            // Unsupported types are only logged; the request still goes out, using whatever
            // credentials are already present.
            default:
                logger.log(Logger.LOG_WARNING, "The authentication type " + this.authenticationType + " is not currently supported");
                return;
        }
    }
}
