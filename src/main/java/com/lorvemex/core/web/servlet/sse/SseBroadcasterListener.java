package com.lorvemex.core.web.servlet.sse;

import org.glassfish.jersey.media.sse.EventOutput;
import org.glassfish.jersey.media.sse.OutboundEvent;
import org.glassfish.jersey.server.BroadcasterListener;
import org.glassfish.jersey.server.ChunkedOutput;

/**
 * Pairs an event output with its manager for broadcaster callbacks; both callbacks do nothing.
 */
class SseBroadcasterListener implements BroadcasterListener<OutboundEvent> {
	
	private final SseListenerManager manager;
	private final EventOutput output;

	public SseBroadcasterListener(SseListenerManager manager, EventOutput output) {
		this.manager = manager;
		this.output = output;
	}

	@Override
	public void onException(ChunkedOutput<OutboundEvent> chunkedOutput, Exception exception) {
		//TODO work out how to remove the listener if the client has closed the connection
		
	}

	@Override
	public void onClose(ChunkedOutput<OutboundEvent> chunkedOutput) {
		// Reference comparison, since the broadcaster reports on the exact output it holds.
		if(output==chunkedOutput) {
			//TODO work out how to remove the listener if the client has closed the connection
			
		}
	}

}
