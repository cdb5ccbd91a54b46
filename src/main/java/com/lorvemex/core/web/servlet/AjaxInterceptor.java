/*
 * Rewrites the entity of responses from resources or methods marked @Ajax, through the name
 * binding, before it is serialized. Outcome responses are wrapped as data with a status taken from
 * their outcome. Error responses become an error status carrying only their message, and any other
 * entity is written unchanged.
 */
package com.lorvemex.core.web.servlet;

import com.lorvemex.core.web.ajax.AjaxDataResponse;
import com.lorvemex.core.web.response.IWebErrorResponse;
import com.lorvemex.core.web.response.IWebOutcomeResponse;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.web.ajax.AjaxResponse;

import java.io.IOException;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.ext.WriterInterceptor;
import javax.ws.rs.ext.WriterInterceptorContext;

@Ajax
@Provider
@Priority(Priorities.USER)
public class AjaxInterceptor implements WriterInterceptor {

	@Override
	public void aroundWriteTo(WriterInterceptorContext context) throws IOException, WebApplicationException {
		Object entity = context.getEntity();

		if (entity instanceof IWebOutcomeResponse) {
			AjaxDataResponse responseMessage = new AjaxDataResponse();
			IWebOutcomeResponse webOutcomeResponse = (IWebOutcomeResponse)entity;
			// The error outcome gives ERROR; any other outcome, null included, gives SUCCESS.
			if(CoreUIOutcomes.ERROR_OUTCOME.equals(webOutcomeResponse.getOutcome())) {
				responseMessage.setStatus(AjaxResponse.Status.ERROR);
			} else {
				responseMessage.setStatus(AjaxResponse.Status.SUCCESS);				
			}
			responseMessage.setData(entity);
			context.setEntity(responseMessage);  
		} else if (entity instanceof IWebErrorResponse){
			AjaxDataResponse responseMessage = new AjaxDataResponse();
			responseMessage.setStatus(AjaxResponse.Status.ERROR);
			responseMessage.setMessage(((IWebErrorResponse)entity).getMessage());
			context.setEntity(responseMessage);  
		}

		// Runs for every entity, so the writer chain continues with whichever entity is now set.
		context.proceed(); 
	}

}
