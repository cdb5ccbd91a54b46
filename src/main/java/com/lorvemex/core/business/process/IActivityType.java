/*
 * Contract for an activity type, which is keyed by IActivityTypeKey and timestamped. It carries an
 * id, a name and description, an implementation type code with an implementation URL, a system
 * flag, the applicable process types, the valid activity entities and possible outcomes, typed
 * metadata, compensation ids and a preferred async processing method. The short constants below
 * are the implementation type codes.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IKeyedEntity;

public interface IActivityType<T extends IActivityTypeMetaData>
	extends IKeyedEntity<com.lorvemex.core.business.process.IActivityTypeKey>, com.lorvemex.core.entities.ITimestampedEntity
{
	
	/**
	 * The codes run from 1 to 11. HumanTaskActivityType returns HUMAN_TASK (3) and
	 * HumanNotificationActivityType returns HUMAN_NOTIFICATION (10) as their default
	 * implementation types.
	 */
	public static final short ACTION = 1;
	
	public static final short WEB_SERVICE_CALL = 2;
	
	public static final short HUMAN_TASK = 3;
	
	public static final short APPLICATION_PROCESS = 4;
	
	public static final short END_PROCESS = 5;
	
	public static final short CALL_BUSINESS_PROCESS = 6;
	
	public static final short EXECUTE_BUSINESS_PROCESS = 7;
	
	public static final short END_PROCESS_IN_ERROR = 8;
	
	public static final short START_ACTIVITY = 9;
	
	public static final short HUMAN_NOTIFICATION = 10;
	
	public static final short WAIT_APPLICATION_PROCESS = 11;
	/**
	 * The property name for the activity type id, given as a string constant.
	 */
	public static final java.lang.String PROPERTY_ACTIVITY_TYPE_ID = "activityTypeId";

	void setActivityTypeId(java.lang.String activityTypeId)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.lang.String getActivityTypeId();

	void setName(java.lang.String name)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.lang.String getName();

	void setDescription(java.lang.String description)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.lang.String getDescription();

	/**
	 * Takes a Short wrapper, so the implementation type can be null.
	 */
	void setImplementationType(java.lang.Short implementationType)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.lang.Short getImplementationType();

	void setImplementationUrl(java.lang.String implementationUrl)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.lang.String getImplementationUrl();

    /**
	 * True for activity types used by system processes.
     */
	boolean getIsSystemActivityType();

	void setIsSystemActivityType(boolean isSystemActivityType)
		throws com.lorvemex.core.entities.PropertyValidationException;

	/**
	 * Each entry is an IBusinessProcessTypeKey, a key rather than a process type object.
	 */
	void setApplicableProcessTypes(java.util.List<com.lorvemex.core.business.process.IBusinessProcessTypeKey> applicableProcessTypes)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.util.List<com.lorvemex.core.business.process.IBusinessProcessTypeKey> getApplicableProcessTypes();

	java.util.List<javax.xml.namespace.QName> getValidActivityEntities();

	java.util.List<com.lorvemex.core.application.process.IApplicationProcessOutcome> getPossibleOutcomes();

	/**
	 * Both timestamp methods are redeclared from the parent interface; this setter adds
	 * PropertyValidationException to its signature.
	 */
	@Override
	void setLastUpdated(java.util.Date lastUpdated)
		throws com.lorvemex.core.entities.PropertyValidationException;

	@Override
	java.util.Date getLastUpdated();

	/**
	 * The metadata type is the type parameter T, so subclasses such as HumanActivityType bind it
	 * to their own metadata interface.
	 */
	void setMetaData(T metaData)
		throws com.lorvemex.core.entities.PropertyValidationException;

	T getMetaData();

	java.lang.String getCompensatingProcessId();

	/**
	 * Unlike the other compensation setters, this one declares no PropertyValidationException.
	 */
	void setCompensatingProcessId(java.lang.String compensatingProcessId);

	void setCompensationConnectedProcessId(java.lang.String compensationConnectedProcessId)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.lang.String getCompensationConnectedProcessId();

	void setCompensationConnectionPointId(java.lang.String compensationConnectionPointId)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.lang.String getCompensationConnectionPointId();

    /**
	 * Preferred method of processing. Either Sync or Async.
     */
	void setAsyncServerPreferredProcessingMethod(java.lang.String asyncServerPreferredProcessingMethod);

	java.lang.String getAsyncServerPreferredProcessingMethod();

}
