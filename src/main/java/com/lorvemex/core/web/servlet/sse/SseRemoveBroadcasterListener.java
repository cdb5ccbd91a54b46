/*
 * Cleans up a view's SSE broadcaster when the view closes. The resource registers one of these
 * only when its putIfAbsent inserted a new broadcaster. The other view callbacks do nothing.
 */
package com.lorvemex.core.web.servlet.sse;

import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.events.IEvent;
import com.lorvemex.coreUI.views.IView;
import com.lorvemex.coreUI.views.IViewListener;

import java.util.concurrent.ConcurrentMap;

import org.glassfish.jersey.media.sse.SseBroadcaster;

class SseRemoveBroadcasterListener implements IViewListener {

	private final ConcurrentMap<SseBroadcasterKey, SseBroadcaster> map;
	private final SseBroadcaster broadcaster;
	private final SseBroadcasterKey key;

	public SseRemoveBroadcasterListener(ConcurrentMap<SseBroadcasterKey, SseBroadcaster> sseViewBroadcasters, SseBroadcasterKey key, SseBroadcaster broadcaster) {
		this.map = sseViewBroadcasters;
		this.broadcaster = broadcaster;
		this.key = key;
	}
	
	@Override
	public void viewClosed(IView view) {
		// The two-argument remove deletes the entry only while it still maps to this broadcaster,
		// so a newer broadcaster under the same key stays. closeAll then ends every output
		// attached to it.
		map.remove(key, broadcaster);
		broadcaster.closeAll();
	}

	@Override
	public void processDataAdded(IView view, IApplicationProcessDataType type, Object newData, Object oldData) {
	}

	@Override
	public void processDataRemoved(IView view, IApplicationProcessDataType type, Object data) {
	}

	@Override
	public void viewEvent(IView view, IEvent event) {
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
