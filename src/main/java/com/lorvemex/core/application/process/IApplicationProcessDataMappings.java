package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;

/**
 * Supports mapping source data types to target data types.
 * 
 */
public interface IApplicationProcessDataMappings extends IEntity
{
	/**
	 * Access the mapping definitions
	 * @return  mappings or empty array if there are none
	 */
	IApplicationProcessDataMapping[] getDataMappings();
	
	/**
	 * Sets the complete set of mapping definitions
	 * @param mappings  definitions to set
	 */
	void setDataMappings(IApplicationProcessDataMapping[] mappings);
	
	/**
	 * Retrieve the map that describes how the given target data type should be populated.
	 *
	 * @param dataType target data type
	 * @return data mapping
	 */
	public IApplicationProcessDataMapping getTargetTypeMapping(final IApplicationProcessDataType dataType);
	/**
	 * Retrieve the map that describes how the given target data type should be populated.
	 *
	 * @param typeName target data type name
	 * @return data mapping
	 */
	public IApplicationProcessDataMapping getTargetTypeMapping(final String typeName);
	
	/**
	 * Retrieve all maps that describe how the given source data type should be used.
	 * @param dataType source data type
	 * @return data mappings for the given source data type, or an empty array if no data mappings found.
	 */
	public IApplicationProcessDataMapping[] getSourceTypeMappings(final IApplicationProcessDataType dataType);
	/**
	 * Retrieve all maps that describe how the given source data type should be used.
	 * 
	 * @param typeName source data type name
	 * @return data mappings for the given source data type, or an empty array if no data mappings found.
	 */
	public IApplicationProcessDataMapping[] getSourceTypeMappings(final String typeName);
}
