/*
 * Expresses a "not blank" test on one or more variables: every operator getter returns NOT_EQUALS
 * and every value getter returns an empty string, whatever values were passed in. Every
 * constructor sets forceApplicable to true, and isApplicable simply returns that flag. getValues
 * sizes its result to the variable names, so each variable is compared against its own empty
 * string.
 */
package com.lorvemex.core.listFilters;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotBlankTextFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "NotBlankTextFilter", namespace = "http://www.lorvemex.com/core")
public class NotBlankTextFilter
                extends BaseValueFilter
                implements IListFilter, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String FILTER_NAME = "NotBlankTextFilter";

    public NotBlankTextFilter() {
        // Without this, isApplicable would follow the inherited flag, since stored values play no
        // part here.
        forceApplicable = true;
    }

    public NotBlankTextFilter(String variableName) {
        super(variableName);
        forceApplicable = true;
    }

    public NotBlankTextFilter(String variableName,  Object value) {
        super(variableName, value);
        forceApplicable = true;
    }

    public NotBlankTextFilter(String variableName, Object[] values) {
        super(variableName, values);
        forceApplicable = true;
    }

    public String getType() {
        return FilterTypes.NOT_BLANK.name();
    }

    public ComparisonOperators getComparisonOperator() {
        return ComparisonOperators.NOT_EQUALS;
    }

    public ComparisonOperators getComparisonOperator(int i) {
        return ComparisonOperators.NOT_EQUALS;
    }

    public ComparisonOperators[] getComparisonOperators() {
        // Returns a single operator however many variables there are, while getValues returns one
        // entry per variable.
        return new ComparisonOperators[] {ComparisonOperators.NOT_EQUALS};
    }

    public boolean isApplicable() {
        return forceApplicable;
    }

    public Object getPropertyValue(int i) {
        // Every index maps to the empty string, so the values handed to the constructors are never
        // read back.
        return "";
    }

    public Object getValue() {
        return "";
    }

    public Object[] getValues() {
        // One "" per variable name: names {"a","b"} give {"",""}; null names give {""}. A new
        // array is built on each call.
        String[] names = getVariableNames();
        String[] values;
        if (names!=null) {
            values = new String[names.length];
            Arrays.fill(values, "");
        }
        else
            values = new String[] {""};
        return values;
    }


}
