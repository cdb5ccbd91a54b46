/*
 * Contract for an activity placed in a business process: an id, a reference to its activity type
 * by key, a name and description, outcomes with a catch-all outcome, parameter definitions, editor
 * UI settings and metadata. Its setters except setCatchAllOutcome declare
 * PropertyValidationException.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntity;

public interface IActivity
	extends IEntity
{
	
	void setActivityId(java.lang.String activityId)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.lang.String getActivityId();

	/**
	 * The activity refers to its type through an IActivityTypeKey, not through the IActivityType
	 * itself.
	 */
	void setActivityType(com.lorvemex.core.business.process.IActivityTypeKey activityType)
		throws com.lorvemex.core.entities.PropertyValidationException;

	com.lorvemex.core.business.process.IActivityTypeKey getActivityType();

	void setName(java.lang.String name)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.lang.String getName();

    /**
     * Optional description for this activity.
     */
	void setDescription(java.lang.String description)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.lang.String getDescription();

	/**
	 * Each outcome is an IActivityOutcome, which names the activity to move to through
	 * getToActivity.
	 */
	void setOutcomes(java.util.List<com.lorvemex.core.business.process.IActivityOutcome> outcomes)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.util.List<com.lorvemex.core.business.process.IActivityOutcome> getOutcomes();

    /**
     * Represents flows not matched to any Outcome (if any)
     * following completion of this Activity.
     */
	com.lorvemex.core.business.process.IActivityOutcome getCatchAllOutcome();

	/**
	 * This is the only setter here that declares no PropertyValidationException.
	 */
	void setCatchAllOutcome(com.lorvemex.core.business.process.IActivityOutcome catchAllOutcome);

	void setParameters(java.util.List<com.lorvemex.core.business.process.IActivityParameterDef> parameters)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.util.List<com.lorvemex.core.business.process.IActivityParameterDef> getParameters();

	/**
	 * Holds the editor settings for this activity.
	 */
	void setUISettings(com.lorvemex.core.editors.IUIEditorSettings uiSettings)
		throws com.lorvemex.core.entities.PropertyValidationException;

	com.lorvemex.core.editors.IUIEditorSettings getUISettings();

	/**
	 * Activity metadata is an IActivityMetaData, which extends IActivityTypeMetaData, so activity
	 * and activity type metadata share one base contract.
	 */
	void setMetaData(com.lorvemex.core.business.process.IActivityMetaData metaData)
		throws com.lorvemex.core.entities.PropertyValidationException;

	com.lorvemex.core.business.process.IActivityMetaData getMetaData();

}
