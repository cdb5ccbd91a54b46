/*
 * Checks objects against the field options of their template and returns the broken rules it
 * finds. validate takes the template from an ITemplateable object, unwraps one ITemplateHolder
 * level, gets all field options through TemplateableEntityFunctions, reads each field by
 * reflection and applies the FIXED and MANDATORY rules. The object-based validateProperty checks a
 * supplied value against the template's own field options. The overloads that take validation data
 * only throw.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.BrokenRule;
import com.lorvemex.core.entities.IBrokenRule;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.template.TemplateableEntityFunctions;
import com.lorvemex.core.templates.ITemplate;
import com.lorvemex.core.templates.ITemplateHolder;
import com.lorvemex.core.templates.ITemplateable;
import com.lorvemex.core.templates.TemplateFieldType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleTemplateableBrokenRulesValidator implements IBrokenRulesValidator
{
	/**
	 * Shared by all instances and used only for debug output.
	 */
	private static Logger log = Logger.getLogger(SimpleTemplateableBrokenRulesValidator.class.getName());


	// -----------------------------------------------------------------------
	public List<IBrokenRule> validate(final Object obj)
	{
		IEntity template;
		// validate returns this list, empty when no rule applies, so it never returns null, unlike
		// validateProperty.
		final List<IBrokenRule> brokenRules = new ArrayList<IBrokenRule>();

		if ((obj instanceof ITemplateable))
		{
			template = ((ITemplateable) obj).getTemplate();
			// Only one level of ITemplateHolder is unwrapped.
			if (template instanceof ITemplateHolder)
			{
				template = ((ITemplateHolder) template).getTemplate();
			}
			if (template != null)
			{
				// the cast to ITemplate is necessary to select correct getAllFieldOptions method in TemplateableEntityFunctions
				final Map<String, TemplateFieldType> fieldMap = TemplateableEntityFunctions
						.getAllFieldOptions((ITemplate) template);
				// Each key is used as a field path for reflective lookup, and the rules are added
				// in the map's iteration order.
				for (Map.Entry<String, TemplateFieldType> mapEntry : fieldMap.entrySet())
				{
					brokenRules.addAll(validateSingleField(obj, mapEntry.getKey(), mapEntry.getValue()));
				}
			}
		}

		return brokenRules;
	} // ---------------------------------------------------------------------


	// -----------------------------------------------------------------------
	public List<IBrokenRule> validateProperty(final Object obj, final String propertyName,
			final Object value)
	{
		IEntity template;

		if ((obj instanceof ITemplateable))
		{
			template = ((ITemplateable) obj).getTemplate();
			if (template instanceof ITemplateHolder)
			{
				template = ((ITemplateHolder) template).getTemplate();
			}
			if (template != null)
			{
				// Uses the template's own getFieldOptions and not the getAllFieldOptions helper
				// that validate uses.
				Map<String, TemplateFieldType> fieldMap = ((ITemplate) template).getFieldOptions();

				final TemplateFieldType fieldType = fieldMap.get(propertyName);
				if (fieldType != null)
				{
					// Checks the supplied value instead of reading the field from obj.
					return validateValue(value, propertyName, fieldType);
				}
			}
		}

		// Returns null, not an empty list, when obj is not templateable, has no template, or its
		// template has no option for the property, so callers must check for null.
		return null;
	}
	

	// -----------------------------------------------------------------------
	public List<IBrokenRule> validateProperty(final IPageValidationData format, String propertyName, Object propertyValue)
	{
	  // These validation-data overloads are not supported here and throw for every caller.
	  throw new UnsupportedOperationException();
	} // --------------------------------------------------------------------


  // -----------------------------------------------------------------------
  public List<IBrokenRule> validateProperty(final IFieldValidationDataList formats, String propertyName, Object propertyValue)
  {
    throw new UnsupportedOperationException();
  } // --------------------------------------------------------------------


  // -----------------------------------------------------------------------
  public List<IBrokenRule> validateProperty(final IFieldValidationData format, String propertyName, Object propertyValue)
  {
    throw new UnsupportedOperationException();
  } // --------------------------------------------------------------------
	
	

	// -----------------------------------------------------------------------
	private List<IBrokenRule> validateSingleField(final Object obj, final String fieldName,
			final TemplateFieldType fieldType)
	{
		final List<IBrokenRule> brokenRules = new ArrayList<IBrokenRule>();
		Object value;
		String strippedFieldName;
		// broken rules report only the last part of a dotted field name
		final String[] fieldNameValues = StringUtils.splitString(fieldName, ".");
		// For example, "address.city" is reported as "city", and a name without a dot is reported
		// as it is.
		strippedFieldName = fieldNameValues[fieldNameValues.length - 1];
		try
		{
			// If the lookup fails, the ReflectionException is caught below, the field adds no
			// rules and the other fields are still checked.
			value = ReflectionFunctions.getFieldValue(obj, fieldName);
			switch (fieldType)
			{
				case FIXED:
					// field must not be set
					if (value != null)
					{
						// Any non-null value breaks FIXED, including an empty string.
						brokenRules.add(new BrokenRule("MustNotBeSet", "MUST_NOT_BE_SET", strippedFieldName));
					}
				break;

				case MANDATORY:
					// field must be set
					if (isValueEmpty(value))
					{
						// MANDATORY is broken by null and by a string that StringUtils.isEmpty
						// treats as empty.
						brokenRules.add(new BrokenRule("CannotBeNull", "CANNOT_BE_NULL", strippedFieldName));
					}
				break;

				// All other field types add no rule.
				default:
				break;
			}
		}
		catch (ReflectionException re)
		{
			// The failure is only logged, and only when debug logging is on.
			if (log.isDebugEnabled())
			{
				log.log(Logger.LOG_DEBUG, "Failed to invoke getter.", re);
			}
		}
		return brokenRules;
	} // ---------------------------------------------------------------------

	private List<IBrokenRule> validateValue(final Object value, final String fieldName,
			final TemplateFieldType fieldType)
	{
		final List<IBrokenRule> brokenRules = new ArrayList<IBrokenRule>();
		final String[] fieldNameValues = StringUtils.splitString(fieldName, ".");
		final String strippedFieldName = fieldNameValues[fieldNameValues.length - 1];
		// Applies the same two rules as the switch in validateSingleField; a field type can match
		// at most one branch.
		if (fieldType == TemplateFieldType.FIXED && value != null)
		{
			brokenRules.add(new BrokenRule("MustNotBeSet", "MUST_NOT_BE_SET", strippedFieldName));
		}
		else if (fieldType == TemplateFieldType.MANDATORY && isValueEmpty(value))
		{
			brokenRules.add(new BrokenRule("CannotBeNull", "CANNOT_BE_NULL", strippedFieldName));
		}
		return brokenRules;
	} // ---------------------------------------------------------------------

	private boolean isValueEmpty(Object value)
	{
		// An empty string counts as empty for MANDATORY, yet it is still non-null and so breaks
		// FIXED.
		if (value instanceof String)
		{
			return StringUtils.isEmpty((String) value);
		}
		else
		{
			return value == null;
		}
	} // ---------------------------------------------------------------------
}
