/*
 * Declares a keyed business process type with an id, a name and a description. It records how the
 * type is implemented (a short code plus a URL), which application process starts it, whether its
 * definition is standard or an activity flow, and privilege lists for starting, participating and
 * administering. It also lists the activity types and UI contexts that apply to it, and exposes a
 * string-to-string map of data references that has no setter.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IBusinessProcessType extends IKeyedEntity<IBusinessProcessTypeKey>
{
	/**
	 * Codes for setImplementationType. Interface fields are implicitly final even though these are
	 * not marked so, and the setter takes a boxed Short, so it can also receive null.
	 */
	public static short APPLICATION_PROCESS_FLOW = 1;
	public static short BPEL = 2;

	public enum BusinessProcessDefinitionType
	{
		STANDARD,
		ACTIVITY_FLOW
	}

	/**
	 * Property name that matches the bean name of getProcessTypeId.
	 */
	public static final String PROPERTY_PROCESS_TYPE_ID =
		"processTypeId";

	public static final String PROPERTY_NAME =
		"name";
	
	public void setProcessTypeId(String id)
	  throws PropertyValidationException;
	public String getProcessTypeId();
	
	public void setName(String name)
	  throws PropertyValidationException;
	public String getName();
	
	public void setDescription(String description)
	  throws PropertyValidationException;
	public String getDescription();

	public void setImplementationType(Short type)
		throws PropertyValidationException;
	public Short getImplementationType();
	
	public void setImplementationUrl(String url)
		throws PropertyValidationException;
	public String getImplementationUrl();

	public void setInitiatingApplicationProcess(String processId)
		throws PropertyValidationException;
	public String getInitiatingApplicationProcess();
	
	public BusinessProcessDefinitionType getBusinessProcessDefinitionType();
	public void setBusinessProcessDefinitionType(BusinessProcessDefinitionType type);

	public Map<String,String> getDataReferences();
	
	public void setStartPrivileges(List<String> privs)
		throws PropertyValidationException;
	public List<String> getStartPrivileges();

	public void setParticipatePrivileges(List<String> privs)
		throws PropertyValidationException;
	public List<String> getParticipatePrivileges();
	
	public void setAdministerPrivileges(List<String> privs)
		throws PropertyValidationException;
	public List<String> getAdministerPrivileges();
	
	public void setLastUpdated(Date date)
	  throws PropertyValidationException;
	public Date getLastUpdated();
	
	public void setApplicableActivityTypes(List<IActivityTypeKey> activityTypeKeyList)
		throws PropertyValidationException;
	public List<IActivityTypeKey> getApplicableActivityTypes();
	
	public List<IBPTypeUIContext> getApplicableUIContexts();
}
