/*
 * Holds one piece of business-process data attached to an activity instance: a string id, the
 * owning activity-instance key, a short type code, a data payload and a last-updated time. JAXB
 * field access maps it to XML, and the setter annotations declare its key, required and length
 * rules. getKey and setKeyProperties convert between the entity and BPActivityDataKey, while getId
 * and setId expose the same id through a plain string interface.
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
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPActivityData", namespace = "http://www.lorvemex.com/core", propOrder = { "instanceDataId", "bpActivityInstanceKey", "type", "data",	"lastUpdated"})
@XmlRootElement (name = "bpActivityData", namespace = "http://www.lorvemex.com/core")
public class BPActivityData implements IBPActivityData, ITimestampedEntity {
	
	// Used only by setId, to log a rejected id instead of propagating it.
	private static final Logger logger = Logger.getLogger(BPActivityData.class);

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "bpActivityData";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.BPActivityData";
	// Pairs the data-type name with the IBPActivityData interface name, and getEntityDataType
	// returns it.
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IBPActivityData.class.getName());
	
	// Also used by BPActivityDataKey's validator, so both sides of the key accept the same
	// 50-character limit.
	public static final int MAX_INSTANCE_DATA_ID_LENGTH = 50;
	public static final int MAX_TYPE_LENGTH = 10;
		
	@Override
	@Key
	@ValidateString(maxLength = MAX_INSTANCE_DATA_ID_LENGTH)
	@SuppressWarnings("unused")
	public void setInstanceDataId(final String instanceDataId) throws PropertyValidationException {
		this.instanceDataId = instanceDataId;
	}
	
	@Override
	public String getInstanceDataId() {
		// A null id reads back as "", so callers never see null here.
		return this.instanceDataId == null ? "" : this.instanceDataId;
	}
	
	@Required
	@Override
	public void setBPActivityInstanceKey(final IBPActivityInstanceKey bpActivityInstanceKey) throws PropertyValidationException {
		this.bpActivityInstanceKey = bpActivityInstanceKey;
	}
	
	@Override
	public IBPActivityInstanceKey getBPActivityInstanceKey() {
		return this.bpActivityInstanceKey;
	}
	
	@ValidateString(maxLength = MAX_TYPE_LENGTH)
	@SuppressWarnings("unused")
	@Override
	public void setType(final String type) throws PropertyValidationException {
		this.type = type;
	}
	
	@Override
	public String getType() {
		// Same null-to-empty rule as getInstanceDataId.
		return this.type == null ? "" : this.type;
	}
	
	@SuppressWarnings("unused")
	@Override
	public void setData(final IBusinessProcessData data) throws PropertyValidationException {
		this.data = data;
	}
	
	@Override
	public IBusinessProcessData getData() {
		return this.data;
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
	public IBPActivityDataKey getKey() {
		// Built from the raw field, so an unset id gives a key holding null even though
		// getInstanceDataId would return "".
		return new BPActivityDataKey(this.instanceDataId);
	}

	@Override
	public void setKeyProperties(final IBPActivityDataKey key) {
		// Copies the id straight into the field without going through the annotated setter.
		this.instanceDataId = key.getInstanceDataId();
	}
	
	@Override
	public String getId() {
		return this.getInstanceDataId();
	}
	
	@Override
	public void setId(final String id) {
		// A PropertyValidationException is logged and swallowed, so callers of setId get no
		// failure signal.
		try{
			setInstanceDataId(id);
		}
		catch(final PropertyValidationException pvex){
			logger.log(Logger.LOG_ERROR, "Error setting ID", pvex);
		}
	}

	public IApplicationProcessDataType getEntityDataType() {
		return BPActivityData.ENTITY_DATA_TYPE;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
	
	private String instanceDataId = null;

	// Written under the element name bpActivityInstanceId, and BPActivityInstanceKey is named as
	// the concrete type JAXB creates for this interface-typed field.
	@XmlElement(name = "bpActivityInstanceId", type = BPActivityInstanceKey.class)
	private IBPActivityInstanceKey bpActivityInstanceKey = new BPActivityInstanceKey();
		
	private String type = null;
	
	// Names BusinessProcessData as the concrete class JAXB unmarshals into, since the field is
	// interface-typed.
	@XmlElement(type = BusinessProcessData.class)
	private IBusinessProcessData data = null;
	
	private Date lastUpdated = null;
}
