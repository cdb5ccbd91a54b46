/*
 * Expresses a test that a variable's value is null: every value getter returns null, whatever the
 * parent holds. No constructor here sets forceApplicable, so isApplicable returns whatever that
 * inherited flag holds. getValues builds one null entry per variable name.
 */
package com.lorvemex.core.listFilters;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a filter to indicate that a particular variable's value is null.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NullValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "NullValueFilter", namespace = "http://www.lorvemex.com/core")
public class NullValueFilter
                extends BaseValueFilter
                implements IListFilter, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String FILTER_NAME = "NullValueFilter";

    public NullValueFilter() {
        super();
    }

    public NullValueFilter(String variableName) {
        super(variableName, null);
    }

    public String getType() {
        return FilterTypes.NULL_VALUE.name();
    }

    public boolean isApplicable() {
        // Applicability ignores the values entirely and depends only on forceApplicable.
        return forceApplicable;
    }

    public Object getPropertyValue(int i) {

        return null;
    }

    public Object getValue() {
        return null;
    }


    public Object[] getValues() {
        // One null per variable name: three names give {null,null,null}; with no names the result
        // is a single null entry.
        String[] names = getVariableNames();
        Object[] values;
        if (names!=null) {
            values = new Object[names.length];
            Arrays.fill(values, null);
        }
        else
            values = new Object[] {null};
        return values;
    }


}
