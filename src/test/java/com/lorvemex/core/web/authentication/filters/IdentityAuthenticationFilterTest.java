/*
 * Runs the identity authentication filter against a proxied request and a test process that checks
 * the bearer token. The ContainerRequestContext proxy answers the Authorization header from its
 * argument and every other header from the shared headers map, and records any abortWith response
 * in aborted. Each test calls the filter and then reads back the headers it wrote or the response
 * it aborted with. The test process is registered once for the class under the identity
 * authentication process id, and the filter's Basic sign on hooks are replaced by a fixed user
 * check.
 */
package com.lorvemex.core.web.authentication.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.identity.actions.ValidateJsonWebTokenAction;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessListener;
import com.lorvemex.core.application.process.IApplicationProcessMetaData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.web.FakeWeb;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.IUIProcess;
import com.lorvemex.coreUI.processes.UIProcessManager;
import com.lorvemex.coreUI.processes.definitions.IUIProcessDef;
import com.lorvemex.coreUI.views.IView;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Bearer and Basic branches of the identity authentication filter: the token is checked by the
 * identity authentication process, Basic credentials by the sign on of the user.
 */
class IdentityAuthenticationFilterTest
{
	/**
	 * Stands in for the identity authentication process: the token "good" is valid.
	 */
	public static class IdentityProcess implements IUIProcess
	{
		/**
		 * Holds the JWT payload that a successful start puts in; the filter reads the subject and
		 * user id from it through getOutputData.
		 */
		private final IApplicationProcessData output = new ApplicationProcessData();
		/**
		 * Null until start runs, then the outcome of the last start call.
		 */
		private IApplicationProcessOutcome outcome;

		@Override
		public IApplicationProcessOutcome start(IApplicationProcessData input) throws ApplicationProcessException
		{
			// Only the exact token "good" succeeds; any other token, or none, gives the error
			// outcome with no payload set, which the forged bearer case relies on.
			if ("good".equals(input.get(CommonUIDataTypes.JSON_WEB_TOKEN_DATA)))
			{
				// The sub and apiUser values here are the ones the Bearer test expects in the
				// subject and user id headers.
				output.setData(ValidateJsonWebTokenAction.JWT_PAYLOAD_DATA, new JSONObject("{\"sub\":\"alice\",\"apiUser\":\"api\"}"));
				return outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
			}
			return outcome = CoreUIOutcomes.ERROR_OUTCOME;
		}

		@Override public IApplicationProcessData getOutputData() { return output; }
		@Override public IApplicationProcessOutcome getProcessOutcome() { return outcome; }
		/**
		 * These remaining overrides do nothing, so only start, the output data and the outcome
		 * carry behaviour.
		 */
		@Override public void initialise() { }
		/**
		 * Matches the ProcessId registered in registerProcess.
		 */
		@Override public String getProcessID() { return "CommonUI/Identity/IdentityAuthentication"; }
		@Override public void setView(IView view) { }
		@Override public IView getView() { return null; }
		@Override public void setWindowId(String windowId) { }
		@Override public String getWindowId() { return null; }
		@Override public void setCallType(CallType callType) { }
		@Override public void end(IApplicationProcessOutcome o) { }
		@Override public boolean abort(IApplicationProcessOutcome o) { return false; }
		@Override public IApplicationProcessMetaData getProcessMetaData() { return null; }
		@Override public String getProcessInstanceID() { return null; }
		@Override public String getProcessName() { return null; }
		@Override public void setProcessName(String processName) { }
		@Override public String getDefaultMessageBaseName() { return null; }
		@Override public void setDefaultMessageBaseName(String name) { }
		@Override public void addListener(IApplicationProcessListener listener) { }
		@Override public void removeListener(IApplicationProcessListener listener) { }
	}

	/**
	 * Request headers the filter reads through getHeaders and getHeaderString and writes its
	 * results into; JUnit makes a new test instance for each test method, so each test starts with
	 * an empty map.
	 */
	private final MultivaluedMap<String, String> headers = new MultivaluedHashMap<>();

	/**
	 * Set by the proxy's abortWith and left null while the filter lets the request through.
	 */
	private Response aborted;

	/**
	 * Runs once before all tests, static as JUnit's default lifecycle requires; the def maps the
	 * identity authentication process id to IdentityProcess's class name, so the filter's process
	 * lookup yields this class.
	 */
	@BeforeAll
	static void registerProcess()
	{
		UIProcessManager.registerProcessDef(null, FakeWeb.bean(IUIProcessDef.class, new HashMap<>(Map.of(
				"ProcessId", "CommonUI/Identity/IdentityAuthentication", "ProcessClassName", IdentityProcess.class.getName()))));
	}

	private ContainerRequestContext request(String authorization)
	{
		// Any call other than the three handled throws UnsupportedOperationException, so a test
		// fails if the filter uses any other part of the request.
		return (ContainerRequestContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ContainerRequestContext.class },
				(p, m, a) -> switch (m.getName())
				{
					// The Authorization header comes from the argument, so each call carries its
					// own credentials, while other headers, such as a preset Subject, come from
					// the shared map.
					case "getHeaderString" -> "Authorization".equals(a[0]) ? authorization : headers.getFirst((String) a[0]);
					case "getHeaders" -> headers;
					case "abortWith" -> { aborted = (Response) a[0]; yield null; }
					default -> throw new UnsupportedOperationException(m.getName());
				});
	}

	private static IdentityAuthenticationFilter filter()
	{
		// Only the Basic sign on hooks are replaced; the Bearer branch still goes through the
		// registered process.
		return new IdentityAuthenticationFilter()
		{
			@Override
			protected boolean authenticateUserBasic(String username, String password)
			{
				// Accepts only user bob with password pw.
				return "bob".equals(username) && "pw".equals(password);
			}

			@Override
			protected boolean authenticateCustomerBasic(String customerNumber, String password)
			{
				// Customer sign on always fails, so the only Basic credentials accepted here are
				// the user ones.
				return false;
			}
		};
	}

	private static String basic(String credentials)
	{
		// Builds the header value as Basic, a space, then the Base64 of the UTF-8 bytes of
		// user:password, the form the filter decodes.
		return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void bearerTokenIsValidatedByTheIdentityProcess() throws Exception
	{
		filter().filter(request("Bearer good"));
		assertNull(aborted);
		assertEquals(List.of("alice"), headers.get(AuthenticationFilter.SUBJECT_HEADER));
		assertEquals(List.of("api"), headers.get(AuthenticationFilter.USER_ID_HEADER));

		// Clears the first call's headers so the null check below proves the forged token wrote no
		// subject; aborted is still null from the first call.
		headers.clear();
		filter().filter(request("Bearer forged"));
		// The test process's error outcome makes the filter abort with 401.
		assertEquals(401, aborted.getStatus());
		assertNull(headers.get(AuthenticationFilter.SUBJECT_HEADER));
	}

	@Test
	void basicCredentialsSignTheUserOn() throws Exception
	{
		// A Subject header already on the request; the assertions below expect it to stay the
		// subject after Basic sign on, while the user id comes from the credentials.
		headers.putSingle("Subject", "carol");
		filter().filter(request(basic("bob:pw")));
		assertNull(aborted);
		assertEquals(List.of("bob"), headers.get(AuthenticationFilter.USER_ID_HEADER));
		assertEquals(List.of("carol"), headers.get(AuthenticationFilter.SUBJECT_HEADER));

		filter().filter(request(basic("bob:wrong")));
		assertEquals(401, aborted.getStatus());

		// Resets the 401 from the wrong password so the next assertion proves that credentials
		// without a colon abort on their own.
		aborted = null;
		filter().filter(request(basic("no-colon")));
		assertEquals(401, aborted.getStatus());
	}
}
