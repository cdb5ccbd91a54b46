/*
 * Resolves routing, outcomes, parameters and timing for business processes whose definitions are
 * loaded through four entity server proxies, bound either to the local server or to a given
 * endpoint. Each loader reuses the data-access session already open on the thread, or opens one
 * and closes it itself. Navigation walks an ISimpleActivityFlowBusinessProcess's activity list,
 * matching outcome names through compareOutcomes and falling back from activity outcomes to the
 * activity catch-all, then to process default outcomes, then to the process catch-all. Evaluation
 * methods build EL evaluators over the process data to compute parameters, conditions, activation
 * times, deadlines and retry delays. getEarliestDateTime combines date and duration settings, and
 * a static cached default timeout is shared by all instances.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ELContext;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.ApplicationProcessFunctionMapper;
import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.TextValueFilter;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.servers.OrderByProperty;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.JavaUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.OverrideResolver;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.TypeConversionUtils;
import com.lorvemex.core.utilities.UnresolvedPropertyException;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.xml.apache.DurationImpl;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BusinessProcessClient implements IBusinessProcessClient
{
	private static final Logger logger = Logger.getLogger(BusinessProcessClient.class);

	/**
	 * Default server-process timeout in seconds, shared by every instance. It stays null until
	 * evaluateServerProcessDeadline first needs it, then holds the parsed configuration value for
	 * the life of the class.
	 */
	private static Integer defaultServerProcessTimeout = null;

	/**
	 * Set once by initialiseServers. If a lookup fails, this proxy and every proxy looked up after
	 * it stay null.
	 */
	private IBusinessProcessServer     bpServer            = null;
	private IBPActivityInstanceServer  activityInstanceServer = null;
	private IBusinessProcessTypeServer bpTypeServer        = null;
	private IActivityTypeServer        activityTypeServer  = null;

	/**
	 * Default constructor - uses local database connection.
	 */
	public BusinessProcessClient()
	{
		initialiseServers(null);
	}

	/**
	 * Constructor specifying endpoint
	 * 
	 * @param servicesEpr
	 */
	public BusinessProcessClient(IServiceEndpointReference servicesEpr)
	{
		initialiseServers(servicesEpr);
	}

	/*
	 * Method to populate server proxies.
	 * 
	 * Passing a null servicesEpr indicates that these proxies are for the local server in which this
	 * code is running
	 */
	private void initialiseServers(IServiceEndpointReference servicesEpr)
	{
		try
		{
			// Lookups run in the order written. An UnknownServerException stops the sequence at
			// the failing lookup, so that proxy and all later ones keep their null value.
			this.bpServer = (IBusinessProcessServer) EntityServerProxy.getServer(
					BusinessProcess.ENTITY_QNAME, servicesEpr);
			this.activityInstanceServer = (IBPActivityInstanceServer) EntityServerProxy.getServer(
					BPActivityInstance.ENTITY_QNAME, servicesEpr);
			this.bpTypeServer = (IBusinessProcessTypeServer) EntityServerProxy.getServer(
					BusinessProcessType.ENTITY_QNAME, servicesEpr);
			this.activityTypeServer = (IActivityTypeServer) EntityServerProxy.getServer(
					ActivityType.ENTITY_QNAME, servicesEpr);
		}
		catch (UnknownServerException e)
		{
			// The exception is logged and not rethrown, so construction always completes even when
			// proxies are missing.
			logger.log(Logger.LOG_ERROR, "Unexpected exception while preparing servers", e);
		}
	}

	/**
	 * Loads a process type by id under a read lock. If a session is already open on this thread it
	 * is joined and left open; otherwise one is opened here and closed in finally.
	 */
	@Override
	public IBusinessProcessType getBusinessProcessType(String processTypeId)
			throws UnknownServerException, DatabaseException
	{
		IDataAccessSession session = null;
		// Records who owns the session. Only a session opened by this method is closed in finally,
		// so a caller's transaction is never closed from here.
		boolean newSession = false;
		try
		{
			if (DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
				newSession = true;
			}

			return bpTypeServer.load(new BusinessProcessTypeKey(
					processTypeId), LockType.READ_LOCK);
		}
		finally
		{
			try
			{
				if (newSession)
				{
					// A close failure is swallowed, so it cannot replace the load result or an
					// exception thrown by load.
					session.close();
				}
			}
			catch (DatabaseException de)
			{
				// ignore
			}
		}
	}

	/**
	 * Load the BusinessProcess from the repository using the process Id.
	 * 
	 *
	 * @return business process
	 */
	@Override
	public IBusinessProcess getBusinessProcess(String processId) throws DatabaseException,
			UnknownServerException
	{
		// Uses the same session ownership rule as getBusinessProcessType: join the thread's
		// session, or open one and close it in finally.
		IDataAccessSession session = null;
		boolean newSession = false;
		try
		{
			if (DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
 				session = DataAccessContext.openSession();
				newSession = true;
			}
			return bpServer.load(new BusinessProcessKey(processId), LockType.READ_LOCK);
		} 
		finally
		{
			try
			{
				if (newSession)
				{
					session.close();
				}
			}
			catch (DatabaseException de)
			{
				// ignore
			}
		}
	}

	
	

	/**
	 * gets the next activity in the business process based on the current activity and outcome
	 * 
	 *
	*/
	@Override
	 public IActivity getNextActivity(String processId, String lastActivityId, String lastActivityOutcome)
	 {
		// Convenience form that loads the process by id and delegates. Any exception from loading
		// or navigation is logged and null is returned, so a failure and "no next activity" look
		// the same to the caller.
		IActivity nextActivity = null;

		try
		{
			IBusinessProcess bp = getBusinessProcess(processId);
			return getNextActivity(bp, lastActivityId, lastActivityOutcome);
		}
		catch (Exception e)
		{
			logger.log(Logger.LOG_ERROR, "Error getting the next activity for " + processId + "; last activity = "
					+ lastActivityId + "; last outcome = " + lastActivityOutcome, e);
		}
		// Reached only after an exception. nextActivity is never assigned in this method, so the
		// value returned here is null.
		return nextActivity;
	}

	/**
	 * gets the next activity in the business process using the activity ID and outcome
	 * that was passed as last completed activity.
	 * 
	 * @param businessProcess  the business process object
	 *
	*/
	@Override
	 public IActivity getNextActivity(IBusinessProcess businessProcess, String lastActivityId, String lastActivityOutcome)
	 {
		// Returns null only for a null process. Otherwise it returns the result's activity, which
		// is null when no route matched.
		GetNextActivityResult result = getNextActivityWithMatchType(businessProcess, lastActivityId, lastActivityOutcome);
		if (result != null)
		{
			return result.getNextActivity();
		}
		return null;
	}

	/**
	 * Finds the activity that follows lastActivityId after it ended with lastActivityOutcome; an
	 * empty lastActivityId asks for the start activity instead. The match type records which rule
	 * chose the route: NORMAL for an activity outcome, ACTIVITY_CATCH_ALL or PROCESS_CATCH_ALL
	 * when a catch-all was used without its name matching, and PROCESS_DEFAULT for a process
	 * default outcome. A process that is not a simple activity flow gets an empty result.
	 */
	@Override
	public GetNextActivityResult getNextActivityWithMatchType(IBusinessProcess businessProcess, String lastActivityId, String lastActivityOutcome)
	{
		if (businessProcess == null)
		{
			return null;
		}

		// Stays NORMAL unless a fallback below changes it. It is copied into the result only when
		// an activity is found.
		GetNextActivityResult.NextActivityMatchType matchType = GetNextActivityResult.NextActivityMatchType.NORMAL;
		// nextActivity is set directly only in the single-activity start case. Every other route
		// resolves to nextActivityId, which is looked up in the activity list at the end.
		IActivity nextActivity = null;
		String nextActivityId = null;

		IBusinessProcess bp = businessProcess;
		if (bp instanceof ISimpleActivityFlowBusinessProcess)
		{
			ISimpleActivityFlowBusinessProcess activityFlowProcess = (ISimpleActivityFlowBusinessProcess) bp;
			List<IActivity> activities = activityFlowProcess.getActivities();

			// First activity in the list...
			if (StringUtils.isEmpty(lastActivityId))
			{
				// An explicit start id wins. The first activity carrying that id is returned at
				// once, with whatever match type the result's constructor gives it.
				String startingActivity = activityFlowProcess.getDefaultStartActivityId();
				if (startingActivity != null)
				{
					for (IActivity activity : activities)
					{
						if (activity == null)
						{
							logger.log(Logger.LOG_ERROR, "An activity is null in business process = " + bp.getName());
							continue;
						}
						if (startingActivity.equals(activity.getActivityId()))
						{
							return new GetNextActivityResult(activity);
						}
					}
				}

				// No default begin in xml so set the first activity
				OverrideResolver<String> resolver = new OverrideResolver<String>();
				// Each activity id is registered with the target ids of its outcomes. The
				// resolver's result is accepted as the start only when it holds exactly one id.
				for (IActivity activity : activities)
				{
					if (activity == null)
					{
						logger.log(Logger.LOG_ERROR, "An activity is null in business process = " + bp.getName());
						continue; // An activity is null
					}
					List<IActivityOutcome> outcomes = activity.getOutcomes();
					List<String> outcomeActivities = new ArrayList<String>();
					for (IActivityOutcome activityOutcome : outcomes)
					{
						outcomeActivities.add(activityOutcome.getToActivity());
					}
					resolver.addOverride(activity.getActivityId(), outcomeActivities.toArray(new String[0]));
				}
				// Returning a list but we only want one result
				List<String> result = resolver.getResult();
				// With an empty resolver result, a start can be found only when the process has
				// exactly one activity, and that activity is the start. Two or more ids in the
				// result leave the start unresolved.
				if (result.isEmpty())
				{
					if (activities.size() == 1)
					{
						// If there's only one activity then that must be the first.
						nextActivity = activities.get(0);
					}
				}
				else if (result.size() == 1)
				{
					nextActivityId = result.get(0);
				}
				// When both values are still null, the method logs the failure but still returns
				// an empty result rather than throwing.
				if (nextActivityId == null && nextActivity == null)
				{
					// Couldn't find the first activity - log...
					logger.log(Logger.LOG_ERROR, "Failed to find the first activity!!");
				}
			}
			else
			{
				// Keep going until we find an activity with the matching lastActivityId
				Iterator<IActivity> activityIter = activities.iterator();
				// The scan stops once nextActivityId is non-null. An activity with a matching id
				// whose outcomes give no target lets the scan continue past it.
				while(nextActivityId == null && activityIter.hasNext())
				{
					IActivity activity = activityIter.next();
					
					if (activity.getActivityId().equals(lastActivityId))
					{
						List<IActivityOutcome> outcomes = activity.getOutcomes();
						// Now we're at the correct activity loop through the outcomes to find the one that matches
						// the lastActivityOutcome
						for (IActivityOutcome outcome : outcomes)
						{
							// Outcome names are compared with compareOutcomes, so the comparison
							// is case-sensitive except for "timeout".
							if (compareOutcomes(outcome.getName(), lastActivityOutcome))
							{
								// Yes - we've found the outcome
								nextActivityId = outcome.getToActivity();
								break;
							}
						}
						// If we haven't found a match for the last output
						// then let's test on the catch all
						if (StringUtils.isEmpty(nextActivityId) && activity.getCatchAllOutcome() != null)
						{
							// Not an exact match of activity outcome
							if (!compareOutcomes(activity.getCatchAllOutcome().getName(), lastActivityOutcome))
							{
								// The catch-all is flagged only when its name differs from the
								// outcome. A catch-all literally named after the outcome keeps the
								// NORMAL match type.
								matchType = GetNextActivityResult.NextActivityMatchType.ACTIVITY_CATCH_ALL;
							}

							// We've covered all our outcomes with a catch all so move
							// to the next activity.
							nextActivityId = activity.getCatchAllOutcome().getToActivity();
						}
					}
				}
			}

			// The process-level fallback runs only when an outcome was given and no target has
			// been found yet. This also covers an unresolved start lookup that was passed an
			// outcome. Default outcomes are tried first, in list order, then the process
			// catch-all.
			if (nextActivity == null && StringUtils.isEmpty(nextActivityId) && StringUtils.notEmpty(lastActivityOutcome))
			{
				// The activity outcome was not found, so try the
				// process default/catch all outcomes
				List<IActivityOutcome> defaultOutcomes = activityFlowProcess.getDefaultOutcomes();
				for (IActivityOutcome defaultOutcome : defaultOutcomes)
				{
					if (compareOutcomes(lastActivityOutcome, defaultOutcome.getName()))
					{
						// Yes - we've found the outcome
						matchType = GetNextActivityResult.NextActivityMatchType.PROCESS_DEFAULT;
						nextActivityId = defaultOutcome.getToActivity();
						break;
					}
				}
				// Then let's test on the catch all
				if (StringUtils.isEmpty(nextActivityId) && activityFlowProcess.getCatchAllOutcome() != null)
				{
					// Not an exact match of activity outcome
					if (!compareOutcomes(activityFlowProcess.getCatchAllOutcome().getName(), lastActivityOutcome))
					{
						// Uses the same rule as the activity catch-all: PROCESS_CATCH_ALL is set
						// only when the name differs from the outcome; otherwise the earlier match
						// type stays.
						matchType = GetNextActivityResult.NextActivityMatchType.PROCESS_CATCH_ALL;
					}
					nextActivityId = activityFlowProcess.getCatchAllOutcome().getToActivity();
				}
			}
			
			// The target id resolves to the first activity with that id. An id that matches no
			// activity leaves the result empty.
			if (nextActivity == null && StringUtils.notEmpty(nextActivityId))
			{
				// Let's try and find the activity
				for (IActivity activity : activities)
				{
					if (nextActivityId.equals(activity.getActivityId()))
					{
						// Ok we've found the next activity
						nextActivity = activity;
						break;
					}
				}
			}
		}
		
		// "No next activity" is signalled by an empty result, not null. The match type is set only
		// together with a found activity.
		GetNextActivityResult nextActivityResult = new GetNextActivityResult();
		if (nextActivity!=null)
		{
			nextActivityResult.setNextActivity(nextActivity);
			nextActivityResult.setMatchType(matchType);
		}
		return nextActivityResult;
	}
	
	/**
	 * gets the activity in the business process using the activity ID
	 * 
	 *
	*/
	@Override
	 public IActivity getActivity(String processId, String activityId)
	 {
		// Loads the process by id and delegates. Errors are logged and null is returned, as in
		// getNextActivity.
		IActivity nextActivity = null;

		try
		{
			IBusinessProcess bp = getBusinessProcess(processId);
			return getActivity(bp, activityId);
		}
		catch (Exception e)
		{
			logger.log(Logger.LOG_ERROR, "Error getting the activity for " + processId + "; activityId = "
					+ activityId + ";", e);
		}
		return nextActivity;
	}

	/** 
	 * Gets the activity in the business process using the activity ID
	 * 
	 * @param businessProcess  the business process object
	 */
	@Override
	 public IActivity getActivity(IBusinessProcess businessProcess, String activityId)
	 {
		// Returns the first activity whose id equals activityId, compared case-sensitively,
		// skipping null entries. It returns null for a null process, a process that is not a
		// simple flow, or no match.
		if (businessProcess != null && businessProcess instanceof ISimpleActivityFlowBusinessProcess)
		{
			ISimpleActivityFlowBusinessProcess activityFlowProcess = (ISimpleActivityFlowBusinessProcess)businessProcess;
			List<IActivity> activities = activityFlowProcess.getActivities();
			for (IActivity activity : activities)
			{
				if (activity == null)
				{
					logger.log(Logger.LOG_ERROR, "An activity is null in business process = " + businessProcess.getName());
					continue;
				}
				if (activity.getActivityId().equals(activityId))
				{
					return activity;
				}
			}
		}
		return null;
	}

	 
	 

	/**
	 * gets the activity type name of an activity in the business process
	 * 
	 *
	*/
	@Override
	public String getActivityTypeName(String activityId, String processId) 
	{
		// Note the argument order: activityId comes before processId here, the reverse of the
		// other by-id overloads. Errors from loading the process are logged and turned into null.
		try 
		{
			return getActivityTypeName(getBusinessProcess(processId), activityId);
		} catch (Exception e) 
		{
			logger.log(Logger.LOG_ERROR, "Error getting the activity type name for " + processId + "; activityId = "
					+ activityId + ";", e);
		}
		return null;
	}


	/**
	 * Loads the activity type with the given id.
	 * 
	 * @throws UnknownServerException
	 * @throws DatabaseException
	 */
	@Override
	public IActivityType<?> getActivityType(String activityTypeId) throws UnknownServerException, DatabaseException
	{
		// Follows the same session ownership rule as the other loaders: reuse the thread's open
		// session, or open one and close it in finally.
		IDataAccessSession session = null;
		boolean newSession = false;
		try
		{
			if (DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
				newSession = true;
			}

			// The proxy's load result is cast to the wildcard activity type before it is returned.
			return (IActivityType)activityTypeServer.load(new ActivityTypeKey(activityTypeId), LockType.READ_LOCK);
		}
		finally
		{
			try
			{
				if (newSession)
				{
					session.close();
				}
			}
			catch (DatabaseException de)
			{
				// ignore
			}
		}
	}
	

	/**
	 * Finds the first activity with the given id, loads its type by the id that activity
	 * references, and returns the type's name. It returns null when the process is null, is not a
	 * simple flow, or has no such activity, and also when any step throws, in which case the error
	 * is logged.
	 */
	@Override
	public String getActivityTypeName(IBusinessProcess process, String activityId) 
	{
		if (process == null)
		{
			return null;
		}

		String activityTypeName = null;
		try
		{
			IBusinessProcess bp = process;
			if (bp instanceof ISimpleActivityFlowBusinessProcess)
			{
				ISimpleActivityFlowBusinessProcess activityFlowProcess = (ISimpleActivityFlowBusinessProcess) bp;
				List<IActivity> activities = activityFlowProcess.getActivities();
				for (IActivity activity : activities)
				{
					if (activity.getActivityId().equals(activityId)) 
					{
						// Each call does one read-locked load. The name comes from the loaded
						// type, not from the activity's own type reference.
						IActivityType<?> activityType = getActivityType(activity.getActivityType().getActivityTypeId());
						 
						activityTypeName   = activityType.getName();
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.log(Logger.LOG_ERROR, "Error getting the activity type name for " + process.getProcessId() + "; last activity = "
					+ activityId, e);
		}
		return activityTypeName;
	}

	
	/**
	 * 
	 * @throws UnknownServerException
	 * @throws DatabaseException
	 */
	@Override
	public Integer getActivityImplementationType(String bpId, String activityId)throws DatabaseException, UnknownServerException
	{
		// Errors from loading the process propagate here, unlike the lookup methods above, which
		// log them and return null.
		return getActivityImplementationType(getBusinessProcess(bpId), activityId);
	}
	
	/**
	 * 
	 * @param process
	 * @param activityId
	 * @throws UnknownServerException
	 * @throws DatabaseException
	 */
	@Override
	public Integer getActivityImplementationType( IBusinessProcess process, String activityId) throws DatabaseException, UnknownServerException
	{
		// Invalid input is reported as a DatabaseException with code InvalidData. An activity id
		// that matches nothing is reported the same way below.
		if (process  == null)
		{
			throw new DatabaseException("InvalidData", "GetActivityImplementationType : Business process passed in was null.");
		}
		
		if (StringUtils.isEmpty(activityId))
		{
			throw new DatabaseException("InvalidData", "GetActivityImplementationType : Activity Id passed in was null.");
		}

		IActivity activity = getActivity(process, activityId);
		if (activity != null)
		{
			IActivityType<?> activityType = getActivityType(activity.getActivityType().getActivityTypeId());
			// The implementation type's short value is boxed to Integer for the return.
			return (int) activityType.getImplementationType().shortValue();
		}
		
		throw new DatabaseException("InvalidData", "Failed to find the activity implementation type for business process=" + process.getProcessId() +
				", activity ID="+activityId);
	}

	/**
	 * gets the activity outcome in the business process using the activity ID
	 * 
	 *
	*/

	@Override
	public IActivityOutcome getActivityOutcome(String businessProcessId, String activityId,
			String outcome)
	{
		// Loads the process by id and delegates. A null process, or any exception (which is
		// logged), yields null.
		try
		{
			IBusinessProcess businessProcess = getBusinessProcess(businessProcessId);
			if (businessProcess == null)
			{
				return null;
			}

			return getActivityOutcome(businessProcess, activityId, outcome);
		}
		catch (Exception e)
		{
			logger.log(Logger.LOG_ERROR, "Error getting the business process for " + businessProcessId, e);
		}
		return null;
	}

	@Override
	public IActivityOutcome getActivityOutcome(IBusinessProcess businessProcess, String activityId,
			String outcome)
	{
		// Resolution order: the first activity outcome whose name matches; then the activity's
		// catch-all if it has a non-empty target; then the process default outcomes; and finally
		// the process catch-all, which may be null. A null outcome, or a process that is not a
		// simple flow, yields null at once.
		if (outcome != null && businessProcess instanceof ISimpleActivityFlowBusinessProcess)
		{
			IActivity activity = getActivity(businessProcess, activityId);
			if (activity != null)
			{
				IActivityOutcome catchAllOutcome = activity.getCatchAllOutcome();
				for (IActivityOutcome activityOutcome : activity.getOutcomes())
				{
					if (compareOutcomes(outcome, activityOutcome.getName()))
					{
						return activityOutcome;
					}
					else if (activityOutcome.getName().equals("*")) 
					{
						// An outcome literally named "*" replaces the activity's catch-all. With
						// several such outcomes, the last one in the list wins.
						catchAllOutcome = activityOutcome;
					}
				}
				
				// A catch-all with an empty target is ignored, so the search moves on to the
				// process defaults.
				if (catchAllOutcome != null && StringUtils.notEmpty(catchAllOutcome.getToActivity()))
				{
					// If a catch all outcome exists return it.
					return catchAllOutcome;
				}
			}
			
			// Also reached when activityId matches no activity, so the process-level outcomes
			// still apply in that case.
			ISimpleActivityFlowBusinessProcess activityFlowProcess = (ISimpleActivityFlowBusinessProcess)businessProcess;
			List<IActivityOutcome> defaultOutcomes = activityFlowProcess.getDefaultOutcomes();

			for (IActivityOutcome defaultOutcome : defaultOutcomes)
			{
				if (compareOutcomes(outcome, defaultOutcome.getName()))
				{
					return defaultOutcome;
				}
			}
			
			// We havent found either the outcome or the catch all for an activity
			// lets try the default catch all. Will be null if not existing.
			return activityFlowProcess.getCatchAllOutcome();
		}
		return null;
	}
	
	
	// Functions to evaluate the expressions and set up the parameters 
	
	/***
	 * Evaluate activity parameters and set the evaluated parameters to Business process data.
	 * @param bpData
	 * @param activity
	 * @throws BusinessProcessException
	*/
	@Override
	public IBusinessProcessData evaluateAndSetParameters(IBusinessProcessData bpData, IActivity activity) throws BusinessProcessException
	{
		// Changes bpData in place and returns it. The order matters: people-group and job
		// parameters are evaluated against process data that already holds the merged activity
		// parameters.
		evaluateAndSetActivityParameters(bpData, activity);
		if(activity instanceof IHumanActivity) // People group parameters should be set only for the human activities
		{
			evaluateAndSetPeopleGroupParameters(bpData, (IHumanActivity)activity);
		}
		return bpData;
	}
	
	@Override
	public IBusinessProcessData evaluateAndSetActivityParameters(IBusinessProcessData bpData, IActivity activity) throws BusinessProcessException{
		// Parameters are evaluated against the process data as it stood before this merge, then
		// added to it. A failure in addAll is rethrown as BusinessProcessException.
		IApplicationProcessData data = bpData.getProcessData();
		IApplicationProcessData evaluatedData = evaluateParameters(bpData, activity, activity.getParameters());
		if(evaluatedData.containsAnyData())
		{
			try {
				data.addAll(evaluatedData);
			} catch (ApplicationProcessException e) {
				throw new BusinessProcessException(e);
			}	
		}
		return bpData;
	}
	
	@Override
	public IBusinessProcessData evaluateAndSetPeopleGroupParameters(IBusinessProcessData bpData, IHumanActivity activity) throws BusinessProcessException
	{
		// People-group values are written as strings into the task's people-group config. A null
		// value is written as null.
		IApplicationProcessData evaluatedData = evaluateParameters(bpData, activity, activity.getPeopleGroupParameters());
		if(evaluatedData.containsAnyData())
		{
			Iterator<IApplicationProcessDataType> types = evaluatedData.iterator();
			while (types.hasNext()) {
				IApplicationProcessDataType type = types.next();
				try {
					Object paramData = evaluatedData.getData(type);
					// Only null values, strings and values JavaUtils treats as primitive are kept.
					// Any other object is logged at debug level and skipped, leaving that property
					// unchanged.
					if(paramData != null && !(paramData instanceof String) && !JavaUtils.isPrimitive(paramData.getClass())){
						logger.log(Logger.LOG_DEBUG,"People group parameter '"+ type.getName() + "' evaluated to a non primitive value of type (" + paramData.getClass() + ")");
						continue;
					}
					bpData.getTaskData().getPeopleGroupConfig().setProperty(type.getName(),paramData == null? null : paramData.toString());
				} catch (ApplicationProcessException e) {
					// A failure on one parameter is logged at debug level and the loop continues
					// with the next one.
					logger.log(Logger.LOG_DEBUG,"Unexpected error in evaluating people group parameter '"+ type.getName() + "'",e);
				}
			}
		}
		
		// Evaluate job parameters
		List<IBusinessProcessParameterDef> jobParams = new ArrayList<IBusinessProcessParameterDef>();
		// The job type, header and description are wrapped as String parameter definitions. They
		// then go through the same expression, placeholder and literal handling as activity
		// parameters.
		jobParams.add(new ActivityParameterDef("JobType", String.class.getName(), activity.getJobType()));
		jobParams.add(new ActivityParameterDef("JobHeader", String.class.getName(), activity.getJobHeader()));
		jobParams.add(new ActivityParameterDef("JobDescription", String.class.getName(), activity.getJobDescription()));
		IApplicationProcessData evaluatedJobParams = evaluateParameters(bpData, activity, jobParams);
		// The three job fields are written only if at least one of them produced a value. Fields
		// absent from the result are written using the empty string default.
		if(evaluatedJobParams.containsAnyData()) {
			try {
				bpData.getTaskData().setJobType(evaluatedJobParams.getStringData("JobType", ""));
				bpData.getTaskData().setJobHeader(evaluatedJobParams.getStringData("JobHeader", ""));
				bpData.getTaskData().setJobDescription(evaluatedJobParams.getStringData("JobDescription", ""));
			} catch (ApplicationProcessException e) {
				// Job parameter errors are logged at debug level and not propagated, so the
				// activity's other settings still apply.
				logger.log(Logger.LOG_DEBUG,"Unexpected error in evaluating job parameters" ,e);
			} catch (PropertyValidationException e) {
				logger.log(Logger.LOG_DEBUG,"Unexpected error in evaluating job parameters" ,e);
			}
		}
		
		return bpData;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.business.process.IBusinessProcessClient#evaluateCondition(java.lang.String, com.lorvemex.core.business.process.IBusinessProcessData)
	 */
	@Override
	public Boolean evaluateCondition(String expression, IBusinessProcessData data) throws Exception
	{
		// A fresh evaluator is built for each call, with the process data as root variables. Only
		// a Boolean true counts as true; false, null, or any non-Boolean result such as the string
		// "true" yields false.
		IApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator(ELContext.getContext().getELExpressionFactory());
		evaluator.addInputData(data.getProcessData());

		Object expressionResult = evaluator.evaluate(expression, Object.class.getName());

		if (expressionResult instanceof Boolean && ((Boolean)expressionResult).booleanValue())
		{
			return (Boolean)expressionResult;
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.business.process.IBusinessProcessClient#evaluateExpression(java.lang.String, com.lorvemex.core.business.process.IBusinessProcessData)
	 */
	@Override
	public Object evaluateExpression(String expression, IBusinessProcessData data) throws Exception
	{
		// Same setup as evaluateCondition, but the raw result is returned without any conversion.
		IApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator(ELContext.getContext().getELExpressionFactory());
		evaluator.addInputData(data.getProcessData());

		return evaluator.evaluate(expression, Object.class.getName());
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.business.process.IBusinessProcessClient#evaluateServerProcessActivationDateTime(com.lorvemex.core.business.process.ICallProcessActivity, com.lorvemex.core.business.process.ICallProcessActivityType, com.lorvemex.core.business.process.IBusinessProcessData, java.util.Date)
	 */
	@Override
	public Date evaluateServerProcessActivationDateTime(ICallProcessActivity activity, ICallProcessActivityType<?> activityType, IBusinessProcessData data, Date referenceTime) throws Exception
	{
		// A null reference time means now. When the type does not run as a scheduled job, the
		// reference time is returned unchanged, so activation is immediate.
		if(referenceTime == null)
			referenceTime = DateUtils.getNow();

		if (!activityType.getRunAsScheduledJob())
			return referenceTime;

		IApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator(ELContext.getContext().getELExpressionFactory());
		evaluator.addInputData(data.getProcessData());

		// Each of the three settings is taken from the activity, falling back to the activity type
		// when the activity's value is empty.
		String configuredActivationDateTimeExpression = activity.getActivationDateTimeExpression();
		if (StringUtils.isEmpty(configuredActivationDateTimeExpression))
			configuredActivationDateTimeExpression = activityType.getActivationDateTimeExpression();

		String configuredActivationDelayStr = activity.getActivationDelay();
		if (StringUtils.isEmpty(configuredActivationDelayStr))
			configuredActivationDelayStr = activityType.getActivationDelay();

		String configuredActivationDelayExpr = activity.getActivationDelayExpression();
		if (StringUtils.isEmpty(configuredActivationDelayExpr))
			configuredActivationDelayExpr = activityType.getActivationDelayExpression();

		// With the floor flag set, activation is never earlier than the reference time. When
		// nothing is configured, every candidate is null and the result is the reference time
		// itself.
		return getEarliestDateTime(referenceTime, null, configuredActivationDateTimeExpression, configuredActivationDelayStr, configuredActivationDelayExpr, true, evaluator);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.business.process.IBusinessProcessClient#evaluateServerProcessDeadline(com.lorvemex.core.business.process.ICallProcessActivity, com.lorvemex.core.business.process.ICallProcessActivityType, com.lorvemex.core.business.process.IBusinessProcessData, java.util.Date)
	 */
	@Override
	public Date evaluateServerProcessDeadline(ICallProcessActivity activity, ICallProcessActivityType<?> activityType, IBusinessProcessData data, Date referenceTime) throws Exception
	{
		return evaluateServerProcessDeadline(activity, activityType, data, referenceTime, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.business.process.IBusinessProcessClient#evaluateServerProcessDeadline(com.lorvemex.core.business.process.ICallProcessActivity, com.lorvemex.core.business.process.ICallProcessActivityType, com.lorvemex.core.business.process.IBusinessProcessData, java.util.Date, java.util.Date)
	 */
	@Override
	public Date evaluateServerProcessDeadline(ICallProcessActivity activity, ICallProcessActivityType<?> activityType, IBusinessProcessData data, Date referenceTime, Date activationDateTime) throws Exception
	{
		// A disabled timeout means there is no deadline at all.
		if(!activity.getTimeoutEnabled())
			return null;

		if(referenceTime == null)
			referenceTime = DateUtils.getNow();

		IApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator(ELContext.getContext().getELExpressionFactory());
		evaluator.addInputData(data.getProcessData());

		String configuredTimeoutDateTimeExpression = activity.getTimeoutDateTimeExpression();
		if (StringUtils.isEmpty(configuredTimeoutDateTimeExpression))
			configuredTimeoutDateTimeExpression = activityType.getTimeoutDateTimeExpression();

		String configuredTimeoutDurationStr = activity.getTimeoutDuration();
		if (StringUtils.isEmpty(configuredTimeoutDurationStr))
			configuredTimeoutDurationStr = activityType.getTimeoutDuration();

		String configuredTimeoutDurationExpr = activity.getTimeoutDurationExpression();
		if (StringUtils.isEmpty(configuredTimeoutDurationExpr))
			configuredTimeoutDurationExpr = activityType.getTimeoutDurationExpression();

		// When no timeout is configured at either level, a default applies: the property value in
		// seconds, or 86400 when the property is absent, negative or not a number. It is parsed
		// once and then cached in the static field.
		if(StringUtils.isEmpty(configuredTimeoutDateTimeExpression) && StringUtils.isEmpty(configuredTimeoutDurationStr) && StringUtils.isEmpty(configuredTimeoutDurationExpr))
		{
			if (defaultServerProcessTimeout == null) {
				String defaultTimeoutString = PropertyRegistry.getCoreConfigs().getProperty("Common.BusinessProcess.DefaultServerProcessTimeoutSeconds", "86400");
				try
				{
					defaultServerProcessTimeout = new Integer(defaultTimeoutString);
					// A negative value is replaced by 86400 and reported through the same catch as
					// unparsable text. Zero is accepted and gives a deadline equal to the base
					// time.
					if (defaultServerProcessTimeout < 0)
					{
						defaultServerProcessTimeout = 86400;
						throw new NumberFormatException("Should be a positive integer");
					}
				}
				catch (NumberFormatException nfe)
				{
					logger.log(Logger.LOG_ERROR, "Common.BusinessProcess.DefaultServerProcessTimeoutSeconds property in lorvemex.xml should be a positive integer", nfe);
					defaultServerProcessTimeout = 86400;
				}
			}
			// The default timeout counts from the activation time when one is given, and from the
			// reference time otherwise. Example: an activation at 10:00 with the 86400 default
			// gives a deadline of 10:00 the next day.
			if(activationDateTime !=null) {
				return DateUtils.addSeconds(activationDateTime, defaultServerProcessTimeout);
			} else {
				return DateUtils.addSeconds(referenceTime, defaultServerProcessTimeout);
			}
		}

		// Configured timeouts count from the reference time; activationDateTime is not used on
		// this path.
		return getEarliestDateTime(referenceTime, null, configuredTimeoutDateTimeExpression, configuredTimeoutDurationStr, configuredTimeoutDurationExpr, true, evaluator);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.business.process.IBusinessProcessClient#evaluateHumanTaskActivationDateTime(com.lorvemex.core.business.process.IHumanTaskActivity, com.lorvemex.core.business.process.IHumanTaskActivityType, com.lorvemex.core.business.process.IBusinessProcessData, java.util.Date)
	 */
	@Override
	public Date evaluateHumanTaskActivationDateTime(IHumanTaskActivity activity, IHumanTaskActivityType activityType, IBusinessProcessData data, Date referenceTime) throws Exception
	{
		if(referenceTime == null)
			referenceTime = DateUtils.getNow();

		IApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator(ELContext.getContext().getELExpressionFactory());
		evaluator.addInputData(data.getProcessData());

		String configuredActivationDateTimeExpression = activity.getActivationDateTimeExpression();
		if (StringUtils.isEmpty(configuredActivationDateTimeExpression))
			configuredActivationDateTimeExpression = activityType.getActivationDateTimeExpression();

		String configuredActivationDelayStr = activity.getActivationDelay();
		if (StringUtils.isEmpty(configuredActivationDelayStr))
			configuredActivationDelayStr = activityType.getActivationDelay();

		// A zero duration means no delay
		if("P0Y0M0DT0H0M".equals(configuredActivationDelayStr))
			configuredActivationDelayStr = null;

		String configuredActivationDelayExpr = activity.getActivationDelayExpression();
		if (StringUtils.isEmpty(configuredActivationDelayExpr))
			configuredActivationDelayExpr = activityType.getActivationDelayExpression();

		// Unlike the server-process variant, having nothing configured returns null rather than
		// the reference time. A delay that was only the zero duration cleared above also counts as
		// nothing configured.
		if(StringUtils.isEmpty(configuredActivationDateTimeExpression) && StringUtils.isEmpty(configuredActivationDelayExpr) && StringUtils.isEmpty(configuredActivationDelayStr))
			return null;

		// Floored at the reference time. Example: an activation expression that evaluates to a
		// past date yields the reference time.
		return getEarliestDateTime(referenceTime, null, configuredActivationDateTimeExpression, configuredActivationDelayStr, configuredActivationDelayExpr, true, evaluator);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.business.process.IBusinessProcessClient#evaluateHumanTaskDeadline(com.lorvemex.core.business.process.IHumanTaskActivity, com.lorvemex.core.business.process.IHumanTaskActivityType, com.lorvemex.core.business.process.IBusinessProcessData, java.util.Date)
	 */
	@Override
	public Date evaluateHumanTaskDeadline(IHumanTaskActivity activity, IHumanTaskActivityType activityType, IBusinessProcessData data, Date referenceTime) throws Exception
	{
		if(referenceTime == null)
			referenceTime = DateUtils.getNow();

		IApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator(ELContext.getContext().getELExpressionFactory());
		evaluator.addInputData(data.getProcessData());

		String configuredTimeoutDateTimeExpression = activity.getTimeoutDateTimeExpression();
		if (StringUtils.isEmpty(configuredTimeoutDateTimeExpression))
			configuredTimeoutDateTimeExpression = activityType.getTimeoutDateTimeExpression();

		String configuredTimeoutDurationStr = activity.getTimeoutDuration();
		if (StringUtils.isEmpty(configuredTimeoutDurationStr))
			configuredTimeoutDurationStr = activityType.getTimeoutDuration();

		// A zero duration means no timeout
		if("P0Y0M0DT0H0M".equals(configuredTimeoutDurationStr))
			configuredTimeoutDurationStr = null;

		String configuredTimeoutDurationExpr = activity.getTimeoutDurationExpression();
		if (StringUtils.isEmpty(configuredTimeoutDurationExpr))
			configuredTimeoutDurationExpr = activityType.getTimeoutDurationExpression();

		// Unlike evaluateServerProcessDeadline, there is no timeout-enabled check and no default.
		// With nothing configured, where a zero duration counts as nothing, the task has no
		// deadline.
		if(StringUtils.isEmpty(configuredTimeoutDateTimeExpression) && StringUtils.isEmpty(configuredTimeoutDurationStr) && StringUtils.isEmpty(configuredTimeoutDurationExpr))
			return null;

		return getEarliestDateTime(referenceTime, null, configuredTimeoutDateTimeExpression, configuredTimeoutDurationStr, configuredTimeoutDurationExpr, true, evaluator);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.business.process.IBusinessProcessClient#evaluateServerProcessWaitDelay(com.lorvemex.core.business.process.ICallProcessWaitActivity, com.lorvemex.core.business.process.ICallProcessWaitActivityType, com.lorvemex.core.business.process.IBusinessProcessData)
	 */
	@Override
	public long evaluateServerProcessWaitDelay(ICallProcessWaitActivity activity, ICallProcessWaitActivityType activityType, IBusinessProcessData data) throws Exception
	{
		// The fixed delay and the delay expression each come from the activity, falling back to
		// the type. The shorter of the two resulting durations is used.
		String retryDelayExpression = activity.getRetryDelayExpression();
		if (StringUtils.isEmpty(retryDelayExpression))
			retryDelayExpression = activityType.getRetryDelayExpression();

		String retryDelay = activity.getRetryDelay();
		if (StringUtils.isEmpty(retryDelay))
			retryDelay = activityType.getRetryDelay();

		IApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator(ELContext.getContext().getELExpressionFactory());
		evaluator.addInputData(data.getProcessData());

		DurationImpl effectiveDuration = null;
		if (StringUtils.notEmpty(retryDelay))
			effectiveDuration = new DurationImpl(retryDelay);

		DurationImpl durationFromExpr = null;
		if (StringUtils.notEmpty(retryDelayExpression))
		{
			// Only a non-empty String result is parsed as a duration. Any other result type is
			// ignored.
			Object evaluationResult = evaluator.evaluate(retryDelayExpression, Object.class.getName());
			if (evaluationResult instanceof String && StringUtils.notEmpty(evaluationResult))
				durationFromExpr = new DurationImpl((String)evaluationResult);
		}		

		effectiveDuration = getMinDuration(effectiveDuration, durationFromExpr);
		// The duration is converted to milliseconds measured from now, because a duration
		// containing months or years has no fixed length. Example: "PT30M" gives 1800000. With
		// neither setting present the result is 0.
		if (effectiveDuration != null)
			return effectiveDuration.getTimeInMillis(DateUtils.getNow());

		return 0;
	}
	
	/**
	 * Returns the activity's retry limit, falling back to the activity type's;
	 * 0 if neither is set.
	 */
	public int evaluateServerProcessWaitRetryLimit(ICallProcessWaitActivity activity, ICallProcessWaitActivityType activityType, IBusinessProcessData data) throws Exception
	{
		// Any non-zero value, including a negative one, counts as set and is returned as it is.
		if (activity.getRetryLimit()!=0)
		{
			return activity.getRetryLimit();
		}
		if (activityType.getRetryLimit() != 0)
		{
			return activityType.getRetryLimit();
		}
		return 0;
	}
	
	/**
	 * Lists processes filtered on ProcessId. Only when exactly one row comes back does it read the
	 * row's processType.processTypeId value and load that type under a read lock; zero or several
	 * rows give null.
	 */
	@Override
	 public IBusinessProcessType getTypeForBusinessProcess(String processId)
			 throws DatabaseException, UnknownServerException
	 {
		IBusinessProcessType      loadedBpType = null;
		List<?>                   result       = null;
		IDataAccessSession        session      = null;
		boolean                   newSession   = false;

		try
		{
			if (DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session    = DataAccessContext.openSession();
				newSession = true;
			}

			IListCriteria criteria = new ListCriteria();
			criteria.getFilters().add(new TextValueFilter("ProcessId", processId));

			result = bpServer.listAll(criteria);

			if (result != null && result.size() == 1)
			{
				// The row's data map is keyed by property path, and the type id is read from it as
				// a String.
				String bptId = (String)((IKeyedListElement<?>)result.get(0)).getData().get("processType.processTypeId");

				loadedBpType = bpTypeServer.load(new BusinessProcessTypeKey(bptId), LockType.READ_LOCK);

				return (loadedBpType);
			}
			else
			{
				return (null);
			}
		}
		catch (DatabaseException de)
		{
			throw (de);
		}
		finally
		{
			// Only a session opened here is closed, and only if it is still open. Any error while
			// closing it is ignored.
			if (newSession)
			{
				if (session != null && !session.isClosed())
				{
					try
					{
						session.close();
					}
					catch (Exception e)
					{
						// nothing to do
					}
				}
			}
		}
	}

	/**
	 * Combines up to three settings into one time: a date expression's result, a fixed ISO
	 * duration, and a duration expression's result. The shorter duration is added to
	 * referenceTime, the earlier of that time and the date is chosen, and the result is optionally
	 * floored at referenceTime. Example: reference 09:00, duration PT2H, expression result PT1H
	 * and date expression 12:00 give a duration of 1 hour, hence 10:00, and min(12:00, 10:00) is
	 * 10:00.
	 */
	protected Date getEarliestDateTime(Date referenceTime, Date dateTime, String dateTimeExpression, String durationString, String durationExpression, boolean floorAtReferenceTime, IApplicationProcessELEvaluator evaluator) throws Exception
	{
		// Compare duration
		Date effectiveDateTime = null;

		if (StringUtils.notEmpty(dateTimeExpression))
		{
			// Only a Date result is used. Any other type, or null, leaves the date candidate
			// unset.
			Object evaluationResult = evaluator.evaluate(dateTimeExpression, Object.class.getName());
			if (evaluationResult != null && evaluationResult instanceof Date)
			{
				// dateTime is an extra bound applied to the evaluated date. Each call in this
				// class passes null, so the candidate is simply the evaluated date.
				effectiveDateTime = getMinDate(dateTime, (Date)evaluationResult);
			}
		}

		DurationImpl effectiveDuration = null;
		if (StringUtils.notEmpty(durationString))
			effectiveDuration = new DurationImpl(durationString);

		DurationImpl durationFromExpr = null;
		if (StringUtils.notEmpty(durationExpression))
		{
			Object evaluationResult = evaluator.evaluate(durationExpression, Object.class.getName());
			if (evaluationResult instanceof String && StringUtils.notEmpty(evaluationResult))
				durationFromExpr = new DurationImpl((String)evaluationResult);
		}		

		effectiveDuration = getMinDuration(effectiveDuration, durationFromExpr);

		Date dateTimeFromDuration = null;
		if (effectiveDuration != null)
			dateTimeFromDuration = new Date(referenceTime.getTime() + effectiveDuration.getTimeInMillis(referenceTime));

		effectiveDateTime = getMinDate(effectiveDateTime, dateTimeFromDuration);

		// Must not return a datetime before the reference time
		if (floorAtReferenceTime)
			return getMaxDate(referenceTime, effectiveDateTime);
		else
			return effectiveDateTime;
	}

	/**
	 * A minimum that tolerates nulls: a single non-null argument is returned as is. When both are
	 * set, d2 is returned only if d1 compares GREATER, so equal or indeterminate comparisons keep
	 * d1. Example: P1M against P30D is indeterminate under XML duration ordering, so d1 wins.
	 */
	private DurationImpl getMinDuration(DurationImpl d1, DurationImpl d2)
	{
		if (d1 == null)
			return d2;
		if (d2 == null)
			return d1;
		int result = d1.compare(d2);
		if (result == javax.xml.datatype.DatatypeConstants.GREATER)
		{
			return d2;
		}
		return d1;
	}

	/**
	 * Returns the earlier of two dates while tolerating nulls. The result is null only when both
	 * dates are null.
	 */
	private Date getMinDate(Date d1, Date d2) {
		if (d1 == null)
			return d2;
		else if (d2 == null)
			return d1;
		else
			return DateUtils.min(d1, d2);
	}

	/**
	 * Returns the later of two dates while tolerating nulls. With a null effective date, the floor
	 * call returns the reference time.
	 */
	private Date getMaxDate(Date d1, Date d2) {
		if (d1 == null)
			return d2;
		else if (d2 == null)
			return d1;
		else
			return DateUtils.max(d1, d2);
	}
	

	/**
	 * This method will evaluate the list of the activity parameters and return the
	 * output data.
	 * The root expression context for each parameter will be the following one:
	 *  data: {all activity data}
	 *  bp: {bp.data : {all bp data},
	 *       bp.outcome : {Map containing activity outcome keyed on activityId}
	 *       }
	 * @param bpData
	 * @param activity
	 * @param parameters list of parameters
	 * @throws BusinessProcessException 
	 */
	private IApplicationProcessData evaluateParameters(IBusinessProcessData bpData, IActivity activity, List<?> parameters) throws BusinessProcessException
	{
		IApplicationProcessELEvaluator eval = null;
		// A copy of the process data that serves only as the evaluation context. The results go
		// into evaluatedData, and bpData is not changed.
		IApplicationProcessData data = new ApplicationProcessData();
		IApplicationProcessData evaluatedData = new ApplicationProcessData();
		if(parameters != null && !parameters.isEmpty())
		{
			IApplicationProcessData bpScopeData = new ApplicationProcessData(); 
			try{
				data.addAll(bpData.getProcessData());
				// BpData and the bp-scope entries are added only when the process data lacks the
				// matching name, so existing process values take precedence.
				if(!data.containsData("BpData")){
					data.setData(new ApplicationProcessDataType("BpData", IBusinessProcessData.class.getName()), bpData);	
				}
				if(!data.containsData("bp.data")){
					bpScopeData.setData(new ApplicationProcessDataType("data", IBusinessProcessData.class.getName()), bpData);	
				}
				if(!data.containsNotNullData("bp.outcome")){
					// Outcomes are loaded from the activity instance store whenever the parameter
					// list is non-empty, even if no expression reads them.
					bpScopeData.setData(new ApplicationProcessDataType("outcome", Map.class.getName()), (getLatestActivityOutcomes(bpData.getProcessInstanceId())));
				}
			} catch (ApplicationProcessException e1)
			{
				// A setup failure is logged without its exception, and evaluation continues with
				// whatever context was built.
				logger.log(Logger.LOG_ERROR, "Error setting up data for Business process parameter evaluation");
			}
			for (Object paramDef : parameters) {	
				if(paramDef instanceof IBusinessProcessParameterDef)
				{
					IBusinessProcessParameterDef param = (IBusinessProcessParameterDef)paramDef;
					// Parameters with an empty value are skipped entirely and add nothing to the
					// result.
					if(StringUtils.notEmpty(param.getValue()))
					{
						try
						{
							String javaInterfaceName = param.getJavaInterfaceName();
							if(ELUtils.isExpression(param.getValue()))
							{
								// The evaluator is created lazily on the first expression and
								// reused for the rest of the list.
								if(eval==null)
								{
									eval = new ApplicationProcessELEvaluator(new ApplicationProcessFunctionMapper());
									eval.addInputData(data); // Process data as root context variables
									eval.addInputData("bp", bpScopeData); // bp context : bp.data, bp.outcome
								}
								// The evaluator converts the result to the declared type name, and
								// it is stored under the parameter's name.
								Object res = eval.evaluate(param.getValue(), javaInterfaceName);
								evaluatedData.setData(new ApplicationProcessDataType(param.getName(),javaInterfaceName),res);
							}
							else if (StringUtils.isEmpty(javaInterfaceName) || javaInterfaceName.equals(String.class.getName()))
							{	
								try
								{
									// Plain strings, or values with no declared type, get
									// placeholder substitution. An unresolved placeholder is
									// logged and the parameter is left out rather than failing the
									// evaluation.
									String value = StringUtils.resolvePlaceholders(param.getValue(), false);
									evaluatedData.setData(new ApplicationProcessDataType(param.getName(),javaInterfaceName),value);
								}
								catch (UnresolvedPropertyException e)
								{
									logger.log(Logger.LOG_ERROR, "Could not evaluate parameter expression for "+param.getName()+" ("+param.getValue()+"). Business Process="+bpData.getProcessId()+" Activity="+activity.getActivityId());
								}
							}
							else if(param.getValue().startsWith("class://"))
							{
								try
								{
									String paramClassName = param.getValue().substring(param.getValue().indexOf(':')+3);
									Class<?> paramClass = Class.forName(paramClassName);
									Constructor<?>[] constructors = paramClass.getConstructors();
									if(constructors.length> 0)
									{
										// The first public constructor returned is invoked with no
										// arguments. Any reflection failure, including a
										// constructor that needs arguments, is wrapped as
										// InvalidParameterExpression.
										Object object = constructors[0].newInstance();
										if (object != null)
										{
											evaluatedData.setData(new ApplicationProcessDataType(param.getName(), javaInterfaceName ), object);
										}
									}
									else
									{
										throw new BusinessProcessException("InvalidParameterExpression", "Could not evaluate parameter expression for "+param.getName()+" ("+param.getValue()+"). Class doesn't have any constructors. Business Process="+bpData.getProcessId()+" Activity="+activity.getActivityId()); 
									}
								}
								catch(Exception e)
								{
									throw new BusinessProcessException(e, "InvalidParameterExpression", "Could not evaluate parameter expression for "+param.getName()+" ("+param.getValue()+"). Business Process="+bpData.getProcessId()+" Activity="+activity.getActivityId()); 
								}
							}
							else
							{
								// For any other declared type, the literal text is converted by
								// TypeConversionUtils. A conversion failure is wrapped by the
								// outer catch.
								evaluatedData.setData(new ApplicationProcessDataType(param.getName(),javaInterfaceName),TypeConversionUtils.convertType(param.getValue(), javaInterfaceName));
							}
						}
						catch(Exception e)
						{
							throw new BusinessProcessException(e, "InvalidParameterExpression", "Business Process="+bpData.getProcessId()+" Activity="+activity.getActivityId());
						}
					}		
				}
			}
		}

		return evaluatedData;
	}

	/**
	 * Loads latest activity outcomes against all other activities and returns Map containing activity outcome keyed by activity Id
	 * @param bpInstanceId - activity instances are filtered by bp instance Id
	 */
	private Map<String,String> getLatestActivityOutcomes(String bpInstanceId)
	{
		// Lists this instance's activity instances oldest first by lastUpdated and puts each
		// non-empty outcome under its activityId. A later instance of the same activity therefore
		// overwrites an earlier one, leaving the most recent outcome. Errors are logged, and the
		// map built so far, possibly empty, is returned.
		Map<String,String> activityOutcomes = new HashMap<String,String>();
		IDataAccessSession session = null;
		boolean newSession = false;
		try
		{
			if(DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
				newSession = true;
			}
			ListCriteria criteria = new ListCriteria();
			criteria.getFilters().add(new TextValueFilter("InstanceId", bpInstanceId));
			criteria.addOrderByProperty(new OrderByProperty("lastUpdated", SortDirection.ASCENDING));
			List<?> result = activityInstanceServer.listAll(criteria);
			if (result != null && !result.isEmpty())
			{
				for(Object object : result)
				{
					if(object instanceof IKeyedListElement)
					{
						IKeyedListElement<?> element = (IKeyedListElement<?>)object;
						String activityId = (String) element.getData().get("activityId");
						String outcome = (String) element.getData().get("activityOutcome");
						// An instance with no outcome yet does not erase an outcome recorded
						// earlier for the same activity.
						if(StringUtils.notEmpty(outcome))
						{
							activityOutcomes.put(activityId, outcome);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.log(Logger.LOG_ERROR, "Error loading latest activity outcomes", e);
		}
		finally
		{
			try
			{
				if(newSession && session!=null)
				{
					session.close();
				}
			}
			catch (DatabaseException de)
			{
				// Ignore
			}
		}

		return activityOutcomes;
	}

	/**
	 * Compares two outcome names.
	 * Case sensitive unless both are "timeout".
	 * @param lhs
	 * @param rhs
	 */
	private boolean compareOutcomes(String lhs, String rhs)
	{
		// A null or empty value on either side never matches, so an empty outcome cannot select a
		// route. Example: ("timeout", "TimeOut") gives true; ("Done", "done") gives false.
		if(lhs==null || lhs.length()==0 || rhs==null || rhs.length()==0)
		{
			return false;
		}
		if(lhs.equals(rhs))
		{
			return true;
		}
		if("timeout".equalsIgnoreCase(lhs) && "timeout".equalsIgnoreCase(rhs))
		{
			return true;
		}
		return false;
	}
}
