package com.lorvemex.coreUI.web.JSP;

import com.lorvemex.coreUI.views.IView;
import com.lorvemex.coreUI.views.IViewManager;
import com.lorvemex.coreUI.views.ViewException;
import com.lorvemex.coreUI.web.WebView;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The view manager of a web session: creates its JSP views and finds them by instance id. A
 * closed view is no longer found.
 */
public class JSPViewManager implements IViewManager
{
	private final Map<String, WebView> views = new ConcurrentHashMap<String, WebView>();

	@Override
	public IView createView(String instanceId) throws ViewException
	{
		// A null id gets a random UUID.
		String id = instanceId != null ? instanceId : UUID.randomUUID().toString();
		WebView view = new JSPView(id);
		// putIfAbsent checks and adds in one step, so of two creations with one id only the first
		// succeeds.
		if (views.putIfAbsent(id, view) != null)
		{
			throw new ViewException("ViewExists", "A view with instance id " + id + " already exists");
		}
		return view;
	}

	/**
	 * Null ids are answered here because ConcurrentHashMap rejects null keys.
	 */
	@Override
	public IView getView(String instanceId)
	{
		if (instanceId == null)
		{
			return null;
		}
		WebView view = views.get(instanceId);
		if (view != null && view.isViewClosed())
		{
			// Removes only while the id still maps to this closed view, so a view created
			// meanwhile under the same id is kept.
			views.remove(instanceId, view);
			return null;
		}
		return view;
	}
}
