/*
 * Makes an IntegerValueFilter act as a lower bound by giving it the GREATER_THAN_OR_EQUALS
 * operator. Every constructor mirrors a parent constructor and then sets that operator. Value
 * handling, including -1 as the unset value, comes unchanged from IntegerValueFilter.
 */
package com.lorvemex.core.listFilters;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MinimumIntegerValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "MinimumIntegerValueFilter", namespace = "http://www.lorvemex.com/core")
public class MinimumIntegerValueFilter extends IntegerValueFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String FILTER_NAME = "MinimumIntegerValueFilter";

    public MinimumIntegerValueFilter() {
        // The operator is set after the parent constructor has run, so GREATER_THAN_OR_EQUALS is
        // what each new instance holds; the other constructors repeat the same step.
        this.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
    }

    public MinimumIntegerValueFilter(String variableName) {
        super(variableName);
        this.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
    }

    public MinimumIntegerValueFilter(String variableName, Integer value) {
        super(variableName, value);
        this.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
    }

    public MinimumIntegerValueFilter(String variableName, Integer[] values) {
        super(variableName, values);
        this.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
    }
}
