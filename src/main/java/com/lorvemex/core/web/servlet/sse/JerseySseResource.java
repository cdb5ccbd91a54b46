package com.lorvemex.core.web.servlet.sse;

import com.lorvemex.core.web.servlet.param.PromptQueryBeanParam;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.IWebView;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Singleton;
import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.sse.EventOutput;
import org.glassfish.jersey.media.sse.SseBroadcaster;
import org.glassfish.jersey.media.sse.SseFeature;

/**
 * This resource to provide SSE connection.
 */
@Singleton
@Path("bridge/event")
public class JerseySseResource {
	
	/**
	 * One broadcaster per view instance id, shared by every prompt connection on that view; the
	 * entry is removed when the view closes.
	 */
	private final ConcurrentMap<SseBroadcasterKey, SseBroadcaster> sseViewBroadcasters = new ConcurrentHashMap<>();
	/**
	 * One manager per view and prompt instance id pair; a new connection for the same pair
	 * replaces the old manager.
	 */
	private final ConcurrentMap<SseListenerKey, SseListenerManager> sseListeners = new ConcurrentHashMap<>();
	
	/**
	 * Listen for events on the prompt.
	 * @param beanParam rest parameters 
	 * @param promptEvents prompt event names to listen to.
	 * @param viewEvents view event names to listen to.
	 * @return SSE event output.
	 */	
	@GET
	@Produces(SseFeature.SERVER_SENT_EVENTS)
	public EventOutput listenForEvents(@BeanParam PromptQueryBeanParam beanParam, 
									   @QueryParam("promptEvent") List<String> promptEvents, 
									   @QueryParam("viewEvent") List<String> viewEvents) {
		IWebPrompt prompt = beanParam.getValue();
		IWebView view = prompt.getView();
		// Look up the view's broadcaster before adding the output, so that all connections on the
		// view receive its events.
		SseBroadcaster broadcaster = getBroadcaster(view);
		
		EventOutput output = new EventOutput();
		broadcaster.add(output);
		
		// The key is built from both instance ids, so two prompts on one view keep separate event
		// name sets.
		SseListenerKey key = new SseListenerKey(view.getInstanceId(), prompt.getInstanceId());
		SseListenerManager manager = SseListenerManager.create()
				.withView(view)
				.withPrompt(prompt)
				.withBroadcaster(broadcaster)
				.withPromptEvents(promptEvents)
				.withViewEvents(viewEvents)
				.build();
		
		//replace any manager under the same key and remove its listeners
		SseListenerManager oldManager = sseListeners.put(key, manager);
		// The old manager's listeners are detached so they stop broadcasting to the shared
		// broadcaster; otherwise each event would be sent twice.
		if(oldManager != null) {
			oldManager.removeListeners(prompt);
			oldManager.removeListeners(view);
		}
		
		// Drops this manager from the map when the prompt is destroyed; removal is conditional, so
		// a newer manager under the same key is kept.
		view.addPromptViewListener(new SseRemoveManagerListener(sseListeners, key, manager));
		
		return output;
	}
	
	/**
	 * Register view event names.
	 * @param beanParam rest parameters 
	 * @param viewEvents view event names to listen to.
	 * @return Rest response.
	 */
	@PUT
	@Path("view")
	public Response registerViewEvents(@BeanParam PromptQueryBeanParam beanParam, 
										@QueryParam("viewEvent") List<String> viewEvents) {
		IWebPrompt prompt = beanParam.getValue();
		IWebView view = prompt.getView();
		SseListenerKey key = new SseListenerKey(view.getInstanceId(), prompt.getInstanceId());
		SseListenerManager sseListenerManager = sseListeners.get(key);
		// No manager means no SSE connection has been opened for this prompt yet; the names are
		// not stored, and 204 is returned instead of 200.
		if(sseListenerManager==null) {
			return Response.noContent().build();
		}
		
		sseListenerManager.addViewEvents(viewEvents);
		return Response.ok().build();
	}
	
	/**
	 * Register prompt event names.
	 * @param beanParam rest parameters 
	 * @param promptEvents prompt event names to listen to.
	 * @return Rest response.
	 */
	@PUT
	@Path("prompt")
	public Response registerPromptEvents(@BeanParam PromptQueryBeanParam beanParam, 
											@QueryParam("promptEvent") List<String> promptEvents) {
		IWebPrompt prompt = beanParam.getValue();
		IWebView view = prompt.getView();
		SseListenerKey key = new SseListenerKey(view.getInstanceId(), prompt.getInstanceId());
		SseListenerManager sseListenerManager = sseListeners.get(key);
		// Same as for view events: the names are not kept until a GET connection has created the
		// manager.
		if(sseListenerManager==null) {
			return Response.noContent().build();
		}
		
		sseListenerManager.addPromptEvents(promptEvents);
		return Response.ok().build();
	}
	
	
	/**
	 * See if there is already a Sse Broadcaster. If not create one.
	 * @param view View.
	 * @return SseBroadcaster.
	 */
	private SseBroadcaster getBroadcaster(IWebView view) {
		SseBroadcasterKey key = new SseBroadcasterKey(view.getInstanceId());
		SseBroadcaster newBroadcaster = new SseBroadcaster();
		// putIfAbsent keeps creation atomic when two requests race; only the thread whose
		// broadcaster was stored registers the cleanup listener, so there is one per broadcaster.
		SseBroadcaster broadcaster = sseViewBroadcasters.putIfAbsent(key, newBroadcaster);
		if(broadcaster== null) {
			view.addViewListener(new SseRemoveBroadcasterListener(sseViewBroadcasters, key, newBroadcaster));
			broadcaster = newBroadcaster;
		}
		
		return broadcaster;
	}
}
