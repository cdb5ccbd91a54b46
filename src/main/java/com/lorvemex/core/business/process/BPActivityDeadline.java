/*
 * Records one deadline for an activity within a business-process instance: process and activity
 * identifiers, a status, a deadline time and whether an activity timeout should be triggered.
 * Every field is mapped as an XML attribute, which is why propOrder is empty. Setter annotations
 * declare the key, required and length rules, and string getters turn null into "". getKey and
 * setKeyProperties convert to and from BPActivityDeadlineKey, while getId and setId expose
 * deadlineId as a plain string.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPActivityDeadline", namespace = "http://www.lorvemex.com/core", propOrder = {})
@XmlRootElement (name = "bpActivityDeadline", namespace = "http://www.lorvemex.com/core")
public class BPActivityDeadline implements IBPActivityDeadline, ITimestampedEntity {

	// Used only by setId to log a rejected id.
	private static final Logger logger = Logger.getLogger(BPActivityDeadline.class);
	
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "bpActivityDeadline";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.BPActivityDeadline";
	// Pairs the data-type name with the IBPActivityDeadline interface name, and getEntityDataType
	// returns it.
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IBPActivityDeadline.class.getName());
	
	// Upper bounds used by the ValidateString annotations on the matching setters.
	public static final int MAX_DEADLINE_ID_LENGTH = 50;
	public static final int MAX_PROCESS_ID_LENGTH = 200;
	public static final int MAX_ACTIVITY_ID_LENGTH = 100;
	public static final int MAX_PROCESS_INSTANCE_ID_LENGTH = 50;
	public static final int MAX_ACTIVITY_INSTANCE_REF_LENGTH = 50;
		
	// minLength 1 means an empty deadline id is not a valid value for this key.
	@Override
	@Key
	@ValidateString(maxLength = MAX_DEADLINE_ID_LENGTH, minLength = 1)
	@SuppressWarnings("unused")
	public void setDeadlineId(final String deadlineId) throws PropertyValidationException {
		this.deadlineId = deadlineId;
	}
	
	@Override
	public String getDeadlineId() {
		// A null id reads back as "", the same rule the other string getters follow.
		return this.deadlineId == null ? "" : this.deadlineId;
	}
	
	@Override
	@ValidateString(maxLength = MAX_PROCESS_ID_LENGTH)
	@Required
	@SuppressWarnings("unused")
	public void setProcessId(final String processId) throws PropertyValidationException {
		this.processId = processId;
	}
	
	@Override
	public String getProcessId() {
		return this.processId == null ? "" : this.processId;
	}
	
	@Override
	@ValidateString(maxLength = MAX_PROCESS_INSTANCE_ID_LENGTH)
	@Required
	@SuppressWarnings("unused")
	public void setProcessInstanceId(final String processInstanceId) throws PropertyValidationException {
		this.processInstanceId = processInstanceId;
	}
	
	@Override
	public String getProcessInstanceId() {
		return this.processInstanceId == null ? "" : this.processInstanceId;
	}
	
	@Override
	@ValidateString(maxLength = MAX_ACTIVITY_ID_LENGTH)
	@Required
	@SuppressWarnings("unused")
	public void setActivityId(final String activityId) throws PropertyValidationException {
		this.activityId = activityId;
	}
	
	@Override
	public String getActivityId() {
		return this.activityId == null ? "" : this.activityId;
	}
	
	@Override
	@ValidateString(maxLength = MAX_ACTIVITY_INSTANCE_REF_LENGTH)
	@Required
	@SuppressWarnings("unused")
	public void setActivityInstanceReference(final String activityInstanceReference) throws PropertyValidationException {
		this.activityInstanceReference = activityInstanceReference;
	}
	
	@Override
	public String getActivityInstanceReference() {
		return this.activityInstanceReference == null ? "" : this.activityInstanceReference;
	}
	
	@Override
	@Required
	@SuppressWarnings("unused")
	public void setStatus(final BPActivityDeadlineStatus status) throws PropertyValidationException {
		this.status = status;
	}

	@Override
	public BPActivityDeadlineStatus getStatus() {
		// Starts as LIVE from the field initialiser, so it is never null unless null is set.
		return this.status;
	}
	
	@Override
	@Required
	@SuppressWarnings("unused")
	public void setDeadline(final Date deadline) throws PropertyValidationException {
		this.deadline = deadline;
	}

	@Override
	public Date getDeadline() {
		return this.deadline;
	}
	
	@Override
	@Required
	@SuppressWarnings("unused")
	public void setTriggerActivityTimeout(final boolean triggerActivityTimeout) throws PropertyValidationException {
		this.triggerActivityTimeout = triggerActivityTimeout;
	}

	@Override
	public boolean getTriggerActivityTimeout() {
		// A null field, meaning the setter was never called, reads back as false.
		return this.triggerActivityTimeout == null ? false : this.triggerActivityTimeout.booleanValue();
	}
	
	@SuppressWarnings("unused")
	@Override
	public void setLastUpdated(final Date lastUpdated) throws PropertyValidationException {
		this.lastUpdated = lastUpdated;
	}
	
	@Override
	public Date getLastUpdated() {
		return this.lastUpdated;
	}
				
	@Override
	public IBPActivityDeadlineKey getKey(){
		// Built from the raw field, so an unset id gives a key holding null rather than "".
		return new BPActivityDeadlineKey(this.deadlineId);
	}
	
	@Override
	public void setKeyProperties(final IBPActivityDeadlineKey key){
		// Copies the id straight into the field without going through the annotated setter.
		this.deadlineId = key.getDeadlineId();
	}
	
	@Override
	public String getId() {
		return this.getDeadlineId();
	}
	
	@Override
	public void setId(final String id) {
		try{
			// A PropertyValidationException is logged and swallowed, so a caller of setId is not
			// told the id was rejected.
			setDeadlineId(id);
		}
		catch(final PropertyValidationException pvex){
			logger.log(Logger.LOG_ERROR, "Unexpected error setting ID", pvex);
		}
	}

	public IApplicationProcessDataType getEntityDataType() {
		return BPActivityDeadline.ENTITY_DATA_TYPE;
	}

	@Override
	public QName getEntityQName() {
		return BPActivityDeadline.ENTITY_QNAME;
	}
	
	@XmlAttribute
	private String deadlineId = null;
		
	@XmlAttribute
	private String processId = null;
		
	@XmlAttribute
	private String processInstanceId = null;
		
	@XmlAttribute
	private String activityId = null;
		
	@XmlAttribute
	private String activityInstanceReference = null;
	
	// Default status for a new deadline.
	@XmlAttribute
	private BPActivityDeadlineStatus status = BPActivityDeadlineStatus.LIVE;
	
	@XmlAttribute
	private Date deadline = null;
	
	// Kept as a Boolean wrapper so that never set (null) can be told apart from false.
	@XmlAttribute
	private Boolean triggerActivityTimeout = null;
	
	@XmlAttribute
	private Date lastUpdated = null;
}
