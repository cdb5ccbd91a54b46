/*
 * Extends the base service definition with a list of time periods and validates the definition by
 * gathering the broken rules reported by those periods. The constructor fills the list, JAXB maps
 * it as repeated "timePeriod" elements, and the accessors expose the same list object rather than
 * a copy. validate depends on that list being present, since it iterates whatever list is stored.
 */
package com.lorvemex.core.services.definitions;

import com.lorvemex.core.entities.IBrokenRule;
import com.lorvemex.core.entities.ITimePeriod;
import com.lorvemex.core.entities.IValidatingEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.entities.TimePeriod;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Concrete implementation of an Lorvemex timed service definition. <br>
 * 
 * @see ITimedServiceDefinition <br>
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimedServiceDefinition", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "timedServiceDefinition", namespace = "http://www.lorvemex.com/core")
public class TimedServiceDefinition extends ServiceDefinition implements ITimedServiceDefinition,
		IValidatingEntity
{
	// *******************************************************************************************************************
	// STATIC FIELDS
	// *******************************************************************************************************************
	private static final long		serialVersionUID	= 1L;
	/** XML element name for a timed service definition entity i.e. "timedServiceDefinition" */
	public static final String		ENTITY_NAME			= "timedServiceDefinition";

	/** XML qualified name for an TimedServiceDefinition entity. */
	public static final QName		ENTITY_QNAME		= new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/** The time periods for which the service definition is applicable. */
	@XmlElement(name = "timePeriod", type = TimePeriod.class)
	private List<ITimePeriod>		timePeriods			= new ArrayList<ITimePeriod>();

	// *******************************************************************************************************************
	// CONSTRUCTORS
	// *******************************************************************************************************************
	/**
	 * Initializes a new instance of the TimedServiceDefinition class. <br>
	 * <br>
	 */
	public TimedServiceDefinition()
	{
		// Seeds exactly seven periods, built with first arguments 1 through 7 and null for both
		// other arguments, so a new definition always starts with seven entries.
		for (int i = 1; i <= 7; ++i)
		{
			ITimePeriod timePeriod = new TimePeriod(i, null, null);
			this.timePeriods.add(timePeriod);
		}
	}

	// *******************************************************************************************************************
	// INTERFACE METHODS
	// *******************************************************************************************************************
	public void setTimePeriods(List<ITimePeriod> timePeriods) throws PropertyValidationException
	{
		// Stores the caller's list by reference without copying it; validate iterates this list,
		// so storing null makes validate fail with a NullPointerException.
		this.timePeriods = timePeriods;
	}

	public List<ITimePeriod> getTimePeriods()
	{
		// Returns the live list, so adding or removing entries through the result changes this
		// definition directly.
		return this.timePeriods;
	}

	// *******************************************************************************************************************
	// STANDARD METHODS
	// *******************************************************************************************************************

	@Override
	public QName getEntityQName()
	{
		// Overrides the inherited value so this subclass is identified by its own element name
		// "timedServiceDefinition".
		return ENTITY_QNAME;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.entities.IValidatingEntity#validate()
	 */
	@Override
	public List<IBrokenRule> validate()
	{
		// Starts with an empty list, so the result is never null and is empty when no period
		// reports a problem.
		List<IBrokenRule> brokenRules = new ArrayList<IBrokenRule>();

		// Only periods that are themselves IValidatingEntity add rules; other ITimePeriod
		// implementations are skipped, and this definition checks none of its own fields here.
		for (ITimePeriod timePeriod : this.timePeriods)
		{
			if (timePeriod instanceof IValidatingEntity)
			{
				brokenRules.addAll(((IValidatingEntity) timePeriod).validate());
			}
		}

		return brokenRules;
	}
}
