package com.lorvemex.core.validators;

import com.lorvemex.core.entities.ICloneable;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.io.Serializable;

/**
 * Describes how one field is validated: its type, whether null is allowed, the mask and the
 * validator class.
 */
public interface IFieldValidationData extends IEntity, Serializable, ICloneable {

	/**
	 * Get the 'type' value
	 * @return the 'type' value
	 */
	String getType();

	/**
	 * Set the 'type' value
	 * @param type the value to set
	 * @throws PropertyValidationException
	 */
	void setType(String type) throws PropertyValidationException;

	/**
	 * Set the 'allowNulls' value
	 * @param allowNulls the value to set
	 * @throws PropertyValidationException
	 */
	void setAllowNulls(boolean allowNulls) throws PropertyValidationException;

	/**
	 * Get the 'allowNulls' value
	 * @return the 'allowNulls' value
	 */
	boolean getAllowNulls();

	/**
	 * Gets the value of the 'validationClassname' property
	 * @return the validationClassname
	 */
	String getValidationClassname();

	/**
	 * Sets the value of the 'validationClassname' property.
	 * @param validationClassname the validationClassname to set
	 * @throws PropertyValidationException
	 */
	void setValidationClassname(String validationClassname)
			throws PropertyValidationException;

	/**
	 * Sets the value of the 'inputMask' property.
	 * @param inputMask the inputMask to set
	 * @throws PropertyValidationException
	 */
	void setInputMask(String inputMask) throws PropertyValidationException;

	/**
	 * Gets the value of the 'inputMask' property
	 * @return the inputMask
	 */
	String getInputMask();


	/**
	 * The expression form of allowNulls, evaluated when the fixed flag is not enough.
	 */
	String getAllowNullsExpression();

		   void setAllowNullsExpression(String allowNullsExpression);

}
