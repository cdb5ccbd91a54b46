package com.lorvemex.core.net;

import java.util.List;

/**
 * Factory for constructing objects to support multicast publish services..
 */
public interface IMulticastNotificationFactory
{
   /**
    * Property key naming the factory implementation class; the default below names the class
    * shipped in this package.
    */
   public static final String MULTICAST_NOTIFICATION_FACTORY_CLASS_NAME = "MulticastNotificationFactory.ClassName";
   public static final String DEFAULT_MULTICAST_NOTIFICATION_FACTORY_CLASS_NAME =
      "com.lorvemex.core.net.MulticastNotificationFactory";

   /**
    * Create objects to support multicast publishing.
    *
    * @param publisherAddress
    * @param publisherPort
    * @param messageCount
    * @param publisherCachePeriod
    * @return
    */
   public IMulticastPublisher getMulticastPublisher(String publisherAddress, int publisherPort, Integer messageCount,
                                             Integer publisherCachePeriod);

   /**
    * Create objects to support multicast subscription.
    *
    * @param subscriberAddress
    * @param subscriberPort
    * @param filters
    * @return
    */
   public IMulticastSubscriber getMulticastSubscriber(String subscriberAddress, int subscriberPort,
                                               List<String> filters);
}
