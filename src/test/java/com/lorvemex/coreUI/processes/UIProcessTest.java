package com.lorvemex.coreUI.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.events.IEvent;
import com.lorvemex.core.web.FakeWeb;
import com.lorvemex.coreUI.prompts.IPrompt;
import com.lorvemex.coreUI.prompts.IPromptListener;
import com.lorvemex.coreUI.prompts.IUIEvent;
import com.lorvemex.coreUI.prompts.UIActionEvent;
import com.lorvemex.coreUI.web.WebPrompt;
import com.lorvemex.coreUI.web.WebView;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A UI process's prompts in its view: the next prompt takes the place of the one before, the
 * prompt leaves the view when its process ends on its event, and its listeners are still told that
 * the event was processed; a prompt's client url query takes its values, else the defaults.
 */
class UIProcessTest
{
	/** Shows page 2 of a list, the next page on each event, and ends on "done". */
	static class Pages extends UIProcess
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Starts at 2, not at the default of 1, so the query shows whether the page value comes
		 * from the prompt's data.
		 */
		private int page = 2;

		@Override
		protected void execute(IApplicationProcessData inputData) throws ApplicationProcessException
		{
			IApplicationProcessData data = new ApplicationProcessData();
			// Post-increment: the first prompt gets page 2, the prompt shown after the next event
			// gets page 3.
			data.putStringData("page", String.valueOf(page++));
			WebPrompt prompt = showPrompt("list", "/list.html", data);
			Map<String, IClientUrlParameter> parameters = new LinkedHashMap<>();
			for (String name : new String[] { "page", "size" })
			{
				parameters.put(name, FakeWeb.bean(IClientUrlParameter.class, new HashMap<>(Map.of("Name", name, "DefaultValue", "1", "ConcatenateValues", false))));
			}
			// The LinkedHashMap keeps page before size, which fixes the parameter order in the
			// client url query.
			prompt.setClientUrlTemplate(() -> parameters);
		}

		@Override
		public void processEvent(IPrompt prompt, IUIEvent event) throws ApplicationProcessException
		{
			if ("done".equals(event.getEventName()))
			{
				end(CoreUIOutcomes.SUCCESS_OUTCOME);
			}
			else
			{
				// Any event other than "done" shows a new prompt, which takes the place of the
				// current one in the view.
				execute(null);
			}
		}
	}

	@Test
	void promptsFollowTheProcessUntilItEnds() throws Exception
	{
		WebView view = new WebView("v");
		Pages process = new Pages();
		process.initialise();
		process.setView(view);
		assertEquals(CoreUIOutcomes.STARTED_OUTCOME, process.start(new ApplicationProcessData()));
		WebPrompt first = (WebPrompt) view.getLatestPromptForWindow(null);
		// The page value comes from the prompt's data; size has no data, so it takes its default
		// of 1.
		assertEquals("page=2&size=1", first.getClientUrlQuery());

		first.processEvent(new UIActionEvent("next"));
		IPrompt second = view.getLatestPromptForWindow(null);
		assertNotSame(first, second);
		// Only the new prompt is still active after the event.
		assertEquals(List.of(second), List.of(view.getActivePrompts()));

		List<String> told = new ArrayList<>();
		second.addPromptListener(new IPromptListener()
		{
			@Override
			public void event(IPrompt prompt, IEvent event)
			{
				told.add("event " + event.getEventName());
				// as the event streams do when the prompt leaves the view
				prompt.removePromptListener(this);
			}

			@Override
			public void eventProcessed(IPrompt prompt, IEvent event)
			{
				told.add("processed " + event.getEventName());
			}
		});
		second.processEvent(new UIActionEvent("done"));
		// The prompt is told of the event first and that it was processed afterwards, even though
		// it left the view in between.
		assertEquals(List.of("event done", "processed done"), told);
		assertEquals(0, view.getActivePrompts().length);
		assertEquals(CoreUIOutcomes.SUCCESS_OUTCOME, process.getProcessOutcome());
	}
}
