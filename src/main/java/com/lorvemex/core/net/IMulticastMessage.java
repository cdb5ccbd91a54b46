package com.lorvemex.core.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Supports multicast messages.
 */
public interface IMulticastMessage
{
   /**
    * Get the message body / text
    * @return
    */
   public String getText();

   /**
    * The type of message
    * @return
    */
   public String getType();

   /**
    * The topic of the message.
    * @return
    */
   public String getTopic();

   /**
    * Write message into a byte array.
    * @param dos
    * @throws IOException
    */
   public void writeBytes(DataOutputStream dos) throws IOException;
   
   /**
    * Read message out of a byte array.
    * @param dis
    * @throws IOException
    */
   public void readBytes(DataInputStream dis) throws IOException;
}
