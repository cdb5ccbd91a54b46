package com.lorvemex.core.validators;

import com.lorvemex.core.entities.BrokenRule;
import com.lorvemex.core.entities.IBrokenRule;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Provides common base functionality for all standard property validators<br><br>
 *
 */
public abstract class BaseValidator 
{

	/** locally stored defined field validators */
	private HashMap<String,IFieldFormatValidator> fieldValidators = new HashMap<String,IFieldFormatValidator>();

	/** logger instance */
	public static Logger logger = Logger.getLogger(BaseValidator.class.getName());

	/**
	 * validate property annotations and return a list of broken rules
	 * 
	 * @param ants
	 * @param propertyName
	 * @param value
	 * @param forceAllowNulls
	 * @return list of validation errors found
	 */
	protected List<IBrokenRule> validatePropertyAnnotations(
			Annotation[] ants, 
			String propertyName, 
			Object value, 
			boolean forceAllowNulls)
	{
		// Starts empty, so an empty annotation array yields an empty list rather than null.
		List<IBrokenRule> brokenRules = new ArrayList<IBrokenRule>();

		// Each annotation is checked on its own, so one property can report several broken rules,
		// one per failing annotation.
		for (Annotation ant : ants)
		{
			// The whole array is passed along too, so each check can see whether Key or Required
			// sits beside it.
			IBrokenRule rule = validatePropertyAnnotation(ants, ant, propertyName, value, forceAllowNulls);
			if (rule != null)
				brokenRules.add(rule);
		}

		return brokenRules;
	}

	/**
	 * validate a single property annotation
	 * 
	 * @param ants
	 * @param ant
	 * @param propertyName
	 * @param propertyValue
	 * @param forceAllowNull
	 * @return a broken rule if property annotation failed validation, null otherwise
	 */
	protected IBrokenRule validatePropertyAnnotation(
			Annotation[] ants,
			Annotation ant,
			String propertyName,
			Object propertyValue,
			boolean forceAllowNull
	)
	{
		IBrokenRule brokenRule = null;

		IFieldValidationData format = null;
		boolean allowNulls = true;
		boolean key = false;

		//check for Key annotation
		for (Annotation testAnt : ants)
		{
			// The key flag is worked out here but nothing below reads it.
			if (testAnt instanceof Key)
			{
				key = true;
				break;
			}
		}

		// When forceAllowNull is set, Required is ignored and nulls stay allowed for every format
		// check.
		if (!forceAllowNull)
		{
			//determine whether null should be allowed as @Required means allowNulls=false
			for (Annotation testAnt : ants)
			{
				if (testAnt instanceof Required)
				{
					allowNulls = false;
					break;
				}
			}
		}		

		try
		{

			//determine field type and parse corresponding data
			if (ant instanceof ValidateString)
			{
				//create appropriate field validation data to hold the annotation parameters
				format = new StringFieldValidationData(allowNulls, (ValidateString)ant);
			}
			else if (ant instanceof ValidateDate)
			{
				//create appropriate field validation data to hold the annotation parameters
				format = new DateFieldValidationData(allowNulls, (ValidateDate)ant);
			}
			else if (ant instanceof ValidateTime)
			{
				//create appropriate field validation data to hold the annotation parameters
				format = new TimeFieldValidationData(allowNulls, (ValidateTime)ant);
			}
			else if (ant instanceof ValidateDouble)
			{
				//create appropriate field validation data to hold the annotation parameters
				format = new DoubleFieldValidationData(allowNulls, (ValidateDouble)ant);
			}
			else if (ant instanceof ValidateByte)
			{
				//create appropriate field validation data to hold the annotation parameters
				format = new ByteFieldValidationData(allowNulls, (ValidateByte)ant);
			}
			else if (ant instanceof ValidateInteger)
			{
				//create appropriate field validation data to hold the annotation parameters
				format = new IntegerFieldValidationData(allowNulls, (ValidateInteger)ant);
			}
			else if (ant instanceof ValidateLong)
			{
				//create appropriate field validation data to hold the annotation parameters
				format = new LongFieldValidationData(allowNulls, (ValidateLong)ant);
			}
			else if (ant instanceof ValidateFloat)
			{
				//create appropriate field validation data to hold the annotation parameters
				format = new FloatFieldValidationData(allowNulls, (ValidateFloat)ant);
			}
			else if (ant instanceof ValidatePercentageFloat)
			{
				//create appropriate field validation data to hold the annotation parameters
				format = new PercentageFloatFieldValidationData(allowNulls, (ValidatePercentageFloat)ant);
			}
			else if (ant instanceof Required)
			{
				// Only this branch reports a null by itself; the format branches pass allowNulls
				// into their data and leave null handling to the format validator.
				if (propertyValue == null && !allowNulls)
					brokenRule = new BrokenRule("CannotBeNull", "CANNOT_BE_NULL", propertyName);
			}

			//validate the property specific annotations
			if (brokenRule == null && format != null)
			{
				//use format validator to test value to validation data
				IFieldFormatValidator fieldFormatValidator = getFieldFormatValidator(format);
				// getFieldFormatValidator never returns null; it throws when no validator exists,
				// and the catch below turns that into a broken rule.
				brokenRule = fieldFormatValidator.validate(
						propertyName, 
						propertyValue,
						format);
			}

		}
		catch (PropertyValidationException e) 
		{
			// log the detail and report the failure as a broken rule
			logger.log(Logger.LOG_ERROR,"Error validating field: " + propertyName +
					" in object:" + (propertyValue == null ? "null" : propertyValue.getClass().getName()) + 
					" value:" + propertyValue,e);
			// A validation exception is reported as a broken rule for this property, so callers
			// see a failure instead of an exception.
			brokenRule = new BrokenRule(propertyName, e); 
		}

		// Null means this annotation passed or is not one this method knows.
		return brokenRule;
	}

	/**
	 * Validates against validation data the caller has built itself, so no annotations are
	 * involved and forceAllowNull goes unused.
	 */
	protected IBrokenRule validatePropertyFormat( 
			IFieldValidationData format,
			String propertyName, 
			Object propertyValue, 
			boolean forceAllowNull 
	)
	{
		IBrokenRule brokenRule = null;

		try
		{
			//use format validator to test value to validation data
			IFieldFormatValidator fieldFormatValidator = getFieldFormatValidator(format);
			//only validate if validator was found (matching format)
			if (fieldFormatValidator != null)
			{
				brokenRule = fieldFormatValidator.validate(
						propertyName, 
						propertyValue,
						format);
			}
		}
		catch (PropertyValidationException e) 
		{
			// log the detail and report the failure as a broken rule
			logger.log(Logger.LOG_ERROR,
					"Error validator field: " + propertyName + " in object:" + propertyValue,
					e);

			brokenRule = new BrokenRule(propertyName, e); 
		}

		return brokenRule;
	}

	/**
	 * Looks up a validator by the format's type and caches it in this instance, so later lookups
	 * for that type skip the factory.
	 */
	protected IFieldFormatValidator getFieldFormatValidator(IFieldValidationData format) throws PropertyValidationException
	{
		//retrieve cached local validator
		IFieldFormatValidator validator = fieldValidators.get(format.getType());
		// The cache is keyed only by type, so a custom validation class name on a later format of
		// the same type is not looked up again.
		if (validator == null) 
		{
			validator = FieldFormatValidatorFactory.getInstance().getValidatorByType(format);
			// A missing validator is an error here, and nothing is cached, so the next call asks
			// the factory again.
			if (validator == null)
				throw new PropertyValidationException(
						"CouldNotFindValidator",
						"COULD_NOT_FIND_VALIDATOR", 
						new String[]{format.getType()});
			fieldValidators.put(format.getType(), validator);
		}
		return validator;
	}




}
