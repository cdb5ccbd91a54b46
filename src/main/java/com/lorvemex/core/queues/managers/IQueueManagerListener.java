/*
 * Marker listener type for queue managers; it adds nothing to the base manager listener.
 */
package com.lorvemex.core.queues.managers;

import com.lorvemex.core.managers.IManagerListener;

public interface IQueueManagerListener extends IManagerListener
{
}
