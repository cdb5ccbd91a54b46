/*
 * Ties one prompt and its view to an SSE broadcaster. The builder collects event names, and build
 * creates a view listener and a prompt listener that read the manager's own name sets, then
 * registers both. Because those listeners hold the live sets, later add and remove calls change
 * which events are broadcast without registering again. To detach the listeners, call
 * removeListeners with the same prompt and view that were registered.
 */
package com.lorvemex.core.web.servlet.sse;

import com.lorvemex.core.utilities.SetUtils;
import com.lorvemex.coreUI.prompts.IPromptListener;
import com.lorvemex.coreUI.views.IViewListener;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.IWebView;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.glassfish.jersey.media.sse.SseBroadcaster;

/**
 * A class to manage the connection between a prompt and an SSE.<br>
 * Listens for prompt and view events and sends them to the Sse Broadcaster.
 *
 */
public class SseListenerManager {
	
	public static Builder create() {
		return new Builder();
	}
	
	public static class Builder {
		
		private IWebView view;
		private IWebPrompt prompt;
		private SseBroadcaster broadcaster;
		private Set<String> viewEvents = SetUtils.newHashSet();
		private Set<String> promptEvents = SetUtils.newHashSet();
		
		/**
		 * Prompt, view and broadcaster must be set before this is called, because the listeners
		 * are registered on the prompt and view straight away. Names are copied into the manager's
		 * sets, so builder calls made after build do not reach the built manager.
		 */
		public SseListenerManager build() {
			SseListenerManager sseListenerManager = new SseListenerManager();
			sseListenerManager.promptEvents.addAll(promptEvents);
			sseListenerManager.viewEvents.addAll(viewEvents);
			sseListenerManager.viewListener = new SseViewEventListener(broadcaster, sseListenerManager.viewEvents);
			sseListenerManager.promptListener = new SsePromptEventListener(broadcaster, sseListenerManager.promptEvents);
			prompt.addPromptListener(sseListenerManager.promptListener);
			view.addViewListener(sseListenerManager.viewListener);
			
			return sseListenerManager;
			
		}
		
		public Builder withPrompt(IWebPrompt prompt) {
			this.prompt = prompt;
			return this;
		}
		
		public Builder withView(IWebView view) {
			this.view = view;
			return this;
		}
		
		public Builder withBroadcaster(SseBroadcaster broadcaster) {
			this.broadcaster = broadcaster;
			return this;
		}
		
		/**
		 * Adds to the names from earlier calls rather than replacing them, and repeated names are
		 * kept once.
		 */
		public Builder withPromptEvents(Collection<String> promptEvents) {
			this.promptEvents.addAll(promptEvents);
			return this;
		}
		
		public Builder withViewEvents(Collection<String> viewEvents) {
			this.viewEvents.addAll(viewEvents);
			return this;
		}
	}
	
	/**
	 * Copy-on-write sets let event threads read these while REST calls add names at the same time.
	 */
	private Set<String> viewEvents = new CopyOnWriteArraySet<>();
	private Set<String> promptEvents = new CopyOnWriteArraySet<>();
	private IPromptListener promptListener;
	private IViewListener viewListener;
	
	private SseListenerManager() {
	}
	
	/**
	 * The prompt is passed in because the manager keeps no reference to it, so the caller must
	 * supply the one used at build time.
	 */
	public void removeListeners(IWebPrompt prompt) {
		prompt.removePromptListener(promptListener);
	}
	
	public void removeListeners(IWebView view) {
		view.removeViewListener(viewListener);
	}
	
	public void addViewEvent(String eventName) {
		viewEvents.add(eventName);
	}
	
	public void addViewEvents(Collection<String> eventNames) {
		viewEvents.addAll(eventNames);
	}
	
	public void removeViewEvents(Collection<String> eventNames) {
		viewEvents.removeAll(eventNames);
	}
	
	public void removeViewEvent(String eventName) {
		viewEvents.remove(eventName);
	}
	
	public void addPromptEvent(String eventName) {
		promptEvents.add(eventName);
	}
	
	public void addPromptEvents(Collection<String> eventNames) {
		promptEvents.addAll(eventNames);
	}
	
	public void removePromptEvents(Collection<String> eventNames) {
		promptEvents.removeAll(eventNames);
	}
	
	public void removePromptEvent(String eventName) {
		promptEvents.remove(eventName);
	}
}
