/*
 * Detaches one SSE listener manager when its prompt is destroyed, removing it from the resource's
 * map and unregistering its prompt and view listeners.
 */
package com.lorvemex.core.web.servlet.sse;

import com.lorvemex.coreUI.prompts.IPrompt;
import com.lorvemex.coreUI.prompts.IPromptViewListener;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.IWebView;

import java.util.concurrent.ConcurrentMap;

class SseRemoveManagerListener implements IPromptViewListener {

	private final ConcurrentMap<SseListenerKey, SseListenerManager> map;
	private SseListenerManager listener;
	private SseListenerKey key;

	public SseRemoveManagerListener(ConcurrentMap<SseListenerKey, SseListenerManager> sseListenerManager, SseListenerKey key, SseListenerManager listener) {
		this.map = sseListenerManager;
		this.listener = listener;
		this.key = key;
	}
	
	@Override
	public void promptShowing(IPrompt prompt) {
	}

	@Override
	public void promptHiding(IPrompt prompt) {
	}

	@Override
	public void promptLeaving(IPrompt prompt) {
	}

	@Override
	public void promptDestroying(IPrompt prompt) {
		// Skips prompts other than the one this manager was made for.
		if(key.getPromptInstanceId().equals(prompt.getInstanceId())) {
			// Removes the entry only if the map still holds this manager, so a replacement under
			// the same key survives.
			map.remove(key, listener);
			listener.removeListeners((IWebPrompt)prompt);
			listener.removeListeners((IWebView) prompt.getView());
		}
	}

}
