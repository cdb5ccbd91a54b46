/*
 * Fixes the human activity type's metadata to the base human metadata type and redeclares
 * inherited members with @Override, without changing any signature.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

import javax.xml.namespace.QName;

public interface IHumanNotificationActivityType
  extends IHumanActivityType<IHumanActivityTypeMetaData>
{
	/**
	 * These redeclarations add no contract of their own; removing them would leave the interface's
	 * methods unchanged.
	 */
	@Override
	public void setTaskName(QName tn)
	  throws PropertyValidationException;
	@Override
	public QName getTaskName();

	@Override
	public boolean getAutoGenTaskDef();
	@Override
	public void setAutoGenTaskDef(boolean autoGen);

	@Override
	public void setApplicationProcessId(String appid)
	  throws PropertyValidationException;
	@Override
	public String getApplicationProcessId();

	@Override
	public void setApplicablePeopleGroups(List<QName> evaluatorNames)
	  throws PropertyValidationException;
	@Override
	public List<QName> getApplicablePeopleGroups();

	@Override
	public List<IHumanTaskActivityPresentationParameterDef> getHTAPresentationParameters();
	@Override
	public void setHTAPresentationParameters(List<IHumanTaskActivityPresentationParameterDef> parameters);

	/**
	 * removePeopleGroupParameter is not redeclared here, but it is still inherited from the human
	 * activity type, so implementations must provide it.
	 */
	@Override
	public void addPeopleGroupParameter(QName evaluatorName, IPeopleGroupParameterDef parameter);
	@Override
	public List<IPeopleGroupParameterDef> getPeopleGroupParameter(QName evaluatorName);
}
