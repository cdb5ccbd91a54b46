package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

import java.util.List;

/**
 * Element representing a container object for a collection of partner links.
 *
 * @uml.stereotype  label="thing"
 */
public interface IBPELPartner extends IBPELExtensibleElements
{
	// Tags
	
	public static final String NAME_PROPERTY = "name";
	
	// methods
	
	/**
	 * Returns the list of partnerLink entities associated with this
	 * partner.
	 * 
	 * @return
	 */
	public List<IBPELPartnerLink> getPartnerLink();

	/**
	 * Return the name of this partner.
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * Set the name of this partner. This value must be unique within the
	 * context for the process.
	 * 
	 * @param name
	 */
	public void setName(String name);
}
