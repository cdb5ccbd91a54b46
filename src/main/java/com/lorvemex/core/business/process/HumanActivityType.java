/*
 * Abstract base that holds the XML-bound definition shared by human activity types: task name,
 * auto-generation flag, application process id, applicable people groups, per-group parameter
 * lists, presentation parameters and named application contexts. People-group parameters live in a
 * map keyed by group QName. getPeopleGroupParameter creates entries lazily, and
 * setApplicablePeopleGroups prunes any entry whose group is not in the new list. Application
 * contexts are kept in a LinkedHashMap keyed by context name that JAXB skips. The private array
 * getter and setter pair is what JAXB reads and writes instead. Getters for the process id and the
 * flag report null as "" and false.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.jaxb.QNameKeyMapAdapter;
import com.lorvemex.core.jaxb.WrappedArrayList;
import com.lorvemex.core.validators.Required;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * The last propOrder entry, JAXBApplicationContexts, names the private accessor pair further down
 * rather than a field, so contexts reach XML only through that array property.
 */
@XmlType(
	name = "HumanActivityType",
	namespace = "http://www.lorvemex.com/core",
	propOrder = {
	"taskName",
	"autoGenTaskDef",
	"applicablePeopleGroups",
	"applicationProcessId",
	"peopleGroupParameters",
	"htaPresentationParameters",
	"JAXBApplicationContexts"
	})
public abstract class HumanActivityType<M extends IHumanActivityTypeMetaData>
	extends LongRunningActivityType<M>
	implements IHumanActivityType<M>
{
	private static final long serialVersionUID = 1L;
	
	private javax.xml.namespace.QName taskName;
	private java.lang.String applicationProcessId;
	// Kept as a Boolean so it stays null until set or read from XML; getAutoGenTaskDef reports
	// that null as false.
	private java.lang.Boolean autoGenTaskDef;
	
	// Excluded from XML, so this value does not survive a marshal and unmarshal round trip.
	@XmlTransient
	private java.lang.String taskDefinition;
	
	@XmlElementWrapper(name = "applicablePeopleGroups")
	@XmlElement(name = "peopleGroup")
	private java.util.List<javax.xml.namespace.QName> applicablePeopleGroups = new java.util.ArrayList<>();
	
	// The list is declared by interface, so type= tells JAXB which concrete class to build for
	// each parameter element on unmarshal.
	@XmlElementWrapper(name = "htaPresentationParameters")
	@XmlElement(name = "parameter", type=HumanTaskActivityPresentationParameterDef.class)
	private java.util.List<com.lorvemex.core.business.process.IHumanTaskActivityPresentationParameterDef> htaPresentationParameters = new java.util.ArrayList<>();
	
	// Keyed by people group QName, with the adapter converting the map for XML. Entries are added
	// through getPeopleGroupParameter and removed by removePeopleGroupParameter or by
	// setApplicablePeopleGroups.
	@XmlJavaTypeAdapter(QNameKeyMapAdapter.class)
	private java.util.Map<javax.xml.namespace.QName, WrappedArrayList<IPeopleGroupParameterDef>> peopleGroupParameters = new java.util.HashMap<>();
	
	// Insertion order is kept, so getJAXBApplicationContexts emits contexts in the order they were
	// put into this map.
	@XmlTransient
	private java.util.Map<java.lang.String, com.lorvemex.core.business.process.IHumanTaskApplicationContext> applicationContexts = new java.util.LinkedHashMap<>();
	
	@Override
	@Required
	public void setTaskName(javax.xml.namespace.QName taskName)
		throws com.lorvemex.core.entities.PropertyValidationException
	{
		this.taskName = taskName;
	}

	@Override
	public javax.xml.namespace.QName getTaskName()
	{
		return this.taskName;
	}

	@Override
	public boolean getAutoGenTaskDef()
	{
		if(autoGenTaskDef == null)
			return false;
		
		return autoGenTaskDef;
	}

	@Override
	public void setAutoGenTaskDef(boolean autoGenTaskDef)
	{
		this.autoGenTaskDef = autoGenTaskDef;
	}

	@Override
	public void setApplicationProcessId(java.lang.String applicationProcessId)
		throws com.lorvemex.core.entities.PropertyValidationException
	{
		this.applicationProcessId = applicationProcessId;
	}

	@Override
	public java.lang.String getApplicationProcessId()
	{
		return (applicationProcessId == null) ? "" : applicationProcessId;
	}

	@Override
	public void setApplicablePeopleGroups(java.util.List<javax.xml.namespace.QName> applicablePeopleGroups)
		throws com.lorvemex.core.entities.PropertyValidationException
	{
		// Drop parameters of people groups that are no longer applicable
		List<QName> peopleGroups = new ArrayList<>(peopleGroupParameters.keySet());
		for(QName p : peopleGroups)
		{
			if(!applicablePeopleGroups.contains(p))
				removePeopleGroupParameter(p);
		}
		
		// The caller's list is stored itself, not a copy, so later changes to it are seen here.
		this.applicablePeopleGroups = applicablePeopleGroups;
	}

	@Override
	public java.util.List<javax.xml.namespace.QName> getApplicablePeopleGroups()
	{
		return this.applicablePeopleGroups;
	}

	@Override
	public java.util.List<com.lorvemex.core.business.process.IHumanTaskActivityPresentationParameterDef> getHTAPresentationParameters()
	{
		// Replaces a null left by setHTAPresentationParameters(null), so callers always get a list
		// they can add to.
		if (htaPresentationParameters == null)
		{
			htaPresentationParameters = new java.util.ArrayList<>();
		}
		
		return this.htaPresentationParameters;
	}

	@Override
	public void setHTAPresentationParameters(java.util.List<com.lorvemex.core.business.process.IHumanTaskActivityPresentationParameterDef> htaPresentationParameters)
	{
		this.htaPresentationParameters = htaPresentationParameters;
	}

	@Override
	public void addPeopleGroupParameter(javax.xml.namespace.QName peopleGroupName, IPeopleGroupParameterDef paramDef)
	{
		// A null group name is ignored, so nothing is added.
		if(peopleGroupName != null)
		{
			// For a non-null name this call also creates the map entry if it is missing. The add
			// reaches the stored parameters only through the list it returns.
			List<IPeopleGroupParameterDef> defs = getPeopleGroupParameter(peopleGroupName);
			defs.add(paramDef);
		}
	}

	@Override
	public void removePeopleGroupParameter(javax.xml.namespace.QName peopleGroupName)
	{
		// Removing a group that has no entry leaves the map unchanged.
		if(peopleGroupName != null)
			peopleGroupParameters.remove(peopleGroupName);
	}

	@Override
	public java.util.List<IPeopleGroupParameterDef> getPeopleGroupParameter(javax.xml.namespace.QName peopleGroupName)
	{
		// Even a read has a side effect: for a non-null name with no entry, an empty holder is put
		// into the map. That new key then takes part in setApplicablePeopleGroups' pruning and in
		// marshalled output.
		if(peopleGroupName != null)
		{
			WrappedArrayList<IPeopleGroupParameterDef> defs = peopleGroupParameters.get(peopleGroupName);
			if(defs == null)
			{
				defs = new WrappedArrayList<>();
				peopleGroupParameters.put(peopleGroupName, defs);
			}
			
			return defs.getList();
		}
		
		// Collections.emptyList is immutable, so adding to it throws
		// UnsupportedOperationException. addPeopleGroupParameter avoids this by checking for null
		// before calling here.
		return Collections.emptyList();
	}

	public java.lang.String getTaskDefinition()
	{
		return this.taskDefinition;
	}

	public void setTaskDefinition(java.lang.String taskDefinition)
	{
		this.taskDefinition = taskDefinition;
	}

	@Override
	public java.util.Map<java.lang.String, com.lorvemex.core.business.process.IHumanTaskApplicationContext> getContexts()
	{
		// Returns the live map, so callers' changes alter this activity type directly.
		return applicationContexts;
	}

	@Override
	public void setContexts(java.util.Map<java.lang.String, com.lorvemex.core.business.process.IHumanTaskApplicationContext> contexts)
	{
		// The map may be replaced with null; both JAXB accessors below handle a null map.
		applicationContexts = contexts;
	}

	/**
	 * JAXB view of the application contexts as an array; null when there are none.
	 */
	@XmlElementWrapper(name = "applicationContexts")
	@XmlElement(name = "applicationContext", type=HumanTaskApplicationContext.class)
	private com.lorvemex.core.business.process.IHumanTaskApplicationContext[] getJAXBApplicationContexts()
	{
		// Returns null rather than an empty array when there are no contexts, so no
		// applicationContexts wrapper element is written.
		if((applicationContexts != null) && (applicationContexts.size() != 0))
			return applicationContexts.values().toArray(new com.lorvemex.core.business.process.IHumanTaskApplicationContext[0]);
		
		return null;
	}

	private void setJAXBApplicationContexts(com.lorvemex.core.business.process.IHumanTaskApplicationContext[] contexts)
	{
		// The map is cleared in place, so unmarshalled contexts replace the old ones rather than
		// merging with them. Anyone holding the map from getContexts sees it emptied.
		if(applicationContexts != null)
			applicationContexts.clear();
		
		if((contexts != null) && (contexts.length != 0))
		{
			// The map is only recreated when incoming contexts exist. For a null or empty array
			// with a null map, the map stays null.
			if(applicationContexts == null)
				applicationContexts = new java.util.LinkedHashMap<>();
			
			// Each context is keyed by getContextName, which yields "" for an unnamed context. Two
			// contexts both named "a" leave one entry, holding the later one.
			for(com.lorvemex.core.business.process.IHumanTaskApplicationContext c : contexts)
				applicationContexts.put(c.getContextName(), c);
		}
	}

}
