package com.lorvemex.core.bpel.partner;

import com.lorvemex.core.entities.IEntity;

import java.util.Iterator;

/**
 * @uml.stereotype  label="thing"
 */
public interface IBPELPartnerLinkType extends IEntity
{
	// Methods
	
	/**
	 * Adds the specified role to the list of roles. This role is added to
	 * the end of the list.
	 * 
	 * @param role - Role to be added to list.
	 */
	public void addRole(IBPELRole role);

	/**
	 * Adds the specified role to the list of roles. This role is added to
	 * the spcied index within the list.
	 * 
	 * @param offset - Position in list.
	 * @param role - Role to be added at position in the list.
	 */
	public void addRole(int offset, IBPELRole role);

	/**
	 * Returns an iterator for the set of roles.
	 * 
	 * @return
	 */
	public Iterator<IBPELRole> getRoleIterator();
}
