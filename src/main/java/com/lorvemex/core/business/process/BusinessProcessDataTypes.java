package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.util.List;

/**
 * Holds global variables for dataTypes that can occur in a business process context
 * 
 */
public class BusinessProcessDataTypes
{
	/**
	 * The dataType name
	 */
	public static final String BUSINESS_PROCESS_ID_DATA_NAME = "lorvemex.core.business.process.BusinessProcessId";
	/**
	 * The dataType
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_ID_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_ID_DATA_NAME, String.class.getName());

	/**
	 * The name
	 */
	public static final String BUSINESS_PROCESS_INSTANCE_ID_DATA_NAME =
			"lorvemex.core.business.process.BusinessProcessInstanceId";
	/**
	 * Holds global variable for the dataType that holds the business process instance 
	 *
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_INSTANCE_ID_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_INSTANCE_ID_DATA_NAME, String.class.getName());

	/**
	 * The event time 
	 */
	public static final String BUSINESS_PROCESS_EVENT_TIME_DATA_NAME =
			"lorvemex.core.business.process.BusinessProcessEventTime";
	/**
	 * Passes business process event time
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_EVENT_TIME_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_EVENT_TIME_DATA_NAME,
					String.class.getName());

	/**
	 * The event type 
	 */
	public static final String BUSINESS_PROCESS_EVENT_TYPE_DATA_NAME =
			"lorvemex.core.business.process.BusinessProcessEventType";
	/**
	 * Passes type of business process event
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_EVENT_TYPE_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_EVENT_TYPE_DATA_NAME,
					String.class.getName());

	/**
	 * The event ID 
	 */
	public static final String BUSINESS_PROCESS_EVENT_ID_DATA_NAME =
			"lorvemex.core.business.process.BusinessProcessEventID";
	/**
	 * Passes id of business process event
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_EVENT_ID_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_EVENT_ID_DATA_NAME,
					String.class.getName());

	/**
	 * Name
	 */
	public static final String BUSINESS_PROCESS_ACTIVITY_ID_DATA_NAME =
			"lorvemex.core.business.process.BusinessProcessActivityId";
	/**
	 * Holds global variable for dataType used to pass a business process activity id
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_ACTIVITY_ID_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_ACTIVITY_ID_DATA_NAME,
					String.class.getName());

	/**
	 * Name
	 */
	public static final String BUSINESS_PROCESS_ACTIVITY_IMPL_TYPE_DATA_NAME =
			"lorvemex.core.business.process.BusinessProcessActivityImplType";
	/**
	 * Holds global variable for dataType used to pass activity impl type
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_ACTIVITY_IMPL_TYPE_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_ACTIVITY_IMPL_TYPE_DATA_NAME,
					Integer.class.getName());

	/**
	 * Name
	 */
	public static final String BUSINESS_PROCESS_ACTIVITY_INSTANCE_REF_DATA_NAME =
			"lorvemex.core.business.process.BusinessProcessActivityInstanceRef";
	/**
	 * Holds global variable for dataType used to pass an activity instance reference
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_ACTIVITY_INSTANCE_REF_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_ACTIVITY_INSTANCE_REF_DATA_NAME,
					String.class.getName());

	/**
	 * Global variable for last activity id dataType 
	 */
	public static final String LAST_ACTIVITY_ID_DATA_NAME =
			"lorvemex.core.business.process.LastActivityId";
	/**
	 * Holds global variable for dataType used to pass last activity id
	 */
	public static final IApplicationProcessDataType LAST_ACTIVITY_ID_DATA =
			new ApplicationProcessDataType(LAST_ACTIVITY_ID_DATA_NAME, String.class.getName());

	/**
	 * Global variable for last activity outcome dataType name
	 */
	public static final String LAST_ACTIVITY_OUTCOME_DATA_NAME =
			"lorvemex.core.business.process.LastActivityOutcome";
	/**
	 * Holds global variable for dataType used to pass last activity outcome
	 */
	public static final IApplicationProcessDataType LAST_ACTIVITY_OUTCOME_DATA =
			new ApplicationProcessDataType(LAST_ACTIVITY_OUTCOME_DATA_NAME, String.class.getName());

	/**
	 * Global variable for business process activity outcome dataType name
	 */
	public static final String BUSINESS_PROCESS_ACTIVITY_OUTCOME_DATA_NAME =
			"lorvemex.core.business.process.BusinessProcessActivityOutcome";
	/**
	 * Holds global variable for dataType used to pass activity outcome
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_ACTIVITY_OUTCOME_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_ACTIVITY_OUTCOME_DATA_NAME,
					String.class.getName());

	/**
	 * Global variable for activity input data dataType name
	 */
	public static final String BUSINESS_PROCESS_ACTIVITY_INPUT_DATA_NAME =
			"lorvemex.core.business.process.ActivityInputData";
	/**
	 * Holds global variable for dataType used to pass activity input data
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_ACTIVITY_INPUT_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_ACTIVITY_INPUT_DATA_NAME,
					IApplicationProcessData.class.getName());

	/**
	 * Global variable for activity output data dataType name
	 */
	public static final String BUSINESS_PROCESS_ACTIVITY_OUTPUT_DATA_NAME =
			"lorvemex.core.business.process.ActivityOutputData";
	/**
	 * Holds global variable for dataType used to pass activity output data
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_ACTIVITY_OUTPUT_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_ACTIVITY_OUTPUT_DATA_NAME,
					IApplicationProcessData.class.getName());

	/**
	 * Name of dataType that holds list of expected activity outputs 
	 */
	public static final String BUSINESS_PROCESS_EXPECTED_ACTIVITY_OUTPUTS_DATA_NAME =
			"lorvemex.core.business.process.ExpectedActivityOutputs";
	/**
	 * Holds global variable for dataType used to pass list expected activity outputs 
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_EXPECTED_ACTIVITY_OUTPUT_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_EXPECTED_ACTIVITY_OUTPUTS_DATA_NAME,
					List.class.getName());

	/**
	 * Name of dataType that holds list of expected activity outcomes 
	 */
	public static final String BUSINESS_PROCESS_EXPECTED_ACTIVITY_OUTCOMES_DATA_NAME =
			"lorvemex.core.business.process.ExpectedActivityOutcomes";
	/**
	 * Holds global variable for dataType used to pass list expected activity outcomes
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_EXPECTED_ACTIVITY_OUTCOMES_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_EXPECTED_ACTIVITY_OUTCOMES_DATA_NAME,
					List.class.getName());

	/**
	 * Name of dataType that holds suspend flag
	 */
	public static final String BUSINESS_PROCESS_SUSPEND_DATA_NAME =
			"lorvemex.core.business.process.Suspend";
	/**
	 * Holds global variable for dataType that can be set to suspend a process
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_SUSPEND_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_SUSPEND_DATA_NAME,
					Boolean.class.getName());

	/**
	 * Name of dataType that holds data passed to a process
	 */
	public static final String BUSINESS_PROCESS_ADDITIONAL_JOB_PROCESS_DATA_NAME =
			"lorvemex.core.business.process.AdditionalJobProcessData";
	/**
	 * Holds global variable for dataType that holds data passed to a process
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_ADDITIONAL_JOB_PROCESS_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_ADDITIONAL_JOB_PROCESS_DATA_NAME,
					IApplicationProcessData.class.getName());

	/**
	 * Holds the id of a business process instance under a shorter name than
	 * BUSINESS_PROCESS_INSTANCE_ID_DATA_NAME. The two names are different keys, so a value stored
	 * under one cannot be read back through the other.
	 */
	public static final String BP_INSTANCE_ID =
			"lorvemex.core.business.process.BPInstanceId";
	/**
	 * The data type for BP_INSTANCE_ID, carrying its value as a String.
	 */
	public static final IApplicationProcessDataType BP_INSTANCE_ID_DATA =
				new ApplicationProcessDataType(BP_INSTANCE_ID, String.class.getName());
	
	/**
	 * Holds the id of an activity instance. It is a separate key from
	 * BUSINESS_PROCESS_ACTIVITY_INSTANCE_REF_DATA_NAME, so the two can hold different values side
	 * by side.
	 */
	public static final String BP_ACTIVITY_INSTANCE_ID =
			"lorvemex.core.business.process.BPActivityInstanceId";
	/**
	 * The data type for BP_ACTIVITY_INSTANCE_ID, carrying its value as a String.
	 */
	public static final IApplicationProcessDataType BP_ACTIVITY_INSTANCE_ID_DATA =
				new ApplicationProcessDataType(BP_ACTIVITY_INSTANCE_ID, String.class.getName());
	
	/**
	 * Global variable for authorised to perform name
	 */
	public static final String BUSINESS_PROCESS_USER_AUTHORISED_TO_PERFORM_DATA_NAME =
			"lorvemex.core.business.process.UserAuthorisedToPerform";
	/**
	 * Holds global variable for dataType used to indicate if user is authorised to perform start activity
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_USER_AUTHORISED_TO_PERFORM_DATA =
			new ApplicationProcessDataType(
					BUSINESS_PROCESS_USER_AUTHORISED_TO_PERFORM_DATA_NAME,
					Boolean.class.getName());	
	
	/**
	 * Global variable for start activity name
	 */
	public static final String BUSINESS_PROCESS_START_ACTIVITY_DATA_NAME =
			"lorvemex.core.business.process.BusinessProcessStartActivity";
	/**
	 * Holds global variable for dataType used to hold the start activity id
	 */
	public static final IApplicationProcessDataType BUSINESS_PROCESS_START_ACTIVITY_DATA =
			new ApplicationProcessDataType(BUSINESS_PROCESS_START_ACTIVITY_DATA_NAME, 
					String.class.getName());
}
