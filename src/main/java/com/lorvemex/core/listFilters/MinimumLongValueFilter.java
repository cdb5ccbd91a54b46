/*
 * Makes a LongValueFilter act as a lower bound by giving it the GREATER_THAN_OR_EQUALS operator.
 * Every constructor mirrors a parent constructor and then sets that operator. Value conversion and
 * the -1 unset value come unchanged from LongValueFilter.
 */
package com.lorvemex.core.listFilters;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MinimumLongValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "MinimumLongValueFilter", namespace = "http://www.lorvemex.com/core")
public class MinimumLongValueFilter extends LongValueFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String FILTER_NAME = "MinimumLongValueFilter";

    public MinimumLongValueFilter() {
        // The operator is set after the parent constructor has run, so GREATER_THAN_OR_EQUALS is
        // what each new instance holds; the other constructors repeat the same step.
        this.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
    }

    public MinimumLongValueFilter(String variableName) {
        super(variableName);
        this.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
    }

    public MinimumLongValueFilter(String variableName, Long value) {
        super(variableName, value);
        this.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
    }

    public MinimumLongValueFilter(String variableName, Long[] values) {
        super(variableName, values);
        this.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
    }

}
