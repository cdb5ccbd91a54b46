/*
 * A business process that runs activities from a list, with a default start activity id, default
 * outcomes and a catch-all outcome, bound to XML through JAXB. Activities are marshalled through a
 * type adapter. The outcome fields map two element names to two concrete outcome classes, so JAXB
 * knows which class to build. Setters store the caller's references directly, and only
 * getDefaultOutcomes creates state on demand.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Required;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * propOrder makes the activities come first in the XML, then the default start id, the default
 * outcomes and finally the catch-all outcome.
 */
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "SimpleActivityFlowBusinessProcess", namespace = "http://www.lorvemex.com/core", propOrder = {
		"activities", "defaultStartActivityId", "defaultOutcomes",
		"catchAllOutcome" })
@javax.xml.bind.annotation.XmlRootElement(name = "simpleActivityFlowBusinessProcess", namespace = "http://www.lorvemex.com/core")
public class SimpleActivityFlowBusinessProcess extends BusinessProcess implements ISimpleActivityFlowBusinessProcess{

	private static final Logger logger = Logger
			.getLogger(SimpleActivityFlowBusinessProcess.class);

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "simpleActivityFlowBusinessProcess";

	public final static QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, "core");

	// Unlike the other classes here, this data type name does not include the class name.
	public final static String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.Process";

	public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
			ENTITY_DATA_TYPE_NAME, ISimpleActivityFlowBusinessProcess.class
					.getName());

	// Each activity in the list is marshalled through JAXBFriendlyObjectAdapter. The list starts
	// empty rather than null, so getActivities returns a list unless setActivities stored null.
	@XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class)
	private List<IActivity> activities = new LinkedList<IActivity>();

	// Null until set; no check is made that the id matches any activity in the list.
	private String defaultStartActivityId = null;

	// Outcomes are written inside a defaultOutcomes wrapper element. The element name of each item
	// picks its class: activityOutcome gives ActivityOutcome, and
	// executeBusinessProcessActivityOutcome gives ExecuteBusinessProcessActivityOutcome. The field
	// starts as null, and the getter creates the list on first use.
	@XmlElementWrapper(name = "defaultOutcomes")
	@XmlElements({
			@XmlElement(name = "activityOutcome", type = ActivityOutcome.class),
			@XmlElement(name = "executeBusinessProcessActivityOutcome", type = ExecuteBusinessProcessActivityOutcome.class) })
	private List<IActivityOutcome> defaultOutcomes = null;

	// Uses the same two element-name-to-class mappings as defaultOutcomes but with no wrapper,
	// since this field holds a single outcome; it stays null until set.
	@XmlElements({
			@XmlElement(name = "activityOutcome", type = ActivityOutcome.class),
			@XmlElement(name = "executeBusinessProcessActivityOutcome", type = ExecuteBusinessProcessActivityOutcome.class) })
	private IActivityOutcome catchAllOutcome = null;

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.lorvemex.core.business.process.ISimpleActivityFlowBusinessProcess#setActivities
	 * (java.util.List)
	 */
	@Required
	@Override
	public void setActivities(final List<IActivity> activities)
			throws PropertyValidationException {
		// Keeps the caller's list object itself rather than a copy, so changes the caller later
		// makes to that list show up in this process.
		this.activities = activities;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.lorvemex.core.business.process.ISimpleActivityFlowBusinessProcess#getActivities
	 * ()
	 */
	@Override
	public List<IActivity> getActivities() {
		return activities;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.lorvemex.core.business.process.ISimpleActivityFlowBusinessProcess#getDefaultStartActivityId
	 * ()
	 */
	@Override
	public String getDefaultStartActivityId() {
		// Returns the stored id, or null if no default start activity has been set.
		return defaultStartActivityId;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.lorvemex.core.business.process.ISimpleActivityFlowBusinessProcess#setDefaultStartActivityId
	 * (java.lang.String)
	 */
	@Override
	public void setDefaultStartActivityId(final String defaultStartActivityId) {
		this.defaultStartActivityId = defaultStartActivityId;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.lorvemex.core.business.process.ISimpleActivityFlowBusinessProcess#getDefaultOutcomes
	 * ()
	 */
	@Override
	public List<IActivityOutcome> getDefaultOutcomes() {
		// Creates the list on first access, so this getter never returns null. For example, after
		// setDefaultOutcomes(null), a call to getDefaultOutcomes().add(x) stores a new list
		// holding x in the field.
		if(defaultOutcomes == null){
			defaultOutcomes = new ArrayList<>();
		}
		// Returns the live field list, not a copy, so adding to or removing from the result
		// changes this process's default outcomes.
		return defaultOutcomes;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.lorvemex.core.business.process.ISimpleActivityFlowBusinessProcess#setDefaultOutcomes
	 * (java.util.List)
	 */
	@Override
	public void setDefaultOutcomes(final List<IActivityOutcome> outcomes)
			throws PropertyValidationException {
		// Null is accepted and stored; the next getDefaultOutcomes call then replaces it with a
		// new empty list.
		this.defaultOutcomes = outcomes;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.business.process.ISimpleActivityFlowBusinessProcess#getCatchAllOutcome()
	 */
	@Override
	public IActivityOutcome getCatchAllOutcome() {
		// Returns null when no catch-all outcome has been set.
		return catchAllOutcome;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.business.process.ISimpleActivityFlowBusinessProcess#setCatchAllOutcome(com.lorvemex.core.business.process.IActivityOutcome)
	 */
	@Override
	public void setCatchAllOutcome(final IActivityOutcome catchAllOutcome) {
		this.catchAllOutcome = catchAllOutcome;
	}

	@Override
	public IApplicationProcessDataType getEntityDataType() {
		return ENTITY_DATA_TYPE;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

}
