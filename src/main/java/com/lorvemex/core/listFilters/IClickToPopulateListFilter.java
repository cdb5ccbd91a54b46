package com.lorvemex.core.listFilters;

/**
 * This interface allows a filter to be set so that the contained list is 
 * constructed only when the filter is clicked.
 * 
 */
public interface IClickToPopulateListFilter extends ISelectionListFilter
{
	/**
	 * Gets whether or not the filter's list should be constructed only when the
	 * filter is clicked
	 * @return whether or not the filter should be clicked to populate
	 */
	public boolean getClickToPopulate();

	/**
	 * Set whether the list filter should be constructed only when clicked
	 * 
	 * @param clickToPopulate set to true if the filter should be constructed only on click
	 */
    public void setClickToPopulate(boolean clickToPopulate);
}
