/*
 * Turns an IMulticastMessage into the layout MulticastMessageDeserializer reads back: a 4-byte
 * body length, followed by the type tag and the message's own fields.
 */
package com.lorvemex.core.net;

import com.lorvemex.core.utilities.SerializationFunctions;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Supports the serialization of a {@link IMulticastMessage} into a byte stream.
 */
public class MulticastMessageSerializer
{
   public byte[] getBytes(IMulticastMessage message) throws IOException
   {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);
      SerializationFunctions.writeLengthAndString(dos, message.getType());
      message.writeBytes(dos);

      byte[] bytes = bos.toByteArray();

      // A second buffer is needed because the body length is known only after the first pass; for
      // example, a 20-byte body yields 24 bytes that begin with the int 20.
      bos = new ByteArrayOutputStream();
      dos = new DataOutputStream(bos);
      dos.writeInt(bytes.length);
      dos.write(bytes);

      return bos.toByteArray();
   }
}
