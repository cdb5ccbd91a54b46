package com.lorvemex.core.net;

import java.io.IOException;

/**
 * Interface for supporting multicast subscription services.
 */
public interface IMulticastSubscriber
{
   /**
    * Get the multicast address.
    * @return
    */
   public String getAddress();

   /**
    * Set the multicast address.
    * @param address
    */
   public void setAddress(String address);

   /**
    * Get the multicast port.
    * @return
    */
   public int getPort();

   /**
    * Set the multicast port.
    * @param port
    */
   public void setPort(int port);

   /**
    * Start multicast subscription service.
    * @throws IOException
    */
   public void start() throws IOException;

   /**
    * Attempts to retrieve a multicast message. This implementation will only block for 1 milli second.
    * @return the message if available. Null otherwise.
    * @throws IOException
    */
   public IMulticastMessage receiveMessage() throws IOException;

   /**
    * Retrieves a multicast message, blocking until one is available.
    * @return the message.
    * @throws IOException
    */
   public IMulticastMessage receiveMessageWait() throws IOException;

   /**
    * Attempts to retrieve a multicast message within the specified timeout in milli seconds. A blocking statement to retrieve a message.
    * @param timeout : wait time in milli-seconds.
    * @return the message if available. Null otherwise.
    * @throws IOException
    */
   public IMulticastMessage receiveMessageWait(int timeout) throws IOException;

   /**
    * Attempts to retrieve a multicast message. This implementation will only block for 1 milli second.
    * @return the message if available. Null otherwise.
    * @throws IOException
    */
   public byte[] receiveBytes() throws IOException;

   /**
    * Retrieves a multicast message, blocking until one is available.
    * @return the message.
    * @throws IOException
    */
   public byte[] receiveBytesWait() throws IOException;

   /**
    * Attempts to retrieve a multicast message within the specified timeout in milli seconds.
    * @param timeout : wait time in milli-seconds.
    * @return the message if available. Null otherwise.
    * @throws IOException
    */
   public byte[] receiveBytesWait(int timeout) throws IOException;

   /**
    * Stop multicast subscription service.
    * @throws IOException
    */
   public void stop() throws IOException;
}
