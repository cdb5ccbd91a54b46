package com.lorvemex.core.net;

import com.lorvemex.core.utilities.Logger;

import java.nio.charset.StandardCharsets;

/**
 * Exception exposing the response code from the http request.
 */
public class HttpRequestResponseException extends Exception
{
   private static final long serialVersionUID = 1L;
   private int responseCode;
   /**
    * Zero unless given through the three-argument constructor or the setter, so callers can treat
    * zero as no requested wait.
    */
   private int waitTimeMillis = 0;
   /**
    * Left null by every constructor except the four-argument one; readers must handle null.
    */
   private byte[] errorStreamByteArray;
   private String contentTypeHeader;

   private static Logger logger = Logger.getLogger(HttpRequestResponseException.class.getName());

   /**
    * Constructor
    * @param responseCode
    * @param message
    */
   public HttpRequestResponseException(int responseCode, String message)
   {
      super(message);
      this.responseCode = responseCode;
   }
   
   /**
    * Constructor
    * @param t
    * @param responseCode
    * @param message
    */
   public HttpRequestResponseException(Throwable t, int responseCode, String message)
   {
      super(message, t);
      this.responseCode = responseCode;
   }
   
   /**
    * Constructor
    * @param responseCode
    * @param message
    * @param waitTimeMillis
    */
   public HttpRequestResponseException(int responseCode, String message, int waitTimeMillis)
   {
      super(message);
      this.responseCode = responseCode;
      this.waitTimeMillis = waitTimeMillis;
   }
   
   /**
    * Constructor
    * @param responseCode
    * @param message
    * @param byteArray
    * @param contentTypeHeader
    */
   public HttpRequestResponseException(int responseCode, String message, byte[] byteArray, String contentTypeHeader)
   {
      super(message);
      this.responseCode = responseCode;
      this.errorStreamByteArray = byteArray;
      this.contentTypeHeader = contentTypeHeader;
   }
   
   /**
    * Get the http response code.
    * @return
    */
   public int getResponseCode()
   {
      return responseCode;
   }

   /**
    * Get the wait time.
    * @return the amount of time to wait in millis.
    */
   public int getWaitTimeMillis()
   {
      return waitTimeMillis;
   }

   /**
    * Allows for overriding of the wait time. In essence, one can increase the wait time.
    * @param waitTimeMillis
    */
   public void setWaitTimeMillis(int waitTimeMillis)
   {
      this.waitTimeMillis = waitTimeMillis;
   }

   /**
    * Get the error stream in a byte array.
    * @return
    */
   public byte[] getErrorStreamByteArray()
   {
      return errorStreamByteArray;
   }

   /**
    * Set byte array which basically equates to the error stream.
    * @param errorStreamByteArray
    */
   public void setErrorStreamByteArray(byte[] errorStreamByteArray)
   {
      this.errorStreamByteArray = errorStreamByteArray;
   }

   /**
    * Get the response header value from key 'Content-Type'
    * @return
    */
   public String getContentTypeHeader()
   {
      return contentTypeHeader;
   }

   /**
    * Set the contentTypeHeader.
    * @param contentTypeHeader
    */
   public void setContentTypeHeader(String contentTypeHeader)
   {
      this.contentTypeHeader = contentTypeHeader;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void printStackTrace()
   {
      // The standard trace is printed first, then the response details are written to the logger,
      // not to standard error.
      super.printStackTrace();
      // The body is decoded as UTF-8 whatever the content type says, and a null body is logged as
      // the text null.
      String errorStream = errorStreamByteArray != null ? new String(errorStreamByteArray, StandardCharsets.UTF_8) : null;
      logger.log(Logger.LOG_DEBUG, "Content Type Header value: " + this.contentTypeHeader
            + ". Error stream in bytes: " + errorStream);
   }
   
}
