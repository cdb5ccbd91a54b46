/*
 * Declares a long-running activity performed by people. It has a priority, a people group
 * evaluator named by a qualified XML name together with its parameter list, a job type, header and
 * description, and a display title and description. Each display text also has a message base and
 * a message id.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

import javax.xml.namespace.QName;

public interface IHumanActivity extends ILongRunningActivity
{
	public void setPriority(int priority)
		throws PropertyValidationException;

	public int getPriority();

	/**
	 * Here the evaluator is a QName, whereas task data holds it as a plain string; unlike the
	 * other setters, this one declares no validation exception.
	 */
	public void setPeopleGroupEvaluator(QName configurationEvaluator);
	public QName getPeopleGroupEvaluator();

	public void setJobType(String jtype)
		throws PropertyValidationException;
	public String getJobType();

	public void setJobHeader(String jheader)
		throws PropertyValidationException;
	public String getJobHeader();

	public void setJobDescription(String jdesc)
		throws PropertyValidationException;
	public String getJobDescription();

	public void setPeopleGroupParameters(List<IPeopleGroupParameterDef> parameters)
		throws PropertyValidationException;
	public List<IPeopleGroupParameterDef> getPeopleGroupParameters();

	/**
	 * Each display string and its message base and id are set independently; nothing in this
	 * interface ties one to the other.
	 */
	public void setDisplayTitle(String dtitle)
		throws PropertyValidationException;
	public String getDisplayTitle();

	public void setDisplayTitleMessageBase(String dtitlemessbase)
		throws PropertyValidationException;
	public String getDisplayTitleMessageBase();

	public void setDisplayTitleMessageId(String dtitlemessid)
		throws PropertyValidationException;
	public String getDisplayTitleMessageId();

	public void setDisplayDescription(String ddesc)
		throws PropertyValidationException;
	public String getDisplayDescription();

	public void setDisplayDescriptionMessageBase(String ddescmessbase)
		throws PropertyValidationException;
	public String getDisplayDescriptionMessageBase();

	public void setDisplayDescriptionMessageId(String ddescmessid)
		throws PropertyValidationException;
	public String getDisplayDescriptionMessageId();
}
