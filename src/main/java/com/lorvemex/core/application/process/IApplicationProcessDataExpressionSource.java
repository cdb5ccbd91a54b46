package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Provides access to data expressions.
 *  
 */
public interface IApplicationProcessDataExpressionSource
{
	/**
	 * Access (the first) data expression if one exists
	 * @return expression, or null if there is none
	 */
	IApplicationProcessDataExpression getDataExpression();
	
	/**
	 * Access the list of data expressions or an empty array if none
	 * 
	 * @return data expressions
	 */
	IApplicationProcessDataExpression[] getDataExpressions();
	
	/**
	 * Set the complete list of data expressions
	 * 
	 * @param dataExpressions data expressions to set
	 * @throws PropertyValidationException if expressions fail validation
	 */
	void setDataExpressions(IApplicationProcessDataExpression[] dataExpressions) throws PropertyValidationException;
	
	/**
	 * Adds given data expression to the set (if not null).
	 * 
	 * @param expression the expression to add
	 * @throws PropertyValidationException if expression fails validation
	 */
	void addDataExpression(IApplicationProcessDataExpression expression) throws PropertyValidationException;
	
	/**
	 * Removes data expression at given index
	 * 
	 * @param index index of the expression to remove
	 */
	void removeDataExpression(int index);
}
