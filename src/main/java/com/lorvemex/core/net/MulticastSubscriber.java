package com.lorvemex.core.net;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

/**
 * Supports multicast subscription.
 */
public class MulticastSubscriber implements IMulticastSubscriber
{
   public static final String DATA_TYPE_NAME = "lorvemex.core.MulticastSubscriber";
   public static final IApplicationProcessDataType DATA_TYPE =
      new ApplicationProcessDataType(DATA_TYPE_NAME,
                                     MulticastSubscriber.class.getName());

   private String address = null;
   private InetAddress group = null;
   private int port = -1;
   MulticastSocket socket = null;
   /**
    * Bytes past this size in a datagram are dropped, which truncates longer messages.
    */
   private int maxMessageSize = 256;

   /**
    * Empty constructor for IoC.
    */
   public MulticastSubscriber()
   {
      // empty constructor
   }

   /**
    * Constructor
    * @param address
    * @param port
    */
   public MulticastSubscriber(String address, int port)
   {
      this.address = address;
      this.port = port;
   }

   /**
    * Constructor
    * @param address
    * @param port
    * @param maxMessageSize : maximum size of the message in bytes. This defines the size of the byte buffer allocated to receive packets. By default
    * the maximum size of the message is set to {@link MulticastSubscriber#maxMessageSize}
    */
   public MulticastSubscriber(String address, int port, int maxMessageSize)
   {
      this.address = address;
      this.port = port;
      this.maxMessageSize = maxMessageSize;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getAddress()
   {
      return address;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setAddress(String address)
   {
      this.address = address;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int getPort()
   {
      return port;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setPort(int port)
   {
      this.port = port;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void start() throws IOException
   {
      this.group = InetAddress.getByName(this.address);
      this.socket = new MulticastSocket(this.port);
      socket.joinGroup(group);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public IMulticastMessage receiveMessage() throws IOException
   {
      // A timeout of 1 ms is the shortest finite wait, because a timeout of 0 would block
      // indefinitely.
      return receiveMessageWait(1); // Identify the message immediately. Instantaneous wait.
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public IMulticastMessage receiveMessageWait() throws IOException
   {
      return receiveMessageWait(0); // block indefinitely until a message is available
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public IMulticastMessage receiveMessageWait(int timeout) throws IOException
   {
      byte[] bytes = receiveBytesWait(timeout);
      if (bytes != null)
      {
         return new MulticastMessageDeserializer().parseBytes(bytes);
      }
      return null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public byte[] receiveBytes() throws IOException
   {
      return receiveBytesWait(1); // Identify the message immediately. Instantaneous wait.
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public byte[] receiveBytesWait() throws IOException
   {
      return receiveBytesWait(0); // block indefinitely until a message is available
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public byte[] receiveBytesWait(int timeout) throws IOException
   {
      byte[] buf = new byte[maxMessageSize];
      DatagramPacket pkt = new DatagramPacket(buf, buf.length);
      // Setting the timeout on every call changes the shared socket, so concurrent callers affect
      // each other's waits.
      socket.setSoTimeout(timeout);
      try
      {
         socket.receive(pkt);
      }
      catch (SocketTimeoutException ste)
      {
         return null;
      }

      // Copies out only the bytes received, so callers never see the buffer's unused tail.
      byte[] buf2 = new byte[pkt.getLength()];
      System.arraycopy(buf, 0, buf2, 0, pkt.getLength());
      return buf2;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void stop() throws IOException
   {
      // Valid only after start(); before that the socket is null.
      socket.leaveGroup(group);
      socket.close();
   }
}
