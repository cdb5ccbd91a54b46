package com.lorvemex.core.queues.servlet;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.factories.QueueFactory;
import com.lorvemex.core.queues.managers.IQueueManager;
import com.lorvemex.core.queues.managers.QueueManager;

import javax.servlet.ServletException;

/**
 * Queue adaptor servlet for the queue named by the init-param "queueName".<br>
 * <br>
 * When the queue manager holds no queue of that name and the init-param "queueType" names a type
 * of the queue factory, a queue of that type is made under the name and added to the manager.
 */
public class NamedQueueAdaptorServlet extends QueueAdaptorServlet
{
    private static final long serialVersionUID = 1L;

    private String queueName;

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.queues.servlet.QueueAdaptorServlet#init()
     */
    public void init() throws ServletException
    {
        // The superclass init runs first, so the servlet config is in place before init-params are
        // read.
        super.init();
        queueName = getInitParameter("queueName");
        String queueType = getInitParameter("queueType");
        try
        {
            IQueueManager queueManager = QueueManager.getInstance();
            // Without queueType, no queue is made and the servlet uses whatever queue already has
            // this name.
            if (queueType != null && !queueManager.testLocalQueue(queueName))
            {
                IQueue<?> queue = QueueFactory.getInstance().getQueueByType(queueType);
                // The name is set before addQueue, so the manager holds the queue under queueName.
                queue.setQueueName(queueName);
                queueManager.addQueue(queue);
            }
        }
        catch (ManagerException | QueueException e)
        {
            // Throwing here stops the servlet from going into service.
            throw new ServletException("Could not add queue '" + queueName + "'", e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.queues.servlet.QueueAdaptorServlet#getQueueName()
     */
    protected String getQueueName()
    {
        return queueName;
    }
}
