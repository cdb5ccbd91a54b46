/*
 * Chooses the publisher class from the optional rate-limit settings, and builds subscribers from
 * an address and a port.
 */
package com.lorvemex.core.net;

import java.util.List;

/**
 * Factory for constructing objects to support multicast publish services..
 */
public class MulticastNotificationFactory implements IMulticastNotificationFactory
{

   /** {@inheritDoc} */
   @Override
   public IMulticastPublisher getMulticastPublisher(String publisherAddress,
                                             int publisherPort,
                                             Integer messageCount,
                                             Integer publisherCachePeriod)
   {
      // When both settings are null there is no limit; if either is given, the limited publisher
      // is used, allowing messageCount sends per publisherCachePeriod seconds for each distinct
      // message.
      if (messageCount == null && publisherCachePeriod == null)
         return new MulticastPublisher(publisherAddress, publisherPort);
      else
         return new LimitedMessageMulticastPublisher(publisherAddress,
                                                     publisherPort,
                                                     messageCount,
                                                     publisherCachePeriod);
   }

   /** {@inheritDoc} */
   @Override
   public IMulticastSubscriber getMulticastSubscriber(String subscriberAddress,
                                                      int subscriberPort,
                                                      List<String> filters)
   {
      // The two-argument constructor is used, so the receive buffer keeps MulticastSubscriber's
      // default size of 256 bytes.
      return new MulticastSubscriber(subscriberAddress, subscriberPort);
   }
}
