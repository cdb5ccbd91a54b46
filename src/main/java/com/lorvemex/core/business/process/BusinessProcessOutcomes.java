/*
 * Defines the error outcomes of business process handling, each an ApplicationProcessOutcome whose
 * name is OUTCOMES_PREFIX plus a short label, and error-code strings that reuse those same names.
 * Two static lookups translate between an outcome and its code by testing each constant in turn,
 * returning null for null input or anything with no branch. Seven outcomes are mapped in both
 * directions; the more-than-one-pending, pending-id-mismatch, no-such-activity-instance and
 * empty-request outcomes have no branch, so both lookups give null for them.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;

/**
 * Holds only static constants and lookups, so callers use it without an instance.
 */
public class BusinessProcessOutcomes {
    
	/**
	 * Every outcome name starts with this prefix, for example
	 * "lorvemex.bp.outcome.UnexpectedError".
	 */
	public static final String OUTCOMES_PREFIX = "lorvemex.bp.outcome.";
	
	/*
	 * Error outcome: no pending activity
	 */
	
	public static final String NO_PENDING_ACTIVITY_OUTCOME_NAME = OUTCOMES_PREFIX + "NoPendingActivity";
	
	/**
	 * Outcome constants are shared single instances, so the lookups below return these same
	 * objects.
	 */
	public static final IApplicationProcessOutcome NO_PENDING_ACTIVITY_OUTCOME = new ApplicationProcessOutcome(
		NO_PENDING_ACTIVITY_OUTCOME_NAME
	);

	/*
	 * Error outcome: failed to access pending human task
	 */
	
	public static final String FAILED_TO_ACCESS_PENDING_HUMAN_TASK_OUTCOME_NAME = OUTCOMES_PREFIX + "FailedToAccessPendingHumanTask";
	
	public static final IApplicationProcessOutcome FAILED_TO_ACCESS_PENDING_HUMAN_TASK_OUTCOME = new ApplicationProcessOutcome(
		FAILED_TO_ACCESS_PENDING_HUMAN_TASK_OUTCOME_NAME
	);
	
	/*
	 * Error outcome: more than one pending activity
	 */
	
	public static final String MORE_THAN_ONE_PENDING_ACTIVITY_OUTCOME_NAME = OUTCOMES_PREFIX + "MoreThanOnePendingActivity";
	
	/**
	 * Built from MORE_THAN_ONE_PENDING_ACTIVITY_OUTCOME_NAME, so it stays distinct from
	 * NO_PENDING_ACTIVITY_OUTCOME wherever outcome equality follows the name.
	 */
	public static final IApplicationProcessOutcome MORE_THAN_ONE_PENDING_ACTIVITY_OUTCOME = new ApplicationProcessOutcome(
		MORE_THAN_ONE_PENDING_ACTIVITY_OUTCOME_NAME
	);
	
	/*
	 * Error outcome: Pending activity ID mismatch
	 */
	
	public static final String PENDING_ACTIVITY_ID_MISMATCH_OUTCOME_NAME = OUTCOMES_PREFIX + "PendingActivityIDMismatch";
	
	public static final IApplicationProcessOutcome PENDING_ACTIVITY_ID_MISMATCH_OUTCOME = new ApplicationProcessOutcome(
        PENDING_ACTIVITY_ID_MISMATCH_OUTCOME_NAME
	);
	
	/*
	 * Error outcome: No such process instance
	 */
	
	public static final String NO_SUCH_BUSINESS_PROCESS_INSTANCE_OUTCOME_NAME = OUTCOMES_PREFIX + "NoSuchBusinessProcessInstance";
	
	public static final IApplicationProcessOutcome NO_SUCH_BUSINESS_PROCESS_INSTANCE_OUTCOME = new ApplicationProcessOutcome(
        NO_SUCH_BUSINESS_PROCESS_INSTANCE_OUTCOME_NAME
	);
	
	/*
	 * Error outcome : No such activity instance
	 */
	
	public static final String NO_SUCH_ACTIVITY_INSTANCE_OUTCOME_NAME = OUTCOMES_PREFIX + "NoSuchActivityInstance";
	
	public static final IApplicationProcessOutcome NO_SUCH_ACTIVITY_INSTANCE_OUTCOME = new ApplicationProcessOutcome(
        NO_SUCH_ACTIVITY_INSTANCE_OUTCOME_NAME
	);
	
	/*
	 * Error outcome: Invalid Service Request
	 */
	
    public static final String INVALID_SERVICE_REQUEST_OUTCOME_NAME = OUTCOMES_PREFIX + "InvalidServiceRequest";
    
    public static final IApplicationProcessOutcome INVALID_SERVICE_REQUEST_OUTCOME = new ApplicationProcessOutcome(
        INVALID_SERVICE_REQUEST_OUTCOME_NAME
    );
    
    /*
     * Error outcome: Failed to load activity
     */
    
    public static final String FAILED_TO_LOAD_ACTIVITY_OUTCOME_NAME = OUTCOMES_PREFIX + "FailedToLoadActivity";
    
    public static final IApplicationProcessOutcome FAILED_TO_LOAD_ACTIVITY_OUTCOME = new ApplicationProcessOutcome(
        FAILED_TO_LOAD_ACTIVITY_OUTCOME_NAME
    );
    
    /*
     * Error outcome: Error setting up service result
     */
    
    public static final String ERROR_SETTING_UP_SERVICE_RESULT_OUTCOME_NAME = OUTCOMES_PREFIX + "ErrorSettingUpServiceResult";
    
    public static final IApplicationProcessOutcome ERROR_SETTING_UP_SERVICE_RESULT_OUTCOME = new ApplicationProcessOutcome(
        ERROR_SETTING_UP_SERVICE_RESULT_OUTCOME_NAME
    );
    
    /*
     * Error outcome: Empty service request
     */
    
    public static final String EMPTY_SERVICE_REQUEST_OUTCOME_NAME = OUTCOMES_PREFIX + "EmptyServiceRequest";
    
    public static final IApplicationProcessOutcome EMPTY_SERVICE_REQUEST_OUTCOME = new ApplicationProcessOutcome(
        EMPTY_SERVICE_REQUEST_OUTCOME_NAME
    );
    
    /*
     * Error outcome: Unexpected error
     */
    
    public static final String UNEXPECTED_ERROR_OUTCOME_NAME = OUTCOMES_PREFIX + "UnexpectedError";
    
    public static final IApplicationProcessOutcome UNEXPECTED_ERROR_OUTCOME = new ApplicationProcessOutcome(
        UNEXPECTED_ERROR_OUTCOME_NAME
    );
    
    /*
     * Error codes
     */
    
    public static final String ERROR_CODE_EMPTY_REQUEST = EMPTY_SERVICE_REQUEST_OUTCOME_NAME;
    /**
     * Each code is the outcome name itself, for example
     * "lorvemex.bp.outcome.InvalidServiceRequest".
     */
    public static final String ERROR_CODE_INVALID_SERVICE_REQUEST = INVALID_SERVICE_REQUEST_OUTCOME_NAME;
    /**
     * Code and outcome name are the same text, so a code can be compared directly with an
     * outcome's name.
     */
    public static final String ERROR_CODE_NO_SUCH_BP_INSTANCE = NO_SUCH_BUSINESS_PROCESS_INSTANCE_OUTCOME_NAME;
    /**
     * This code is named after finding a pending activity but holds the NoPendingActivity outcome
     * name.
     */
    public static final String ERROR_CODE_FAILED_TO_FIND_PENDING_ACTIVITY = NO_PENDING_ACTIVITY_OUTCOME_NAME;
    /**
     * Declared with a value, yet neither lookup method has a branch for it.
     */
    public static final String ERROR_CODE_PENDING_ACTIVITY_MISMATCH = PENDING_ACTIVITY_ID_MISMATCH_OUTCOME_NAME;
    public static final String ERROR_CODE_FAILED_TO_LOAD_ACTIVITY = FAILED_TO_LOAD_ACTIVITY_OUTCOME_NAME;
    public static final String ERROR_CODE_FAILED_TO_ACCESS_PENDING_HUMAN_TASK = FAILED_TO_ACCESS_PENDING_HUMAN_TASK_OUTCOME_NAME;
    public static final String ERROR_CODE_ERROR_SETTING_UP_SERVICE_RESULT = ERROR_SETTING_UP_SERVICE_RESULT_OUTCOME_NAME;
    public static final String ERROR_CODE_UNEXPECTED_ERROR = UNEXPECTED_ERROR_OUTCOME_NAME;
    
    /*
     * Methods
     */
    
    public static String getErrorCodeForOutcome( final IApplicationProcessOutcome outcome ) {
        
        // Stays null when the input is null or no comparison matches.
        String result = null;
        
        // A null outcome returns at once, before any constant's equals is called.
        if ( outcome == null ) {
            result = null;
        } else if ( INVALID_SERVICE_REQUEST_OUTCOME.equals( outcome ) ) {
            // Each branch compares with the constant's equals method, so the match depends on how
            // ApplicationProcessOutcome defines equality.
            result = ERROR_CODE_INVALID_SERVICE_REQUEST;
        } else if ( NO_SUCH_BUSINESS_PROCESS_INSTANCE_OUTCOME.equals( outcome ) ) {
            result = ERROR_CODE_NO_SUCH_BP_INSTANCE;
        } else if ( NO_PENDING_ACTIVITY_OUTCOME.equals( outcome ) ) {
            result = ERROR_CODE_FAILED_TO_FIND_PENDING_ACTIVITY;
        } else if ( FAILED_TO_ACCESS_PENDING_HUMAN_TASK_OUTCOME.equals( outcome ) ) {
            result = ERROR_CODE_FAILED_TO_ACCESS_PENDING_HUMAN_TASK;
        } else if ( FAILED_TO_LOAD_ACTIVITY_OUTCOME.equals( outcome ) ) {
            result = ERROR_CODE_FAILED_TO_LOAD_ACTIVITY;
        } else if ( ERROR_SETTING_UP_SERVICE_RESULT_OUTCOME.equals( outcome ) ) {
            result = ERROR_CODE_ERROR_SETTING_UP_SERVICE_RESULT;
        } else if ( UNEXPECTED_ERROR_OUTCOME.equals( outcome ) ) {
            result = ERROR_CODE_UNEXPECTED_ERROR;
        }
        
        // Null here also covers outcomes that have a constant but no branch, such as
        // PENDING_ACTIVITY_ID_MISMATCH_OUTCOME.
        return result;
    }

    /**
     * Reverse of getErrorCodeForOutcome over the same seven pairs, using exact, case-sensitive
     * String.equals: "lorvemex.bp.outcome.NoPendingActivity" yields NO_PENDING_ACTIVITY_OUTCOME,
     * while the same text in lower case yields null.
     */
    public static IApplicationProcessOutcome getOutcomeForErrorCode( final String errorCode ) {
        
        IApplicationProcessOutcome result = null;
        
        // A null code returns null without running any comparison.
        if ( errorCode == null ) { 
            result = null;
        } else if ( ERROR_CODE_INVALID_SERVICE_REQUEST.equals( errorCode ) ) {
            // Returns the shared constant rather than a new outcome, so callers get the same
            // instance each time.
            result = INVALID_SERVICE_REQUEST_OUTCOME;
        } else if ( ERROR_CODE_NO_SUCH_BP_INSTANCE.equals( errorCode ) ) {
            result = NO_SUCH_BUSINESS_PROCESS_INSTANCE_OUTCOME;
        } else if ( ERROR_CODE_FAILED_TO_FIND_PENDING_ACTIVITY.equals( errorCode ) ) {
            result = NO_PENDING_ACTIVITY_OUTCOME;
        } else if ( ERROR_CODE_FAILED_TO_LOAD_ACTIVITY.equals( errorCode ) ) {
            result = FAILED_TO_LOAD_ACTIVITY_OUTCOME;
        } else if ( ERROR_CODE_FAILED_TO_ACCESS_PENDING_HUMAN_TASK.equals( errorCode ) ) {
            result = FAILED_TO_ACCESS_PENDING_HUMAN_TASK_OUTCOME;
        } else if ( ERROR_CODE_ERROR_SETTING_UP_SERVICE_RESULT.equals( errorCode ) ) {
            result = ERROR_SETTING_UP_SERVICE_RESULT_OUTCOME;
        } else if ( ERROR_CODE_UNEXPECTED_ERROR.equals( errorCode ) ) {
            result = UNEXPECTED_ERROR_OUTCOME;
        }
        
        // Codes with no branch, including ERROR_CODE_EMPTY_REQUEST, come back as null.
        return result;
    }
    
}
