/*
 * Entity describing a package's business process: a process id, a name, a list of activity types,
 * a business process type and a list of message resource elements. It also serves as a menu
 * contribution and a data expression source through the interfaces it extends.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.application.process.IApplicationProcessDataExpressionSource;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

public interface IPackageBusinessProcess extends IEntity, IPackageMenuContribution, IApplicationProcessDataExpressionSource {
	String getProcessId();

	void setProcessId(String processId);

	String getName();

	void setName(String name) throws PropertyValidationException;

	public List<String> getActivityType();

	public void setActivityType(List<String> activityType);
	
	String getBusinessProcessType();

	void setBusinessProcessType(String businessProcessType);


	/**
	 * Only this setter and setName declare PropertyValidationException; the other setters need no
	 * checked exception handling.
	 */
	public void setMessageResourceClasses(List<IMessageResourceElement> messageResourceClasses)
			throws PropertyValidationException;

	public List<IMessageResourceElement> getMessageResourceClasses();
}
