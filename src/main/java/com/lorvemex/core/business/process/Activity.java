/*
 * Holds an activity definition that JAXB binds field by field, writing elements in the order fixed
 * by propOrder. The outcomes list is polymorphic: each concrete outcome class has its own element
 * name. Interface-typed single fields go through AnyTypeAdapter. String getters turn null into "".
 * The outcomes list is created when first read, while the parameters list is not.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.editors.IUIEditorSettings;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Required;
import com.sun.xml.bind.AnyTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Supported Activity implementation.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Activity", namespace = "http://www.lorvemex.com/core", propOrder =
{
	"activityId", "name", "description", "activityType", "outcomes", "catchAllOutcome", "parameters", "uiSettings", "metaData"
})
@XmlRootElement(name = "activity", namespace = "http://www.lorvemex.com/core")
public class Activity implements IActivity
{
	private static final Logger logger = Logger.getLogger(Activity.class);
	private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "activity";
	public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.Activity";
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IActivity.class.getName());
	private String activityId = null;

	// Starts as an empty key, so it is non-null unless a caller sets null. It is written as the
	// activityTypeId element.
	@XmlElement(name = "activityTypeId", type = ActivityTypeKey.class)
	private IActivityTypeKey activityType = new ActivityTypeKey();
	private String name = null;
	private String description = null;

	@XmlElements(
	{
		// The element name chooses the class when unmarshalling, and the class chooses the name
		// when marshalling. For example, a SuspendActivityOutcome is written as
		// suspendActivityOutcome.
		@XmlElement(name = "activityOutcome", type = ActivityOutcome.class), @XmlElement(name = "suspendActivityOutcome", type = SuspendActivityOutcome.class),
		@XmlElement(name = "executeBusinessProcessActivityOutcome", type = ExecuteBusinessProcessActivityOutcome.class)
	})
	private List<IActivityOutcome> outcomes = null;

	// AnyTypeAdapter lets JAXB handle this interface-typed field as anyType, so the runtime class
	// of the value decides its XML form.
	@XmlJavaTypeAdapter(AnyTypeAdapter.class)
	private IActivityOutcome catchAllOutcome = null;

	// Parameters are wrapped in a single parameters element. When the list is null, JAXB writes no
	// wrapper at all.
	@XmlElementWrapper(name = "parameters")
	@XmlElement(name = "parameter", type = ActivityParameterDef.class)
	private List<IActivityParameterDef> parameters = null;

	@XmlJavaTypeAdapter(AnyTypeAdapter.class)
	private IUIEditorSettings uiSettings = null;

	@XmlElement(type = ActivityMetaData.class)
	private IActivityMetaData metaData = null;

	@Override
	public void setActivityId(String activityId) throws PropertyValidationException
	{
		this.activityId = activityId;
	}

	@Override
	public String getActivityId()
	{
		// Returns "" for an unset id, the same way getName and getDescription handle null.
		return ((activityId == null) ? "" : activityId);
	}

	@Override
	@Required
	public void setActivityType(IActivityTypeKey activityType) throws PropertyValidationException
	{
		this.activityType = activityType;
	}

	@Override
	public IActivityTypeKey getActivityType()
	{
		return activityType;
	}

	@Override
	@Required
	public void setName(String name) throws PropertyValidationException
	{
		this.name = name;
	}

	@Override
	public String getName()
	{
		return ((name == null) ? "" : name);
	}

	@Override
	public void setDescription(String description) throws PropertyValidationException
	{
		this.description = description;
	}

	@Override
	public String getDescription()
	{
		return ((description == null) ? "" : description);
	}

	@Override
	public List<IActivityOutcome> getOutcomes()
	{
		// Creates the list on first read so that callers can add outcomes to it directly. After
		// setOutcomes(null), the next read creates a fresh empty list.
		if (outcomes == null)
		{
			outcomes = new ArrayList<IActivityOutcome>();
		}
		return outcomes;
	}

	@Override
	public void setOutcomes(List<IActivityOutcome> outcomes) throws PropertyValidationException
	{
		this.outcomes = outcomes;
	}

	@Override
	public IActivityOutcome getCatchAllOutcome()
	{
		return catchAllOutcome;
	}

	@Override
	public void setCatchAllOutcome(IActivityOutcome catchAllOutcome)
	{
		this.catchAllOutcome = catchAllOutcome;
	}

	@Override
	public List<IActivityParameterDef> getParameters()
	{
		// Returned as stored, so unlike getOutcomes this may be null when nothing has been set or
		// unmarshalled.
		return parameters;
	}

	@Override
	public void setParameters(List<IActivityParameterDef> parameters) throws PropertyValidationException
	{
		this.parameters = parameters;
	}

	@Override
	public IUIEditorSettings getUISettings()
	{
		return uiSettings;
	}

	@Override
	public void setUISettings(IUIEditorSettings uiSettings)
	{
		this.uiSettings = uiSettings;
	}

	@Override
	public IActivityMetaData getMetaData()
	{
		return metaData;
	}

	@Override
	public void setMetaData(IActivityMetaData metaData) throws PropertyValidationException
	{
		this.metaData = metaData;
	}

	public IApplicationProcessDataType getEntityDataType()
	{
		return ENTITY_DATA_TYPE;
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
