/*
 * A multicast message made of a topic and a text string, written as two strings through
 * SerializationFunctions after the type tag that MulticastMessageSerializer adds.
 * MulticastMessageDeserializer builds one with the empty constructor and then fills it through
 * readBytes.
 */
package com.lorvemex.core.net;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.SerializationFunctions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Implements a message which is multicast around.
 */
public class MulticastStringMessage implements IMulticastMessage, Serializable
{
   /**
    * Serialization id.
    */
   private static final long serialVersionUID = 1L;

   public static final Logger logger = Logger.getLogger(MulticastStringMessage.class);

   public static final IApplicationProcessDataType MULTICAST_MESSAGE_TYPE_DATA_TYPE
      = new ApplicationProcessDataType("lorvemex.core.MulticastMessageType", String.class.getName());

   public static final String MULTICAST_MESSAGE_DATA_TYPE_NAME
      = "lorvemex.core.MulticastMessage";

   public static final IApplicationProcessDataType MULTICAST_MESSAGE_DATA_TYPE
      = new ApplicationProcessDataType(MULTICAST_MESSAGE_DATA_TYPE_NAME,
                                       IMulticastMessage.class.getName());

   /**
    * The serializer writes this tag ahead of the body, and the deserializer compares against it to
    * pick this class.
    */
   public static final String MESSAGE_TYPE = "S";

   private String message = null;
   private String topic = null;

   /**
    * Empty constructor to allow for IoC construction.
    */
   public MulticastStringMessage()
   {
      // empty constructor
   }

   /**
    * Constructor
    * @param topic
    * @param message
    */
   public MulticastStringMessage(String topic, String message)
   {
      this.topic = topic;
      this.message = message;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getType()
   {
      return MESSAGE_TYPE;
   }

   /**
    * Get the multicast message topic.
    * @return the topic.
    */
   @Override
   public String getTopic()
   {
      return this.topic;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getText()
   {
      return this.message;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toString()
   {
      // Also the key LimitedMessageMulticastPublisher uses to count sends; for example, topic
      // "alerts" and text "up" give "alerts|up", so messages with the same topic and text share a
      // count.
      return topic + "|" + message;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void readBytes(DataInputStream dis) throws IOException
   {
      parseBytes(dis);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void writeBytes(DataOutputStream dos) throws IOException
   {
      addBytes(dos);
   }

   /**
    * Topic first, then text; parseBytes must read in the same order, or the two fields swap.
    */
   protected void addBytes(DataOutputStream dos) throws IOException
   {
      SerializationFunctions.writeLengthAndString(dos, topic);
      SerializationFunctions.writeLengthAndString(dos, message);
   }

   /**
    * Overwrites both fields, which is how an instance made by the empty constructor gets its
    * content.
    */
   protected void parseBytes(DataInputStream dis) throws IOException
   {
      topic = SerializationFunctions.readLengthAndString(dis);
      message = SerializationFunctions.readLengthAndString(dis);
   }
}
