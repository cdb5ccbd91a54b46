package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;

/**
 * Data expressions provide a mechanism by which a data destination in an extension point (input or output) can be directed by Java expressions.
 * 
 */
public interface IApplicationProcessDataExpression extends IEntity, Cloneable
{
	/**
	 * The name of the interface for which the implemented class is associated.
	 */
	public static final String JAVA_INTERFACE_NAME_PROPERTY = "interfaceName";

	/**
	 * Retrieve the variable name if the data the expression should be used for, if one has been assigned.	
	 * 
	 * @return  the variable name, or null if none has been assigned
	 */
	String getName();
	
	
	/**
	 * Assign the variable name of the data that the expression should be used for.
	 * Null or blank values are permitted for the name.
	 * 
	 * @param  name  value to assign to the field
	 */
	void setName(String name);
	
	/**
	 * For java-specific data types, retrieve the interface name of the data represented by the type.	
	 * 
	 * @return  the name of the interface that the data class implements, or null if no interface has been assigned
	 */
	String getJavaInterfaceName();
	
	/**
	 * For java-specific data types, assign the interface name of the data represented by the type.
	 * 
	 * @param  name  name of the interface to assign
	 */
	void setJavaInterfaceName(String name);
	
	/**
	 * Retrieve the Java expression itself, as a string.  The expression may not be Java at all, in
	 * the case of a non-Java expression language such as EL.
	 * 
	 * @return  the expression, or null if one has not been assigned
	 */
	String getExpression();
	
	/**
	 * Assign the Java expression itself, as a string.  The expression may not be Java at all, in
	 * the case of non-Java expression language such as EL.
	 * 
	 * @param _exp  value to assign to the field
	 */
	void setExpression(String _exp);
	
	/**
	 * Create a new copy of the given data expression instance
	 * 
	 * @return clone
	 */
	IApplicationProcessDataExpression clone();
	
	/**
	 * Retrieve the data type of the expression
	 * @return the data type
	 */
	IApplicationProcessDataType getType();
}
