package com.lorvemex.core.bpel.partner;

import com.lorvemex.core.entities.IEntity;

/**
 * @uml.stereotype  label="thing"
 * 
 * A BPEL partnerLinkType represents a relationship between a set of partners.
 * Within this relationship each partner must offer one or more portType
 * interfaces to support bi-directional communications. This interface defines
 * one of those interfaces using its name and the WSDL defined portType to be
 * used.
 * <p>
 * The name of the portType must be unique within the context of partnerLinkType.
 */
public interface IBPELPortType extends IEntity
{
	// No Methods required at this time.
}
