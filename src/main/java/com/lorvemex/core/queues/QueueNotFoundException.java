/*
 * Queue exception that always uses the QUEUE_NOT_FOUND code. The four constructors differ only in
 * whether they wrap a cause and whether the queue name appears in the message.
 */
package com.lorvemex.core.queues;

/**
 * Exception is thrown if an queue can not be found.
 */
public class QueueNotFoundException extends QueueException 
{
	   
   /**
    * ID for serializable.
    */
   static final long serialVersionUID = -1L;

   public QueueNotFoundException()
   {
      super(QUEUE_NOT_FOUND, "Queue was not found.");
   }
   
   public QueueNotFoundException(String queueName)
   {
      super(QUEUE_NOT_FOUND, "Queue " + queueName + " was not found.");
   }
   
   public QueueNotFoundException(Exception e) 
   {
      super(e, QUEUE_NOT_FOUND, "Queue was not found.");
   }
   
   public QueueNotFoundException(Exception e, String queueName) 
   {
      // The cause goes first, matching the QueueException(Exception, String, String) constructor.
      super(e, QUEUE_NOT_FOUND, "Queue " + queueName + " was not found.");
   }

}
