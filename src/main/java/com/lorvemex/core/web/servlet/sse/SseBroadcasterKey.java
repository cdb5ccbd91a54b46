package com.lorvemex.core.web.servlet.sse;

import java.util.Objects;

/**
 * Map key of the SSE broadcaster shared by all prompts of one view, identified by the view's
 * instance id.
 */
class SseBroadcasterKey {

	private final String viewInstanceId;

	SseBroadcasterKey(String viewInstanceId) {
		this.viewInstanceId = viewInstanceId;
	}

	@Override
	public int hashCode() {
		// A null view id is allowed; keys built from it hash to 0 and are all equal to each other.
		return Objects.hashCode(viewInstanceId);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SseBroadcasterKey && Objects.equals(viewInstanceId, ((SseBroadcasterKey) obj).viewInstanceId);
	}
}
