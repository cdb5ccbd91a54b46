package com.lorvemex.core.listFilters;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Enum containing all currently supported filterTypes in the system
 * 
 */
@XmlType(
    name = "FilterTypes",
    namespace = "http://www.lorvemex.com/core")
@XmlEnum
public enum FilterTypes
{
	/**
	 * The filter enum for the text list filter
	 */
	TEXT_VALUE,
	
	/**
	 * The filter enum for the match text list filter
	 */
	MATCH_TEXT_VALUE,

	/**
	 * The filter enum for the integer list filter 
	 */
	INTEGER_VALUE, 
	
	/**
	 * The filter enum for the long list filter 
	 */
	LONG_VALUE,
	
	/**
	 * The filter enum for the float list filter 
	 */
	FLOAT_VALUE, 
	
	/**
	 * The filter enum for the double list filter
	 */
	DOUBLE_VALUE, 
	
	
	/**
	 * The filter enum for the date list filter
	 */
	DATE_VALUE,
	
	/**
	 * The filter enum for the money lisf filter
	 */
	MONETARY_VALUE, 
	
	/**
	 * The filter enum for the drop down list filter
	 */
	DROP_DOWN_LIST, 
	
	/**
	 * The filter enum for the combined dropdown with operator listi 
	 */
	DROP_DOWN_WITH_OPERATOR_LIST,
	
	/**
	 * The filter enum for the multiple dropdown list filter
	 */
	DROP_DOWN_MULTIPLE_LIST, 
	
	/**
	 * The filter enum for the select one entity list filter
	 */
	SELECT_ONE_ENTITY_LIST,
	
	/**
	 * The filter enum for the not blank filter
	 */
	NOT_BLANK,

	/**
	 * The filter enum for the null value filter.
	 */
	NULL_VALUE,	
	
	/**
	 * The filter enum for the collection filter.
	 */
	COLLECTION, 

	/**
	 * The filter enum for the date time filter
	 */
	DATE_TIME_VALUE,
	/**
     * The filter enum for the period filter
     */
	PERIOD,
	/**
	 * The filter enum for the object filter
	 */
	OBJECT_VALUE
};
