/*
 * Describes a business process built from a flat list of activities. It holds an id for the
 * default start activity, a list of default outcomes and one catch-all outcome. All of these
 * setters except setCatchAllOutcome may throw PropertyValidationException.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

public interface ISimpleActivityFlowBusinessProcess extends IBusinessProcess {

	void setActivities(List<IActivity> activities)
			throws PropertyValidationException;

	List<IActivity> getActivities();

	void setDefaultStartActivityId(String defaultStartActivityId)
			throws PropertyValidationException;

	String getDefaultStartActivityId();

	List<IActivityOutcome> getDefaultOutcomes();

	void setDefaultOutcomes(List<IActivityOutcome> outcomes)
			throws PropertyValidationException;

	IActivityOutcome getCatchAllOutcome();

	void setCatchAllOutcome(IActivityOutcome catchAllOutcome);
}
