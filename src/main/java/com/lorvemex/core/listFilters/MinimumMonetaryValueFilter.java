/*
 * Makes a MonetaryValueFilter act as a lower bound by setting GREATER_THAN_OR_EQUALS after each
 * parent constructor, keeping the parent's Long amount and currency fields.
 */
package com.lorvemex.core.listFilters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MinimumMonetaryValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "MinimumMonetaryValueFilter", namespace = "http://www.lorvemex.com/core")
public class MinimumMonetaryValueFilter extends MonetaryValueFilter {

    private static final long serialVersionUID = 1L;

    public static final String FILTER_NAME = "MinimumMonetaryValueFilter";

    public MinimumMonetaryValueFilter() {
        // Set after super() so this operator is the one held once construction ends.
        super();
        this.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
    }

    public MinimumMonetaryValueFilter(String variableName, Object value) {
        super(variableName, value);
        this.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
    }
}
