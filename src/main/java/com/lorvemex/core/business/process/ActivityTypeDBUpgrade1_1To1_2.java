package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.upgrades.BaseDBUpgrade;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;

import java.util.List;

/*
 * Copies the outcomes of the activities in existing business processes
 * into the possible outcomes of their activity types.
 */
public class ActivityTypeDBUpgrade1_1To1_2 extends BaseDBUpgrade {
	
	/**
	 * Unknown-server failures below are logged, not rethrown, so the upgrade run does not stop on
	 * them.
	 */
	private static Logger logger = Logger.getLogger( ActivityTypeDBUpgrade1_1To1_2.class);
	
	/**{@inheritDoc}*/
	public void executePostUpgrade(IDBConnection connection,
			IEntityMapping entityMapping) throws DatabaseException {
		
		
		try {

			// get server for the business process 
			IBusinessProcessServer businessProcessServer = (IBusinessProcessServer) EntityServerProxy.getServer(BusinessProcess.ENTITY_QNAME);
			
			// get server for the activity types
			IActivityTypeServer activityTypeServer = (IActivityTypeServer) EntityServerProxy.getServer(ActivityType.ENTITY_QNAME);
			
			// list all the processes
			IListCriteria listCriteria = new ListCriteria();
			
			// get all the processes as list elements
			List<IKeyedListElement> processesList = businessProcessServer.listAll(listCriteria);

			
			// Loads every business process with a read lock, one at a time.
			for(IKeyedListElement listElement : processesList){
				
				// load all the business processes in the system
				IBusinessProcess process = businessProcessServer.load((IBusinessProcessKey) listElement.getKey(), LockType.READ_LOCK);
				
				// we are only supporting task flow business processes
				if(process instanceof ISimpleActivityFlowBusinessProcess){
					
					ISimpleActivityFlowBusinessProcess simpleActivityFlowBusinessProcess = (ISimpleActivityFlowBusinessProcess) process;
					
					List<IActivity> activities = simpleActivityFlowBusinessProcess.getActivities();
					
					// business process contains no activities
					if(activities == null){
						// A process whose activity list is null is skipped.
						continue;
					}
					
					// for all the activities in the business process update the activity type
					for(IActivity activity : activities){
						
						// no activity
						if(activity == null){
							// Null entries in the activity list are skipped.
							continue;
						}
						
						// get the activity type for the activity
						IActivityTypeKey activityTypeKey = activity.getActivityType();

						// do an update lock on the activity type
						IActivityType activitytype = (IActivityType) activityTypeServer.load(activityTypeKey, LockType.UPDATE_LOCK);
						
						// Outcomes are added to this live list, so saving activitytype persists
						// them.
						List<IApplicationProcessOutcome> possibleOutcomes = activitytype.getPossibleOutcomes();
						
						// possible outcomes can be null
						if(possibleOutcomes == null){
							// When the type has no outcome list it is neither changed nor saved.
							continue;
						}
						
						// get the activity oucomes for the each and every activity
						for(IActivityOutcome outcome : activity.getOutcomes()){
							
							// copy the activity outcome to a possible outcome
							IApplicationProcessOutcome possibleOutcome = new ApplicationProcessOutcome(outcome.getName());
							
							// add the outcome to the possible outcomes of the activity
							if(!possibleOutcomes.contains(possibleOutcome)){
								// contains() skips duplicates only if ApplicationProcessOutcome
								// equality matches on name, so an activity type shared by many
								// activities collects each name once.
								possibleOutcomes.add(possibleOutcome);
								
							}											
						}				

						// save the activity type
						activityTypeServer.save(activitytype);						
					}				
				}
			}
		} catch (UnknownServerException e) {
			// Only UnknownServerException is caught here; a DatabaseException from load or save
			// propagates.
			logger.log(Logger.LOG_ERROR, "Can not perform db upgrade", e);
		}
	}

}
