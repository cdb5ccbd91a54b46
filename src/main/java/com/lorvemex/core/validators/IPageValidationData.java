/*
 * Empty marker type that IBrokenRulesValidator accepts as a source of property rules.
 */
package com.lorvemex.core.validators;

public interface IPageValidationData {
}
