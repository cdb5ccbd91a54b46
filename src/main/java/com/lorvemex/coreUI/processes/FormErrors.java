package com.lorvemex.coreUI.processes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps form errors in the order they were added; a later error for the same field replaces the
 * earlier one.
 */
public class FormErrors implements IFormErrors
{
	private final List<String> errorMessages = new ArrayList<String>();

	private final Map<String, String> fieldErrors = new LinkedHashMap<String, String>();

	@Override
	public void addErrorMessage(String message)
	{
		errorMessages.add(message);
	}

	@Override
	public void addFieldError(String fieldName, String message)
	{
		// Replacing a field's message keeps the field's first position, since LinkedHashMap keeps
		// insertion order on re-insert.
		fieldErrors.put(fieldName, message);
	}

	@Override
	public List<String> getErrorMessages()
	{
		// This is the live list, not a copy; changes to it change these errors.
		return errorMessages;
	}

	@Override
	public Map<String, String> getFieldErrors()
	{
		return fieldErrors;
	}
}
