package com.lorvemex.core.net;

import java.io.IOException;

/**
 * Interface for supporting multicast publishing services.
 */
public interface IMulticastPublisher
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
    * Get the interval between sending packets. Note: packets to be sent are batched in a Stack. 
    * The batch is pooled and sent out in a single blast in a LIFO manner.
    * This value is set to a default value of {@link MulticastPublisher#SEND_DELAY_MS} milli-seconds.
    * @return
    */
   public int getSendDelay();

   /**
    * Set the interval between sending packets.
    * @param sendDelay
    */
   public void setSendDelay(int sendDelay);

   /**
    * Send a multicast message.
    * @param message
    * @throws IOException
    */
   public void send(IMulticastMessage message) throws IOException;

   /**
    * Send a multicast byte stream.
    * @param bytes
    * @throws IOException
    */
   public void send(byte[] bytes) throws IOException;

   /**
    * Open the multicast publishing service.
    * @throws IOException
    */
   public void open() throws IOException;

   /**
    * Close the multicast publishing service.
    * @throws IOException
    */
   public void close() throws IOException;
}
