package com.lorvemex.core.bpel.partner;

import com.lorvemex.core.entities.IEntity;

/**
 * @uml.stereotype  label="thing"
 * 
 * A BPEL partnerLinkType is a complex type that represents the relationship
 * between two services. This is desribed by including one role entry per
 * portType. Note this allows different roles to be used to invoke different
 * portTypes.
 * <p>
 * This interface defines one of the roles associated with a type. It has
 * a unique name within the case of the container partnerLinkType entry. This
 * role is expected to reprent a specific portType within the context of a
 * single service.
 */
public interface IBPELRole extends IEntity
{
	// Methods
	
	/**
	 * Returns the type of porttype associated with this role.
	 * 
	 * @return
	 */
	public IBPELPortType getPortType();
	
	/**
	 * Sets the portType associated with this role to be used within this
	 * relationship.
	 * 
	 * @param port - the port associated with the relationship.
	 */
	public void setPortType(IBPELPortType port);
	
	/**
	 * Returns the name of the partnerLinkRole. This should be unique for
	 * the defining partnerLinkType.
	 * 
	 * @return
	 */
	public String getName();
	
	/**
	 * Sets the name of the role. This value is expected to be unique within
	 * the context of it partnerLinkType definition.
	 * 
	 * @param name - the name to be assigned to the role.
	 */
	public void setName(String name);
}
