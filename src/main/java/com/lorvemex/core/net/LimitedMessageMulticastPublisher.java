package com.lorvemex.core.net;

import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.objectCache.CacheException;
import com.lorvemex.objectCache.CacheMode;
import com.lorvemex.objectCache.IObjectCache;
import com.lorvemex.objectCache.ObjectCache;

import java.io.IOException;

/**
 * Supports restriction on multicast messages per topic.
 */
public class LimitedMessageMulticastPublisher extends MulticastPublisher 
{
   public static final int DEFAULT_REPUBLISH_DELAY_SECS = 10;
   public static final int DEFAULT_MESSAGE_COUNT = 10;
   /**
    * Passed to the cache as a timeout in seconds, so entries live for 600000 seconds.
    */
   private static final int CACHE_TIMEOUT_SECS = 600000;
   private static final int MAX_CACHE_ENTRIES = 1000;
   private int messageCount = DEFAULT_MESSAGE_COUNT;
   private long period = DEFAULT_REPUBLISH_DELAY_SECS;
   private IObjectCache<PublishEvent> logEventCache = ObjectCache.getInstance(
         PublishEvent.class, LimitedMessageMulticastPublisher.class.getSimpleName(),
         CACHE_TIMEOUT_SECS, MAX_CACHE_ENTRIES, CacheMode.UNSAFE);


   /**
    * Create the Limited Publisher.
    * @param address : servers address to publish under.
    * @param port : the port from which the multicast messaged will be published from.
    * @param messageCount : number of messages to publish in a given interval defined by period.
    * @param period : the interval length in seconds.
    */
   public LimitedMessageMulticastPublisher(String address, int port, int messageCount, long period)
   {
      super(address, port);
      this.messageCount = messageCount;
      this.period = period;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void send(IMulticastMessage message) throws IOException
   {
      if (testShouldPublish(message))
         super.send(message);
   }

   private boolean testShouldPublish(IMulticastMessage message)
   {
      // Messages are counted by their string form, so for string messages the same topic and text
      // share one count.
      String key = message.toString();
      try
      {
         PublishEvent event = this.logEventCache.getCacheObject(key);
         if (event != null)
         {
            // After messageCount sends the key is blocked until the delay has passed since the
            // window started, then counting restarts.
            if (event.count >= messageCount)
            {
               if (DateUtils.testTimeout(event.time, System.currentTimeMillis(),
                     event.delay))
               {
                  event.count = 1;
                  event.time = System.currentTimeMillis();
                  // Allow this publish
               }
               else
               {
                  return false;
               }
            }
            else
            {
               event.count++;
            }
         }
         else
         {
            event = new PublishEvent();
            event.time = System.currentTimeMillis();
            // The period is in seconds and the delay in milliseconds, so the default 10 gives
            // 10000.
            event.delay = period * 1000;
            event.count = 1;
            this.logEventCache.putCacheObject(key, event);
         }
      }
      catch (CacheException e)
      {
         // Ignore if cache is not accessible, just publish
      }
      return true;
   }

   private static class PublishEvent
   {
      long time;
      long delay;
      int count;
   }
}
