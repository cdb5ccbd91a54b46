/*
 * Declares a long-running activity type performed by people, parameterised on its metadata type.
 * It holds a task name as a qualified name with a flag to auto-generate its definition, an
 * application process id, the people group evaluators that may be used, presentation parameters,
 * and application contexts keyed by string.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public interface IHumanActivityType<M extends IHumanActivityTypeMetaData>
  extends ILongRunningActivityType<M>
{
	public void setTaskName(QName tn)	
	  throws PropertyValidationException;
	public QName getTaskName();
	
	public boolean getAutoGenTaskDef();
	public void setAutoGenTaskDef(boolean autoGen);

	public void setApplicationProcessId(String appid)
	  throws PropertyValidationException;
	public String getApplicationProcessId();

	public void setApplicablePeopleGroups(List<QName> evaluatorNames)
	  throws PropertyValidationException;
	public List<QName> getApplicablePeopleGroups();
	
	public List<IHumanTaskActivityPresentationParameterDef> getHTAPresentationParameters();
	public void setHTAPresentationParameters(List<IHumanTaskActivityPresentationParameterDef> parameters);

	/**
	 * People group parameters are keyed by evaluator name: add takes a single parameter, while the
	 * getter returns a list for one evaluator.
	 */
	public void addPeopleGroupParameter(QName evaluatorName, IPeopleGroupParameterDef parameter);
	public void removePeopleGroupParameter(QName evaluatorName);
	public List<IPeopleGroupParameterDef> getPeopleGroupParameter(QName evaluatorName);

	public Map<String, IHumanTaskApplicationContext> getContexts();
	public void setContexts(Map<String, IHumanTaskApplicationContext> contexts);
}
