/*
 * Identifies one SSE listener registration by the pair of view and prompt instance ids, so the
 * resource can look up or replace the manager for that pair.
 */
package com.lorvemex.core.web.servlet.sse;

class SseListenerKey {

	private final String viewId;
	private final String promptId;
	
	
	public SseListenerKey(String viewId, String promptId) {
		super();
		this.viewId = viewId;
		this.promptId = promptId;
	}
	
	public String getPromptInstanceId() {
		return promptId;
	}

	@Override
	public String toString() {
		return "view:"+viewId+"; prompt:"+promptId;
	}

	@Override
	public int hashCode() {
		// Both ids must be non-null; for example, viewId "a" (hash 97) and promptId "b" (hash 98)
		// give 97 + 31*98 = 3135.
		return viewId.hashCode()+31*promptId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SseListenerKey))
			return false;
		SseListenerKey other = (SseListenerKey) obj;
		if(!viewId.equals(other.viewId)) {
			return false;
		}
		return promptId.equals(other.promptId);
	}
	
	
}
