/*
 * Forwards view events to an SSE broadcaster when their names are in a set shared with
 * SseListenerManager. Only viewEvent does any work, and the other view callbacks are empty.
 */
package com.lorvemex.core.web.servlet.sse;

import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.events.IEvent;
import com.lorvemex.coreUI.views.IView;
import com.lorvemex.coreUI.views.IViewListener;

import java.util.Set;

import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.media.sse.OutboundEvent;
import org.glassfish.jersey.media.sse.SseBroadcaster;

class SseViewEventListener implements IViewListener {
	
	private final SseBroadcaster broadcaster;
	/**
	 * This is the same set object that the manager edits, so registerViewEvents in the resource
	 * changes the filter without registering this listener again.
	 */
	private final Set<String> viewEvents;

	public SseViewEventListener(SseBroadcaster broadcaster, Set<String> viewEvents) {
		this.broadcaster = broadcaster;
		this.viewEvents = viewEvents;
	}
	
	@Override
	public void viewClosed(IView view) {
	}
	
	@Override
	public void processDataAdded(IView view, IApplicationProcessDataType type, Object newData, Object oldData) {
	}

	@Override
	public void processDataRemoved(IView view, IApplicationProcessDataType type, Object data) {
	}

	@Override
	public void viewEvent(IView view, IEvent event) {
		String currentEvent = event.getEventName();
		// For example, with the set {refresh}, an event named refresh is broadcast as text/plain
		// with the fixed data "Event Sent", while an event named close sends nothing.
		if(viewEvents.contains(currentEvent)) {
			OutboundEvent.Builder eventBuilder = new OutboundEvent.Builder();
			OutboundEvent sseEvent = eventBuilder.name(currentEvent)
											.mediaType(MediaType.TEXT_PLAIN_TYPE)
											.data(String.class, "Event Sent")
											.build();
			broadcaster.broadcast(sseEvent);
		}
	}

	@Override
	public long getOriginatingThreadId() {
		//TODO properly implement this if needed
		return 0;
	}

	@Override
	public void setOriginatingThreadId(long originatingThreadId) {
		//TODO properly implement this if needed
	}
}
