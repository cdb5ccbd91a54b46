/*
 * Rebuilds an IMulticastMessage from the bytes MulticastMessageSerializer produces: it skips the
 * leading length int, reads the type tag, creates the matching message class and lets that message
 * read its own fields from the rest of the stream.
 */
package com.lorvemex.core.net;

import com.lorvemex.core.utilities.SerializationFunctions;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Supports deserialization of sequenced bytes to unbundle a multicast message.
 */
public class MulticastMessageDeserializer
{
   public IMulticastMessage parseBytes(byte[] bytes) throws IOException
   {
      ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
      DataInputStream dis = new DataInputStream(bis);
      IMulticastMessage message = null;
      // The length is read only to move past it, because the datagram's own size already bounds
      // the data.
      @SuppressWarnings("unused")
      int ignoreLength = dis.readInt();
      String messageType = SerializationFunctions.readLengthAndString(dis);
      if (messageType.equals(MulticastStringMessage.MESSAGE_TYPE))
      {
         message = new MulticastStringMessage();
      }
      
      message.readBytes(dis);
      
      return message;
   }
}
