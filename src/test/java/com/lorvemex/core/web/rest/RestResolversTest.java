/*
 * Tests the REST message translator and expression resolver without a running server. The
 * translator is subclassed so that its single-key lookup returns a fixed bundle. The expression
 * resolver gets its view and prompt through bean params whose private request and viewParam fields
 * are filled by reflection. The resolver test builds a web view showing one prompt whose state
 * holds name = World, puts the view in a request attribute, and resolves an expression for that
 * prompt and then for an id the view does not show.
 */
package com.lorvemex.core.web.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.localisation.IMessageResourceKey;
import com.lorvemex.core.localisation.LocaleKey;
import com.lorvemex.core.localisation.MessageResourceKey;
import com.lorvemex.core.web.FakeWeb;
import com.lorvemex.core.web.servlet.param.JSPContextBeanParam;
import com.lorvemex.core.web.servlet.param.PromptQueryBeanParam;
import com.lorvemex.core.web.servlet.param.ViewQueryBeanParam;
import com.lorvemex.coreUI.processes.IUIProcessState;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.WebView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.BadRequestException;

import org.junit.jupiter.api.Test;

/**
 * The REST message translator's answer to an empty choice of messages (choosing some is tested
 * through the web app by WebAppTest) and the expression resolver's evaluation in
 * the state of the addressed prompt. Expression evaluation needs an EL implementation
 * (org.glassfish:javax.el) on the class path.
 */
class RestResolversTest
{
	/**
	 * getDeclaredField looks only at the given class, so declaring must be the class that declares
	 * the field, not a subclass.
	 */
	private static void set(Object target, Class<?> declaring, String field, Object value) throws Exception
	{
		Field f = declaring.getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	@Test
	void translatorReturnsTheWholeBundleForNoMessageIds() throws Exception
	{
		// the bundle of the key holds two messages
		RestMessageTranslator translator = new RestMessageTranslator()
		{
			// The only source of messages here, so the set-based call below must reach this
			// override to return anything.
			@Override
			public MessageTranslationResponse translateMessages(IMessageResourceKey messageResourceKey)
			{
				MessageTranslationResponse response = new MessageTranslationResponse();
				response.getMessages().putAll(Map.of("greeting", "Hello", "farewell", "Goodbye"));
				return response;
			}
		};
		MessageResourceKey key = new MessageResourceKey("WebMessages", new LocaleKey(Locale.UK));

		// An empty set of message ids yields every message of the bundle, both greeting and
		// farewell.
		assertEquals(Map.of("greeting", "Hello", "farewell", "Goodbye"), translator.translateMessages(key, Set.of()).getMessages());
	}

	@Test
	void expressionsResolveInThePromptState() throws Exception
	{
		IApplicationProcessData stateData = new ApplicationProcessData();
		stateData.setData(new ApplicationProcessDataType("name", String.class.getName()), "World");
		IUIProcessState state = FakeWeb.bean(IUIProcessState.class, new HashMap<>(Map.of("StateData", stateData)));
		WebView view = new WebView("v1");
		// The prompt's instance id p1 is the one the resolver is asked for, and its state data is
		// what expressions are evaluated in.
		view.showPrompt(FakeWeb.bean(IWebPrompt.class, new HashMap<>(Map.of("InstanceId", "p1", "WindowId", "", "View", view, "State", state))));

		// The view param's request field is declared on its superclass, so that class is passed to
		// set; the request carries the view under the web view attribute.
		ViewQueryBeanParam viewParam = new ViewQueryBeanParam("v1");
		set(viewParam, viewParam.getClass().getSuperclass(), "request", FakeWeb.request(null, new HashMap<>(Map.of("lorvemex.coreUI.web.WebView", view))));

		PromptQueryBeanParam promptParam = new PromptQueryBeanParam("p1");
		set(promptParam, PromptQueryBeanParam.class, "viewParam", viewParam);
		// ${name} resolves to World from the prompt's state data.
		ResolvedExpressionResponse response = new RestExpressionResolver().getResolvedExpressions(promptParam, Set.of("${name}"), new JSPContextBeanParam());
		assertEquals(Map.of("${name}", "World"), response.getExpressions());

		PromptQueryBeanParam unknown = new PromptQueryBeanParam("p2");
		set(unknown, PromptQueryBeanParam.class, "viewParam", viewParam);
		// p2 is not shown by the view, so resolving fails with BadRequestException.
		assertThrows(BadRequestException.class, () -> new RestExpressionResolver().getResolvedExpressions(unknown, Set.of("${name}"), new JSPContextBeanParam()));
	}
}
