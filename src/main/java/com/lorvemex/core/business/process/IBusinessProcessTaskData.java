/*
 * Declares an entity carrying the data of a business process task. It covers who may work on it
 * (people group and business admin evaluators, each with a property map configuration), when it
 * activates and times out, its job header, description and type, and who started and last updated
 * it. It also links the task to an application process, a next task and an activity. Setters that
 * declare PropertyValidationException may reject values; the others declare no validation failure.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.config.IPropertyMap;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface IBusinessProcessTaskData
  extends IEntity
{
	public void setPeopleGroupEvaluator(String configurationEvaluator)
		throws PropertyValidationException;
	public String getPeopleGroupEvaluator();

	public IPropertyMap getPeopleGroupConfig();
	public void setPeopleGroupConfig(IPropertyMap config);

	public String getBusinessAdminEvaluator();
	public void setBusinessAdminEvaluator(String admin);

	public IPropertyMap getBusinessAdminConfig();
	public void setBusinessAdminConfig(IPropertyMap admin);

	public void setPriority(int priority)
		throws PropertyValidationException;
	public int getPriority();

	public void setApplicationProcessId(String processId)
		throws PropertyValidationException;
	public String getApplicationProcessId();
	/**
	 * Activation is held both as an absolute time and as a delay string, just as the timeout is
	 * held as a duration string and a deadline date.
	 */
	public void setActivationTime(Date time)
		throws PropertyValidationException;
	
	public Date getActivationTime();
	public String getActivationDelay();
	public void setActivationDelay(String delay);
	
	public void setTimeoutDuration(String duration)
		throws PropertyValidationException;
	public String getTimeoutDuration();

	public void setTimeoutDeadline(Date deadline)
		throws PropertyValidationException;
	public Date getTimeoutDeadline();

	public void setJobHeader(String header)
		throws PropertyValidationException;
	public String getJobHeader();
	
	public void setJobDescription(String description)
		throws PropertyValidationException;
	public String getJobDescription();

	public void setJobType(String jobType)
		throws PropertyValidationException;
	public String getJobType();

	public void setInitiator(String initiator)
		throws PropertyValidationException;
	public String getInitiator();
	
	public void setLastUser(String lastUser)
		throws PropertyValidationException;
	public String getLastUser();
	
	public String getNotes();
	public void setNotes(String notes);
	
	/**
	 * Paired with the next task id below; neither of these setters declares a validation failure.
	 */
	public boolean isCanPerformNextTask();
	public void setCanPerformNextTask(boolean indicator);

	public String getNextTaskId();
	public void setNextTaskId(String id);

	public String getActivityId();
	public void setActivityId(String id);

}
