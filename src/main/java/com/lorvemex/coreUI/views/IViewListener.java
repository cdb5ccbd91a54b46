package com.lorvemex.coreUI.views;

import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.events.IEvent;

/**
 * Told when a view closes, when its process data changes and of the events raised on it.
 */
public interface IViewListener
{
	public void viewClosed(IView view);

	public void processDataAdded(IView view, IApplicationProcessDataType type, Object newData, Object oldData);

	public void processDataRemoved(IView view, IApplicationProcessDataType type, Object data);

	public void viewEvent(IView view, IEvent event);

	/**
	 * The id of the thread the listener was added from.
	 */
	public long getOriginatingThreadId();

	/**
	 * Stores the value getOriginatingThreadId returns: the id of the thread that added the
	 * listener.
	 */
	public void setOriginatingThreadId(long originatingThreadId);
}
