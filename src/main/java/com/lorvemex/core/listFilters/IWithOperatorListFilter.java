package com.lorvemex.core.listFilters;

/**
 * Empty interface used in conjunction with a field that contains a built in 
 * combo box and text box pair. The interface does not require the extension
 * point since the filter value is built amalgamation of the two fields.
 * 
 *
 */
public interface IWithOperatorListFilter
{

}
