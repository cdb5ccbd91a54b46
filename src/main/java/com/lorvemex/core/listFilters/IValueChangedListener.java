package com.lorvemex.core.listFilters;

/**
 * Callback fired when a filter value changes; it receives the owner, the property that changed,
 * and the old and new values.
 */
public interface IValueChangedListener
{
	/**
	 * This method is executed when the value of the filters changes.
	 * 
	 * @param owner the object the raised the event
	 * @param property the property that changed value
	 * @param oldValue the original value
	 * @param newValue the new value
	 */
	public void valueChanged(Object owner, Object property, Object oldValue, Object newValue);
}
