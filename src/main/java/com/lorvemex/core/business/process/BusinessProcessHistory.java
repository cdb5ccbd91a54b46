package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The Business Process History table implementation
 * <p>
 * Table keeps a record of business process runtime history
 * </p>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessProcessHistory", namespace = "http://www.lorvemex.com/core", propOrder=
	{"activityId", "activityInstanceRef", "businessProcessId", "deviceId", "deviceKey", "eventId", "eventTime",
	"eventType", "lastUpdated", "locationId", "outcome", "processInstanceId", "userId"})
@XmlRootElement(name = BusinessProcessHistory.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class BusinessProcessHistory implements IBusinessProcessHistory,
		ITimestampedEntity
{
	// The logger is used only by setId to record validation failures.
	private static final Logger logger = Logger.getLogger
			(BusinessProcessHistory.class);

	// // Constants ////
	/**
	 * Serialization UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The unique name for this entity
	 */
	public static final String ENTITY_NAME = "businessProcessHistory";
	/**
	 * QName of this Entity
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
			ENTITY_NAME, "core");

	/**
	 * The dataType name used to hold this entity
	 */
	public static final String ENTITY_DATA_TYPE_NAME =
			"lorvemex.core.business.process.BusinessProcessHistory";
	/**
	 * The dataType used to hold this entity
	 * in the application context
	 */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
			new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME,
			IBusinessProcessHistory.class.getName());

	// These maximum lengths feed the @ValidateString checks on the setters. Keep them in step with
	// the column sizes in the entity mapping, because a longer value is rejected by the setter.
	public static final int MAX_EVENT_ID_LENGTH = 40;
	public static final int MAX_EVENT_TYPE_LENGTH = 40;
	public static final int MAX_BUSINESS_PROCESS_ID_LENGTH = 200;
	public static final int MAX_PROCESS_INSTANCE_ID_LENGTH = 40;
	public static final int MAX_ACTIVITY_ID_LENGTH = 100;
	public static final int MAX_ACTIVITY_INSTANCE_REF_LENGTH = 100;
	public static final int MAX_OUTCOME_LENGTH = 100;

	// // Data Members ////
	/**
	 * id of the event that triggered the history event
	 */
	private String eventId = null;
	/**
	 * type of event
	 */
	private String eventType = null;
	/**
	 * time the event occurred
	 */
	private Date eventTime = null;
	/**
	 * id of the business process of which this activity represents on a run
	 */
	private String businessProcessId = null;
	/**
	 * id of the business process instance this event occurred on
	 */
	private String processInstanceId = null;
	/**
	 * id of the activity that was executed when event was triggered
	 */
	private String activityId = null;
	/**
	 * the instance reference of the activity that was executed
	 */
	private String activityInstanceRef = null;
	/**
	 * the outcome of the activity as worked out by the outcome decision criteria
	 */
	private String outcome = null;
	/**
	 * id of user (if any) 
	 */
	@XmlElement(name = "userId")
	private String userId = null;
	/**
	 * location (if any) where activity was performed from
	 */
	@XmlElement(name = "locationId")
	private String locationId = null;
	/**
	 * the id of the device used to perform the activity 
	 */
	private String deviceId = null;
	/**
	 * the last updated time of this entity
	 */
	private Date lastUpdated = null;

	// The event id is the entity's key. getKey, setKeyProperties, getId and setId all read or
	// write this field.
	@Override
	@Key
	@ValidateString(maxLength = BusinessProcessHistory.MAX_EVENT_ID_LENGTH)
	public void setEventId(String eventId) throws PropertyValidationException
	{
		this.eventId = eventId;
	}

	@Override
	public String getEventId()
	{
		// This getter returns an empty string in place of null, which is why callers never receive
		// null from it. getKey, however, reads the raw field, so an unset id gives a key that
		// holds null.
		return eventId == null ? "" : eventId;
	}

	@Override
	@ValidateString(maxLength = BusinessProcessHistory.MAX_EVENT_TYPE_LENGTH)
	public void setEventType(String eventType) throws PropertyValidationException
	{
		this.eventType = eventType;
	}

	@Override
	public String getEventType()
	{
		return eventType == null ? "" : eventType;
	}

	@Override
	public void setEventTime(Date eventTime) throws PropertyValidationException
	{
		this.eventTime = eventTime;
	}

	@Override
	public Date getEventTime()
	{
		return eventTime;
	}

	@Override
	@ValidateString(maxLength = BusinessProcessHistory.MAX_BUSINESS_PROCESS_ID_LENGTH)
	public void setBusinessProcessId(String businessProcessId)
			throws PropertyValidationException
	{
		this.businessProcessId = businessProcessId;
	}

	@Override
	public String getBusinessProcessId()
	{
		// As with the other string getters, a null is turned into an empty string here. Note that
		// toString reads the raw fields and prints "null" instead.
		return businessProcessId == null ? "" : businessProcessId;
	}

	@Override
	@ValidateString(maxLength = BusinessProcessHistory.MAX_PROCESS_INSTANCE_ID_LENGTH)
	public void setProcessInstanceId(String processInstanceId)
			throws PropertyValidationException
	{
		this.processInstanceId = processInstanceId;
	}

	@Override
	public String getProcessInstanceId()
	{
		return processInstanceId == null ? "" : processInstanceId;
	}

	@Override
	@ValidateString(maxLength = BusinessProcessHistory.MAX_ACTIVITY_ID_LENGTH)
	public void setActivityId(String activityId)
			throws PropertyValidationException
	{
		this.activityId = activityId;
	}

	@Override
	public String getActivityId()
	{
		return activityId == null ? "" : activityId;
	}

	@Override
	@ValidateString(maxLength = BusinessProcessHistory.MAX_ACTIVITY_INSTANCE_REF_LENGTH)
	public void setActivityInstanceRef(String activityInstanceRef)
			throws PropertyValidationException
	{
		this.activityInstanceRef = activityInstanceRef;
	}

	@Override
	public String getActivityInstanceRef()
	{
		return activityInstanceRef == null ? "" : activityInstanceRef;
	}

	@Override
	@ValidateString(maxLength = BusinessProcessHistory.MAX_OUTCOME_LENGTH)
	public void setOutcome(String outcome)
			throws PropertyValidationException
	{
		this.outcome = outcome;
	}

	@Override
	public String getOutcome()
	{
		return outcome == null ? "" : outcome;
	}

	@Override
	public void setUserId(String userId) throws PropertyValidationException
	{
		this.userId = userId;
	}

	@Override
	public String getUserId()
	{
		// Unlike the getters above, this one returns null as it is. The same holds for locationId
		// and deviceId, which are optional.
		return this.userId;
	}

	@Override
	public void setLocationId(String locationId) throws PropertyValidationException
	{
		this.locationId = locationId;
	}

	@Override
	public String getLocationId()
	{
		return this.locationId;
	}

	@Override
	public void setDeviceId(String deviceId) throws PropertyValidationException
	{
		this.deviceId = deviceId;
	}

	@Override
	public String getDeviceId()
	{
		return deviceId;
	}

	/**
	 * @deprecated exposes the device id as device key and should
	 *             not be used except by infrastructure routines
	 */
	@Deprecated
	@XmlElement
	protected String getDeviceKey()
	{
		//Return deviceId as deviceKey
		return getDeviceId();
	}
	
	@Override
	public void setLastUpdated(Date lastUpdated) throws PropertyValidationException 
	{
		this.lastUpdated = lastUpdated;
	}

	@Override
	public Date getLastUpdated() 
	{
		return lastUpdated;
	}

	// // Key methods ////

	@Override
	public IBusinessProcessHistoryKey getKey()
	{
		// This builds the key from the raw field instead of getEventId, so it holds null, not an
		// empty string, when no id has been set.
		return new BusinessProcessHistoryKey(this.eventId);
	}

	@Override
	public void setKeyProperties(IBusinessProcessHistoryKey key)
	{
		// This writes the field directly and bypasses setEventId. The MAX_EVENT_ID_LENGTH check is
		// therefore not applied to a value set through the key.
		this.eventId = key.getEventId();
	}

	// // IDBEntity Methods ////

	@Override
	public String getId()
	{
		return this.getEventId();
	}

	@Override
	public void setId(String id)
	{
		// setId has no checked exception in its signature. A validation failure is logged, the
		// field is left unchanged, and the call returns normally.
		try
		{
			this.setEventId(id);
		}
		catch (PropertyValidationException e)
		{
			logger.log(Logger.LOG_ERROR, "Unexpected error!!", e);
		}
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

	@Override
	public String toString()
	{
		// Activity events print the activity id and, when it is present, the outcome. All other
		// events print the instance id.
		String value = "";
		
		//Event type starts with ACTIVITY if it is an activity event
		if(eventType != null && eventType.startsWith("ACTIVITY"))
		{
			value += "BUS_PROC_EVENT : processId='"+businessProcessId+"'; eventType='"+eventType+"'; activityId='"+activityId+"';";
			if(outcome != null)
			{
				value += " outcome='"+outcome+ "';";
			}
		}
		else
		{
			// The instance id is printed twice in this branch.
			value += "BUS_PROC_EVENT : processId='"+businessProcessId+"'; eventType='"+eventType+"'; instanceId='"+processInstanceId+"'; " +
					"instanceId='"+processInstanceId+"'; ";
		}
		
		return value;
	}
}
