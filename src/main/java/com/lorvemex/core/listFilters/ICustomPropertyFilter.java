package com.lorvemex.core.listFilters;

import com.lorvemex.core.database.dataTypes.DataType;

/**
 * this interface allows us to use fields other than Integer, String etc for map data type.
 *
 *
 */
public interface ICustomPropertyFilter
{
	/**
	 * Returns true if the custom property is set else false
	 * @return
	 */
	public boolean isCustomPropertySet ();

	/**
	 * Set the deisred property in the form of a String.
	 * Property name should be in this format `
	 * EAV."<property code>"
	 * @param customProperty
	 */
	public void setCustomProperty(String customProperty);

	/**
	 * Gets the custom property
	 * @return
	 */
	public String getCustomProperty();

	/**
	 * Returns the DataType of this property
	 * @return
	 */
	public DataType getCustomPropertyDataType();

	/**
	 * Sets the DataType of this property
	 * @param dataType
	 */
	public void setCustomPropertyDataType(DataType dataType);
}
