package com.lorvemex.coreUI.views;

/**
 * Creates the views of a session and finds them again by instance id.
 */
public interface IViewManager
{
	/**
	 * @param instanceId the id to give the view, or null for a new unique id
	 */
	public IView createView(String instanceId) throws ViewException;

	/**
	 * @return the view, or null when the manager holds no view with the id
	 */
	public IView getView(String instanceId);
}
