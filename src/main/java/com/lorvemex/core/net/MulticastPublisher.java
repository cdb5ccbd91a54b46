/*
 * Publishes datagrams to a multicast group through a background Sender thread. open() resolves the
 * address and starts a Sender that owns a MulticastSocket bound to the port. send() serializes a
 * message and pushes the packet onto the Sender's stack, and the thread pops and transmits it.
 * open() must come before send(); otherwise the packet is only logged as unsendable. close() lets
 * the Sender drain its queued packets, after which the thread closes its socket and ends.
 */
package com.lorvemex.core.net;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Stack;

/**
 * Supports multicast publishing.
 */
public class MulticastPublisher implements IMulticastPublisher
{

   public static final String DATA_TYPE_NAME = "lorvemex.core.MulticastPublisher";
   public static final IApplicationProcessDataType DATA_TYPE =
      new ApplicationProcessDataType(DATA_TYPE_NAME,
                                     MulticastPublisher.class.getName());

   /**
    * Also used as the step of the sleep loop that waits out the batch delay.
    */
   public static final int SEND_DELAY_MS = 200;

   /**
    * open() resolves the address into group; port is both the socket's local port and the
    * destination port of each packet.
    */
   private String address = null;
   private int port = -1;
   private InetAddress group = null;
   private Sender sender;
   /**
    * Copied into the Sender when open() creates it, so a later change only affects the next open.
    */
   private int sendDelay = SEND_DELAY_MS;

   private static Logger logger = Logger.getLogger(MulticastPublisher.class.getName());

   /**
    * Initializer constructor for IoC.
    */
   public MulticastPublisher()
   {
      // empty constructor
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void finalize()
   {
      // When this publisher is garbage collected, a live Sender is asked to finish its queue and
      // stop.
      if (this.sender != null)
         sender.stopAfterSend();
   }

   /**
    * Create multicast publisher.
    * @param address
    * @param port
    */
   public MulticastPublisher(String address, int port)
   {
      this.address = address;
      this.port = port;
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
   public int getSendDelay()
   {
      return sendDelay;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setSendDelay(int sendDelay)
   {
      this.sendDelay = sendDelay;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void send(IMulticastMessage message) throws IOException
   {
      byte[] bytes = new MulticastMessageSerializer().getBytes(message);
      send(bytes);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void send(byte[] bytes) throws IOException
   {
      // group stays null until open() resolves the address.
      DatagramPacket pkt = new DatagramPacket(bytes, bytes.length, group, port);
      // A stopped sender would throw, so it is checked here and the failure is logged instead.
      if (sender != null && !sender.stopped)
         sender.send(pkt);
      else
         logger.log(Logger.LOG_ERROR, "Could not send packet - not open.");
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void open() throws IOException
   {
      // Make sure multicast is not running.
      if (sender != null)
         throw new IOException("Already open");
      this.group = InetAddress.getByName(this.address);
      startNewSender(this.port);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void close() throws IOException
   {
      if (this.sender != null)
         sender.stopAfterSend();
      // The sender closes its socket once it has sent its last packet.
      // Drop the reference now so no further packets are queued on the old sender.
      this.sender = null;
   }

   private void startNewSender(int port) throws IOException
   {
      // Any previous sender is told to drain and stop before the field is replaced.
      if (this.sender != null)
         this.sender.stopAfterSend();
      this.sender = new Sender(port, sendDelay);
      this.sender.start();
   }

   /**
    * Owns the socket and a stack of pending packets; callers push under a lock on the stack, and
    * the thread pops under the same lock.
    */
   private static class Sender implements Runnable
   {
      private int port = -1;
      private MulticastSocket socket = null;
      private Thread senderThread;
      private boolean stopNow = false;
      private boolean stopAfterSend = false;
      private boolean stopped = false;
      private Stack<DatagramPacket> packets = new Stack<DatagramPacket>();
      private long delay;

      protected Sender(int port, long delay)
      {
         this.port = port;
         this.delay = delay;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void run()
      {
        boolean newBatch = true; // true to wait delay before sending next packet

         while (!stopNow)
         {
            try
            {

               DatagramPacket pkt = null;
               // Grab next packet from the stack. Note, we pop the top of the stack - so new data always
               // gets published.
               synchronized(packets)
               {
                  if (!packets.isEmpty())
                  {
                     pkt = packets.pop();
                  }
                  else
                  {
                     // An empty stack ends the batch, so the next packet waits out the delay
                     // again; if stopAfterSend is set, it also ends the loop once everything
                     // queued has gone out.
                     newBatch = true;
                     if (stopAfterSend) stopNow = true;
                  }
               }
               if (pkt != null)
               {
                  // For example, with a delay of 200 ms and packets A, B and C pushed in that
                  // order, the thread waits about 200 ms and then sends C, B and A back to back.
                  if (newBatch)
                  {
                     long startTime = System.currentTimeMillis();
                     // Loops until DateUtils.testTimeout reports that the delay has passed since
                     // startTime; an interrupt from a new push is ignored and the wait goes on.
                     while (!(DateUtils.testTimeout(startTime, System.currentTimeMillis(), delay)))
                     {
                        try
                        {
                           Thread.sleep(SEND_DELAY_MS);
                        }
                        catch (InterruptedException ix) { /* ignore */}
                     }
                     newBatch = false;
                  }

                  if (socket != null)
                     socket.send(pkt);
                  else
                  {
                     logger.log(Logger.LOG_ERROR, "Socket is null");
                     stopNow = true;
                  }
               }
               else
               {
                  if (!stopNow)
                  {
                     try
                     {
                        // Idle poll; Sender.send interrupts this sleep, so a newly pushed packet
                        // is handled at once rather than after up to 10 seconds.
                        Thread.sleep(10000);
                     }
                     catch (InterruptedException ix)
                     {
                        // Just re-check conditions
                     }
                  }
               }
            }
            catch (Throwable ix)
            {
               // Any failure, including a send error, ends the thread, after which send() on this
               // sender throws.
               logger.log(Logger.LOG_ERROR, "Error sending datagram", ix);
               stopNow = true;
            }
         }
        // Set before the socket is closed, so callers stop queuing packets to this sender.
        stopped = true;

         // Close the socket
         try
         {
            socket.close();
         }
         finally
         {
            socket = null;
         }
      }

      private void start() throws IOException
      {

         if (senderThread == null)
         {
            try
            {
               // The socket is created on the caller's thread, so a bind failure reaches open() as
               // an IOException.
               socket = new MulticastSocket(port);

               senderThread = new Thread(this);
               // A daemon thread, so a sender left running does not keep the JVM alive.
               senderThread.setDaemon(true);
               senderThread.setName("MulticastPublisher-Sender");
               senderThread.start();
            }
            catch (Throwable ix)
            {
               // On failure the socket is closed and both fields are reset, so start() can be
               // tried again on this Sender.
               try
               {
                  if (socket != null)
                     socket.close();
                  throw new IOException(ix);
               }
               finally
               {
                  senderThread = null;
                  socket = null;
               }
            }
         }
      }

      private void stopAfterSend()
      {
         // Has no effect once the thread has finished.
         if (!stopped)
            stopAfterSend = true;
      }

      private void send(DatagramPacket pkt) throws IOException
      {
         if (!(stopNow || stopped))
         {
            synchronized(packets)
            {
               // Pushed onto the top of the stack, so the newest packet is sent first.
               packets.push(pkt);
            }
            if (senderThread != null)
               senderThread.interrupt();
         }
         else
         {
            throw new IOException("Sender is stopped");
         }
      }
   }
}
