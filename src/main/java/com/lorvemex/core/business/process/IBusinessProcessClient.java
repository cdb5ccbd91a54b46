/*
 * Client for reading process definitions and evaluating their expressions. It looks up processes,
 * activities, outcomes and types, and finds the next activity from an activity id and its outcome.
 * It evaluates conditions, expressions, parameters, activation times, deadlines and wait delays
 * against an instance's IBusinessProcessData. Most lookups come in pairs, one taking a process id
 * and one taking an already loaded IBusinessProcess.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.factories.UnknownServerException;

import java.util.Date;

public interface IBusinessProcessClient {

	public static final String PARAMETER_EL_CLASS_PREFIX = "class://";

	public abstract IBusinessProcess getBusinessProcess(String processId) throws DatabaseException,
			UnknownServerException;

	/**
	 * Finds the activity that follows fromActivityId when it ends with fromActivityOutcome; this
	 * form names the process by its id.
	 */
	public abstract IActivity getNextActivity(String processId, String fromActivityId, String fromActivityOutcome);

	public abstract IActivity getNextActivity(IBusinessProcess businessProcess, String fromActivityId, String fromActivityOutcome);

	/**
	 * Same lookup, but returns a GetNextActivityResult instead of a bare IActivity, for callers
	 * that also need the match type.
	 */
	public abstract GetNextActivityResult getNextActivityWithMatchType(IBusinessProcess businessProcess,
			String fromActivityId, String fromActivityOutcome);

	public abstract IActivity getActivity(String processId, String activityId);

	public abstract IActivity getActivity(IBusinessProcess businessProcess, String activityId);

	public abstract String getActivityTypeName(String processId, String activityId);

	public abstract String getActivityTypeName(IBusinessProcess businessProcess, String activityId);

	/**
	 * Returns an Integer code and, unlike the name lookups above, declares database and
	 * unknown-server exceptions.
	 */
	public abstract Integer getActivityImplementationType(String processId, String activityId) throws DatabaseException,
			UnknownServerException;

	public abstract Integer getActivityImplementationType(IBusinessProcess businessProcess, String activityId)
			throws DatabaseException, UnknownServerException;

	public abstract IActivityOutcome getActivityOutcome(String processId, String activityId, String activityOutcomeName);

	public abstract IActivityOutcome getActivityOutcome(IBusinessProcess businessProcess, String activityId,
			String activityOutcomeName);

	/**
	 * Each parameter method takes process data and an activity and returns IBusinessProcessData;
	 * the people-group variant accepts only human activities.
	 */
	public abstract IBusinessProcessData evaluateAndSetParameters(IBusinessProcessData processData, IActivity activity)
			throws BusinessProcessException;

	public abstract IBusinessProcessData evaluateAndSetActivityParameters(IBusinessProcessData processData, IActivity activity)
			throws BusinessProcessException;

	public abstract IBusinessProcessData evaluateAndSetPeopleGroupParameters(IBusinessProcessData processData, IHumanActivity activity)
			throws BusinessProcessException;

	/**
	 * Condition and expression evaluation run against the given process data and may throw any
	 * Exception.
	 */
	public abstract Boolean evaluateCondition(String condition, IBusinessProcessData processData) throws Exception;

	public abstract Object evaluateExpression(String expression, IBusinessProcessData processData) throws Exception;

	/**
	 * Activation and deadline evaluations take a cumulative activation time and return a Date;
	 * server-process variants take call-process activities, and human-task variants take
	 * human-task activities.
	 */
	public abstract Date evaluateServerProcessActivationDateTime(ICallProcessActivity activity, ICallProcessActivityType<?> type, 
			IBusinessProcessData processData, Date cumulativeActivationDateTime) throws Exception;

	public abstract Date evaluateServerProcessDeadline(ICallProcessActivity activity, ICallProcessActivityType<?> type, 
			IBusinessProcessData processData, Date cumulativeActivationDateTime) throws Exception;

	/**
	 * Overload that also takes the time the activity started.
	 */
	public abstract Date evaluateServerProcessDeadline(ICallProcessActivity activity, ICallProcessActivityType<?> type, 
	        IBusinessProcessData processData, Date cumulativeActivationDateTime, Date startedAt) throws Exception;

	public abstract Date evaluateHumanTaskActivationDateTime(IHumanTaskActivity activity, IHumanTaskActivityType type, 
			IBusinessProcessData processData, Date cumulativeActivationDateTime) throws Exception;

	public abstract Date evaluateHumanTaskDeadline(IHumanTaskActivity activity, IHumanTaskActivityType type, 
			IBusinessProcessData processData, Date cumulativeActivationDateTime) throws Exception;

	public abstract IBusinessProcessType getBusinessProcessType(String processTypeId) throws UnknownServerException,
			DatabaseException;

	public abstract IActivityType<?> getActivityType(String activityTypeId) throws UnknownServerException, DatabaseException;

	public abstract IBusinessProcessType getTypeForBusinessProcess(String processId) throws DatabaseException,
			UnknownServerException;


	/**
	 * Returns the wait as a long rather than as a Date.
	 */
	public abstract long evaluateServerProcessWaitDelay(ICallProcessWaitActivity activity, ICallProcessWaitActivityType activityType, 
			IBusinessProcessData processData) throws Exception;

}
