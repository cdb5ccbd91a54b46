/*
 * A WebUrlAjaxProcessManager subclass finds no view and no requested process id, and is then asked
 * to create a process. The answer must be an AjaxDataResponse with the error status and the
 * missing-view message.
 */
package com.lorvemex.core.web.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.web.FakeWeb;
import com.lorvemex.core.web.ajax.AjaxDataResponse;
import com.lorvemex.coreUI.web.JSP.IJSPView;
import com.lorvemex.coreUI.web.ajax.AjaxResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

/**
 * An ajax request without a process id, when the session holds no view, is answered with the error
 * status and message.
 */
class WebUrlAjaxProcessManagerTest
{
	@Test
	void missingViewIsAnsweredWithTheErrorAndItsMessage() throws Exception
	{
		// Both overrides return null: there is no view in the session and no process id in the
		// request.
		WebUrlAjaxProcessManager manager = new WebUrlAjaxProcessManager()
		{
			@Override
			protected IJSPView getView(HttpServletRequest request, HttpServletResponse response)
			{
				return null;
			}

			@Override
			protected String getRequestedProcessId(HttpServletRequest request)
			{
				return null;
			}
		};

		// The second argument is null; only the fake request is used here.
		Response response = manager.createProcess(FakeWeb.request(""), null);

		AjaxDataResponse entity = (AjaxDataResponse) response.getEntity();
		assertEquals(AjaxResponse.Status.ERROR, entity.getStatus());
		assertEquals("No existing view found", entity.getMessage());
	}
}
