/*
 * Keeps the prompts a web session shows, in the order they were last shown, and finds the newest
 * prompt of a window. It can also close the view or abort each process that owns a prompt in a
 * window. The prompt map is guarded by the view's monitor, while the listener lists are
 * copy-on-write, so listeners are told outside the lock. A static counter tracks requests in
 * progress across all views, and process work runs directly on the calling thread.
 */
package com.lorvemex.coreUI.web;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.events.IEvent;
import com.lorvemex.core.signOn.IPrivilegeManager;
import com.lorvemex.core.signOn.PrivilegeManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.format.DataFormatter;
import com.lorvemex.coreUI.format.IDataFormatter;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.IUIProcess;
import com.lorvemex.coreUI.processes.IUIProcessManager;
import com.lorvemex.coreUI.processes.UIProcessManager;
import com.lorvemex.coreUI.prompts.IPrompt;
import com.lorvemex.coreUI.prompts.IPromptViewListener;
import com.lorvemex.coreUI.views.IViewListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The view of a web session. Prompts are shown in windows; the latest prompt shown in a window is
 * the one the window displays. The view's processes run on the thread handling the request.
 */
public class WebView implements IWebView
{
	private static final Logger log = Logger.getLogger(WebView.class.getName());

	/**
	 * Requests being handled by any view, between beginRequest and endRequest.
	 */
	private static final AtomicInteger requestsInProgress = new AtomicInteger();

	private final String instanceId;

	/**
	 * Insertion order is the showing order: showPrompt removes and re-puts a prompt so that it
	 * moves to the end, and getLatestPromptForWindow relies on this when it keeps the last match.
	 */
	private final Map<String, IPrompt> prompts = new LinkedHashMap<String, IPrompt>();

	private final IUIProcessManager processManager = new UIProcessManager();

	private final IPrivilegeManager privilegeManager = PrivilegeManager.getInstance();

	private final List<IViewListener> viewListeners = new CopyOnWriteArrayList<IViewListener>();

	private final List<IPromptViewListener> promptViewListeners = new CopyOnWriteArrayList<IPromptViewListener>();

	/**
	 * Volatile so that a thread other than the one that closed the view, such as one calling
	 * JSPViewManager.getView, sees the change without locking.
	 */
	private volatile boolean viewClosed;

	private Locale userLocale;

	public WebView(String instanceId)
	{
		this.instanceId = instanceId;
	}

	/**
	 * @return true while any view is handling a request
	 */
	public static boolean isInRequest()
	{
		// The count is shared by all views, not kept per view, and it stays right only while each
		// beginRequest is paired with an endRequest.
		return requestsInProgress.get() > 0;
	}

	@Override
	public String getInstanceId()
	{
		return instanceId;
	}

	@Override
	public boolean isViewClosed()
	{
		return viewClosed;
	}

	/**
	 * Closes the view and tells its listeners.
	 */
	public void closeView()
	{
		// Set before the listeners are told, so a listener that looks the view up through
		// JSPViewManager.getView already gets null.
		viewClosed = true;
		for (IViewListener listener : viewListeners)
		{
			listener.viewClosed(this);
		}
	}

	/**
	 * Shows the prompt in its window, above the prompts already shown there.
	 */
	public synchronized void showPrompt(IPrompt prompt)
	{
		// Removing first is needed because LinkedHashMap.put on an existing key keeps the key's
		// old position; for example, showing prompt "3" again after "5" moves "3" after "5".
		prompts.remove(prompt.getInstanceId());
		prompts.put(prompt.getInstanceId(), prompt);
		for (IPromptViewListener listener : promptViewListeners)
		{
			listener.promptShowing(prompt);
		}
	}

	/**
	 * Removes the prompt from the view.
	 */
	public void destroyPrompt(IPrompt prompt)
	{
		synchronized (this)
		{
			// Only the map change is locked, and the listeners are told outside the lock. A prompt
			// that was not in the view returns early, so no promptDestroying is sent twice for it.
			if (prompts.remove(prompt.getInstanceId()) == null)
			{
				return;
			}
		}
		for (IPromptViewListener listener : promptViewListeners)
		{
			listener.promptDestroying(prompt);
		}
	}

	/**
	 * Tells the view's listeners of an event raised on the view.
	 */
	public void fireViewEvent(IEvent event)
	{
		for (IViewListener listener : viewListeners)
		{
			listener.viewEvent(this, event);
		}
	}

	@Override
	public synchronized IPrompt getPrompt(String instanceId)
	{
		return prompts.get(instanceId);
	}

	@Override
	public synchronized IPrompt getLatestPromptForWindow(String windowId)
	{
		IPrompt latest = null;
		for (IPrompt prompt : prompts.values())
		{
			if (sameWindow(windowId, prompt.getWindowId()))
			{
				// Keeps overwriting, so the last match in showing order, the latest shown, wins;
				// the result is null when the window has no prompt.
				latest = prompt;
			}
		}
		return latest;
	}

	/**
	 * A blank window id is the view's default window, as is a null one.
	 */
	private static boolean sameWindow(String windowId, String promptWindowId)
	{
		// For example, the window ids null, "" and "  " all compare equal, and " main " equals
		// "main".
		String a = windowId == null ? "" : windowId.trim();
		String b = promptWindowId == null ? "" : promptWindowId.trim();
		return Objects.equals(a, b);
	}

	@Override
	public synchronized IPrompt[] getActivePrompts()
	{
		return prompts.values().toArray(new IPrompt[prompts.size()]);
	}

	@Override
	public void abortProcessesInWindow(String windowId)
	{
		// The window's prompts are copied under the lock, then destroyed and their processes
		// aborted outside it, so listener and process callbacks run unlocked.
		List<IPrompt> windowPrompts = new ArrayList<IPrompt>();
		synchronized (this)
		{
			for (IPrompt prompt : prompts.values())
			{
				if (sameWindow(windowId, prompt.getWindowId()))
				{
					windowPrompts.add(prompt);
				}
			}
		}
		// A LinkedHashSet, so a process with several prompts in the window is aborted once, in the
		// order of its first prompt.
		Set<IUIProcess> processes = new LinkedHashSet<IUIProcess>();
		for (IPrompt prompt : windowPrompts)
		{
			if (prompt.getState() != null && prompt.getState().getProcess() != null)
			{
				processes.add(prompt.getState().getProcess());
			}
			destroyPrompt(prompt);
		}
		for (IUIProcess process : processes)
		{
			try
			{
				// A failed abort is logged, and the remaining processes are still aborted.
				process.abort(CoreUIOutcomes.ERROR_OUTCOME);
			}
			catch (ApplicationProcessException e)
			{
				log.log(Logger.LOG_ERROR, "Unable to abort process " + process.getProcessID() + " in window " + windowId, e);
			}
		}
	}

	@Override
	public void beginRequest()
	{
		requestsInProgress.incrementAndGet();
	}

	@Override
	public void endRequest()
	{
		requestsInProgress.decrementAndGet();
	}

	@Override
	public IUIProcessManager getProcessManager()
	{
		return processManager;
	}

	/**
	 * Runs the work of the view's processes on the calling thread.
	 */
	@Override
	public Executor getProcessRunner()
	{
		// Calls run directly, so the work finishes before execute returns and any exception it
		// throws reaches the caller.
		return Runnable::run;
	}

	@Override
	public IPrivilegeManager getPrivilegeManager()
	{
		return privilegeManager;
	}

	@Override
	public synchronized Locale getUserLocale()
	{
		return userLocale;
	}

	public synchronized void setUserLocale(Locale userLocale)
	{
		this.userLocale = userLocale;
	}

	@Override
	public IDataFormatter getDataFormatter()
	{
		return DataFormatter.getInstance(getUserLocale(), null);
	}

	@Override
	public void addViewListener(IViewListener listener)
	{
		// Records the id of the thread that registers the listener, taken at the time of the call.
		listener.setOriginatingThreadId(Thread.currentThread().getId());
		viewListeners.add(listener);
	}

	@Override
	public void removeViewListener(IViewListener listener)
	{
		viewListeners.remove(listener);
	}

	@Override
	public void addPromptViewListener(IPromptViewListener listener)
	{
		promptViewListeners.add(listener);
	}
}
