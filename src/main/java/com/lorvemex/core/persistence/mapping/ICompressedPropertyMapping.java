/*
 * Adds compression settings to a property mapping: whether the property is compressed, a
 * compression threshold, and two flags for storing compressed data in a separate column or
 * compressing another column.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.PropertyValidationException;

public interface ICompressedPropertyMapping extends IPropertyMapping {

	boolean getIsCompressedProperty();
	
	void setIsCompressedProperty(boolean value) throws PropertyValidationException;
	
	int getCompressionThreshold();
	
	void setCompressionThreshold(int value) throws PropertyValidationException;
	
	boolean getCompressInSeparateColumn();
	
	void setCompressInSeparateColumn(boolean value) throws PropertyValidationException;
	
	void setCompressionOfAnotherColumn(boolean value) throws PropertyValidationException;
	
	boolean getCompressionOfAnotherColumn();
}
