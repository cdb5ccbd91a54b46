/*
 * Makes a MonetaryValueFilter act as an upper bound by setting LESS_THAN_OR_EQUALS after each
 * parent constructor, keeping the parent's Long amount and currency fields.
 */
package com.lorvemex.core.listFilters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MaximumMonetaryValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "MaximumMonetaryValueFilter", namespace = "http://www.lorvemex.com/core")
public class MaximumMonetaryValueFilter extends MonetaryValueFilter {

    private static final long serialVersionUID = 1L;

    public static final String FILTER_NAME = "MaximumMonetaryValueFilter";

    public MaximumMonetaryValueFilter() {
        super();
        // Set after super() so this operator is the one held once construction ends.
        this.setComparisonOperator(ComparisonOperators.LESS_THAN_OR_EQUALS);
    }

    public MaximumMonetaryValueFilter(String variableName, Object value) {
        super(variableName, value);
        this.setComparisonOperator(ComparisonOperators.LESS_THAN_OR_EQUALS);
    }
}
