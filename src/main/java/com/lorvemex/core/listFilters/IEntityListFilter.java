package com.lorvemex.core.listFilters;

import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;

/**
 * Entity list filter that is designed to be used in conjunction with a 
 * flat list list element.
 * 
 * 
 */
public interface IEntityListFilter extends IClickToPopulateListFilter
{
	/**
	 * Key of the entity the filter selects.
	 */
	public IEntityKey getEntityKey();
	
	/**
	 * Replaces the selected entity key.
	 */
	public void setEntityKey(IEntityKey entityKey);
	
	/**
	 * Gets the list element that holds the list associated with
	 * this field.
	 * @return the associated list element
	 */
	public IKeyedListElement getListElement();
	
	/**
	 * Sets the list element that holds the entity list.
	 * @param listElement the list element associated with this field
	 */
	public void setListElement(
			IKeyedListElement<?> listElement);	
}
