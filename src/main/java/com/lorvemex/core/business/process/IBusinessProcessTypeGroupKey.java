/*
 * Declares the composite key of a process type group link, made of a business process type key and
 * a group key; either setter may reject its value with a PropertyValidationException.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.group.IGroupKey;

public interface IBusinessProcessTypeGroupKey extends IEntityKey
{
	public void setBusinessProcessTypeKey(IBusinessProcessTypeKey pt)
	  throws PropertyValidationException;
	public IBusinessProcessTypeKey getBusinessProcessTypeKey();

	public void setGroupKey(IGroupKey gk)
	  throws PropertyValidationException;
	public IGroupKey getGroupKey();

}
