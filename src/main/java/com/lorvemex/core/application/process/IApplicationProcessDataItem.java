package com.lorvemex.core.application.process;

/**
 * Describes a data (meta) element
 * 
 * @param <DataType>  class of the item's data
 */
public interface IApplicationProcessDataItem<DataType>
{
	/**
	 * Get the data associated with this item
	 * 
	 * @return  data object
	 */
	DataType getData();
	
	/**
	 * Get the meta-data of the data item
	 * 
	 * @return  meta-data associated with the item.
	 */
	IApplicationProcessDataType getType();
}
