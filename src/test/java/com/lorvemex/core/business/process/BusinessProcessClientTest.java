/*
 * Builds a small SimpleActivityFlowBusinessProcess with the helper methods and asks the shared
 * BusinessProcessClient for next activities and their match types. A second test evaluates
 * parameter definitions, conditions and a call-process deadline against BusinessProcessData. Each
 * test builds its own process or data; only the client is shared. The process defaults are shown
 * to take precedence over the process catch-all.
 */
package com.lorvemex.core.business.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.business.process.GetNextActivityResult.NextActivityMatchType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A simple activity flow run through the business process client: the start activity, the next
 * activity for each outcome (exact, timeout in any case, the activity's catch-all, the process
 * defaults and catch-all), and the parameters, conditions and deadlines evaluated from the
 * process data.
 */
class BusinessProcessClientTest
{
	private final BusinessProcessClient client = new BusinessProcessClient();

	/**
	 * Builds an outcome with the given name that leads to the activity with the given id.
	 */
	private static ActivityOutcome outcome(String name, String toActivity)
	{
		ActivityOutcome outcome = new ActivityOutcome(name);
		outcome.setToActivity(toActivity);
		return outcome;
	}

	/**
	 * The outcomes are copied into a new ArrayList, so the activity does not hold the fixed-size
	 * view that Arrays.asList returns.
	 */
	private static Activity activity(String id, ActivityOutcome... outcomes) throws Exception
	{
		Activity activity = new Activity();
		activity.setActivityId(id);
		activity.setOutcomes(new ArrayList<IActivityOutcome>(Arrays.asList(outcomes)));
		return activity;
	}

	/**
	 * Reduces the result to the next activity's id, or null when the client finds no match.
	 */
	private String next(IBusinessProcess process, String activityId, String outcome)
	{
		IActivity next = client.getNextActivity(process, activityId, outcome);
		return next == null ? null : next.getActivityId();
	}

	@Test
	void activityFlowFollowsOutcomes() throws Exception
	{
		SimpleActivityFlowBusinessProcess process = new SimpleActivityFlowBusinessProcess();
		// check is the only activity that no outcome leads to: its outcomes lead to ship, retry,
		// review and fail, ship leads to end, and retry leads back to ship. That is why check is
		// found as the start.
		Activity check = activity("check", outcome("ok", "ship"), outcome("Timeout", "retry"), outcome("hold", "review"),
			outcome("bad", "fail"));
		process.setActivities(new ArrayList<IActivity>(Arrays.asList(activity("ship", outcome("done", "end")), check,
			activity("retry", outcome("again", "ship")), activity("review"), activity("end"), activity("fail"))));
		process.setDefaultOutcomes(new ArrayList<IActivityOutcome>(Arrays.asList(outcome("error", "fail"))));

		// The start is the one activity that no outcome leads to, unless a start is named.
		assertEquals("check", next(process, null, null));
		process.setDefaultStartActivityId("review");
		// An empty activity id is treated like null, so the named default start, review, is
		// returned.
		assertEquals("review", next(process, "", null));

		assertEquals("ship", next(process, "check", "ok"));
		assertEquals("retry", next(process, "check", "TIMEOUT"));
		// OK finds nothing: only the Timeout outcome is matched regardless of case, and neither a
		// catch-all nor a default named OK exists yet.
		assertNull(next(process, "check", "OK"));
		// ship has only a done outcome, so error falls through to the process default error, which
		// leads to fail.
		GetNextActivityResult result = client.getNextActivityWithMatchType(process, "ship", "error");
		assertEquals("fail", result.getNextActivity().getActivityId());
		assertEquals(NextActivityMatchType.PROCESS_DEFAULT, result.getMatchType());
		assertEquals("fail", client.getActivityOutcome(process, "ship", "error").getToActivity());

		// Once check has this catch-all, an unknown outcome leads to review, where an unmatched
		// name such as OK gave null before.
		check.setCatchAllOutcome(outcome("*", "review"));
		result = client.getNextActivityWithMatchType(process, "check", "unknown");
		assertEquals("review", result.getNextActivity().getActivityId());
		assertEquals(NextActivityMatchType.ACTIVITY_CATCH_ALL, result.getMatchType());

		// The process catch-all takes what neither the activity nor the process defaults match.
		process.setCatchAllOutcome(outcome("*", "end"));
		result = client.getNextActivityWithMatchType(process, "ship", "unknown");
		assertEquals("end", result.getNextActivity().getActivityId());
		assertEquals(NextActivityMatchType.PROCESS_CATCH_ALL, result.getMatchType());
		// With the process catch-all now set, error still resolves through the process default, so
		// the defaults are matched before the process catch-all.
		result = client.getNextActivityWithMatchType(process, "ship", "error");
		assertEquals("fail", result.getNextActivity().getActivityId());
		assertEquals(NextActivityMatchType.PROCESS_DEFAULT, result.getMatchType());
	}

	@Test
	void parametersConditionsAndDeadlinesComeFromProcessData() throws Exception
	{
		// qty is 21 and wait is a 30-minute ISO-8601 duration; the expressions below read both by
		// name.
		BusinessProcessData data = new BusinessProcessData();
		data.getProcessData().setData(new ApplicationProcessDataType("qty", Integer.class), 21);
		data.getProcessData().setData(new ApplicationProcessDataType("wait", String.class), "PT30M");
		Activity activity = activity("check");
		List<IActivityParameterDef> parameters = new ArrayList<IActivityParameterDef>();
		parameters.add(new ActivityParameterDef("total", Integer.class.getName(), "#{qty * 2}"));
		parameters.add(new ActivityParameterDef("count", Integer.class.getName(), "7"));
		activity.setParameters(parameters);

		// total is evaluated from #{qty * 2}, giving 21 * 2 = 42, and count from the literal 7;
		// both are written back into the same process data as Integers.
		client.evaluateAndSetParameters(data, activity);
		assertEquals(42, data.getProcessData().get("total"));
		assertEquals(7, data.getProcessData().get("count"));
		assertTrue(client.evaluateCondition("#{qty > 20}", data));
		assertFalse(client.evaluateCondition("#{qty > 50}", data));

		// A value that cannot become an Integer makes the whole call fail with the error code
		// InvalidParameterExpression.
		parameters.add(new ActivityParameterDef("bad", Integer.class.getName(), "seven"));
		assertEquals("InvalidParameterExpression",
			assertThrows(BusinessProcessException.class, () -> client.evaluateAndSetParameters(data, activity)).getErrorCode());

		// The deadline is the nearer of the activity's duration and the type's duration expression.
		CallProcessActivity call = new CallProcessActivity();
		CallProcessActivityType<?> type = new CallProcessActivityType<ICallProcessActivityTypeMetaData>();
		call.setTimeoutDuration("PT2H");
		type.setTimeoutDurationExpression("#{wait}");
		// The reference instant is fixed, so the expected deadline is exact: PT30M from the
		// expression is nearer than the call's PT2H, giving the reference plus 30 * 60000 =
		// 1,800,000 ms.
		Date reference = new Date(1000000000000L);
		assertEquals(new Date(reference.getTime() + 30 * 60000), client.evaluateServerProcessDeadline(call, type, data, reference));
		// With the timeout turned off on the call, no deadline is returned even though both
		// durations are still set.
		call.setTimeoutEnabled(false);
		assertNull(client.evaluateServerProcessDeadline(call, type, data, reference));
	}
}
