/*
 * Forwards processed prompt events to an SSE broadcaster, but only those whose names are in a set
 * shared with SseListenerManager.
 */
package com.lorvemex.core.web.servlet.sse;

import com.lorvemex.core.events.IEvent;
import com.lorvemex.coreUI.prompts.IPrompt;
import com.lorvemex.coreUI.prompts.IPromptListener;

import java.util.Set;

import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.media.sse.OutboundEvent;
import org.glassfish.jersey.media.sse.SseBroadcaster;

class SsePromptEventListener implements IPromptListener {

	private final SseBroadcaster broadcaster;
	/**
	 * Held by reference, not copied, so names added later through the manager take effect on the
	 * next processed event.
	 */
	private final Set<String> promptEvents;

	public SsePromptEventListener(SseBroadcaster broadcaster, Set<String> promptEvents) {
		this.broadcaster = broadcaster;
		this.promptEvents = promptEvents;
	}

	@Override
	public void event(IPrompt prompt, IEvent event) {
		//nothing to send unless the event is successful
	}

	@Override
	public void eventProcessed(IPrompt prompt, IEvent event) {
		String currentEvent = event.getEventName();
		// A name missing from the set sends nothing, and an empty set blocks every event.
		if(promptEvents.contains(currentEvent)) {
			OutboundEvent.Builder eventBuilder = new OutboundEvent.Builder();
			OutboundEvent sseEvent = eventBuilder.name(currentEvent)
											.mediaType(MediaType.TEXT_PLAIN_TYPE)
											.data(String.class, "Event Sent")
											.build();
			broadcaster.broadcast(sseEvent);
		}
	}

}
