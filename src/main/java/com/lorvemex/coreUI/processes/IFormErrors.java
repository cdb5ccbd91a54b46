package com.lorvemex.coreUI.processes;

import java.util.List;
import java.util.Map;

/**
 * Validation errors of a submitted form: messages for the form as a whole and messages keyed by
 * field name.
 */
public interface IFormErrors
{
	public void addErrorMessage(String message);

	/**
	 * A field has at most one message in FormErrors; a later one replaces it.
	 */
	public void addFieldError(String fieldName, String message);

	public List<String> getErrorMessages();

	public Map<String, String> getFieldErrors();
}
