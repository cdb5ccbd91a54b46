package com.lorvemex.core.listFilters;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Enum containing the comparison operators available for a <code>AbstractWithOperatorListField</code>
 * filter.
 * 
 */
@XmlType(
    name = "ComparisonOperators",
    namespace = "http://www.lorvemex.com/core")
@XmlEnum
public enum ComparisonOperators
{
	/**
	 * Equals
	 */
	EQUALS,
	/**
	 * Not equals
	 */
	NOT_EQUALS,
	/**
	* Greater than
	*/
	GREATER_THAN,
	/**
	* Less Than
	*/
	LESS_THAN,
	/**
	* Greater than or equals
	*/
	GREATER_THAN_OR_EQUALS,
	/**
	* Less Than or Equals
	*/
	LESS_THAN_OR_EQUALS,
	/**
	 * Starts With for strings
	 */
	STARTS_WITH,
	/**
	 * Matches values containing the filter value; unlike STARTS_WITH and ENDS_WITH the match may
	 * fall anywhere.
	 */
	CONTAINS,
     /**
     * In
     */
    IN,
    /**
     * Not in
     */
    NOT_IN,
    /**
     * Ends with for string where value is at end of the delimiter
     */
    ENDS_WITH,
    /**
     * The analysed equals
     */
    ANALYZED_EQUALS
};
