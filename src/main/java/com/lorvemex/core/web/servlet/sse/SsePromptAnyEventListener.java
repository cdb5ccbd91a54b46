/*
 * Forwards every processed prompt event to an SSE broadcaster under the event's own name, with no
 * filtering by name.
 */
package com.lorvemex.core.web.servlet.sse;

import com.lorvemex.core.events.IEvent;
import com.lorvemex.coreUI.prompts.IPrompt;
import com.lorvemex.coreUI.prompts.IPromptListener;

import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.media.sse.OutboundEvent;
import org.glassfish.jersey.media.sse.SseBroadcaster;

class SsePromptAnyEventListener implements IPromptListener {

	private final SseBroadcaster broadcaster;

	public SsePromptAnyEventListener(SseBroadcaster broadcaster) {
		this.broadcaster = broadcaster;
	}

	@Override
	public void event(IPrompt prompt, IEvent event) {
		//nothing to send unless the event is successful
	}

	/**
	 * Sends a text/plain event whose data is always the fixed text "Event Sent", so clients learn
	 * only the name; an event named save arrives as event save.
	 */
	@Override
	public void eventProcessed(IPrompt prompt, IEvent event) {
		String currentEvent = event.getEventName();

		OutboundEvent.Builder eventBuilder = new OutboundEvent.Builder();
		OutboundEvent sseEvent = eventBuilder.name(currentEvent)
										.mediaType(MediaType.TEXT_PLAIN_TYPE)
										.data(String.class, "Event Sent")
										.build();
		broadcaster.broadcast(sseEvent);
	}

}
