package com.lorvemex.core.persistence;

import com.lorvemex.core.utilities.PropertyAccessFunctions;

public class PersistenceUtils {

	/**
	 * Utility method to test the value of a differentiator property
	 * 
	 * @param entity
	 *            Domain object to be tested - presumed to have a getter
	 *            function for the property to be tested.
	 * @param differentiatorProperty
	 *            Name property to be tested
	 * @param differentiatorValue
	 *            Required value of the property on entity
	 * @return true if the string form of the property value equals the
	 *         required value.
	 */
	public static boolean testDifferentiator(Object entity, String differentiatorProperty, String differentiatorValue){
		
		// A null property value becomes the string "null", so it matches a differentiatorValue of
		// "null".
		Object objValue = PropertyAccessFunctions.invokeGetter(entity, differentiatorProperty);

		// The comparison is exact and case-sensitive on the string form of the value.
		return String.valueOf(objValue).equals(differentiatorValue);
	}
}
