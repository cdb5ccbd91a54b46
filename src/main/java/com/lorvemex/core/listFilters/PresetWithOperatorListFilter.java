package com.lorvemex.core.listFilters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Presents the AdminUI with an option to filter a list using a list box selected
 * from a pre-defined list of option (i.e. like a drop down list).  This is a Preset List filter
 * but one which also has an extra parameter to specify the operation to use when applying the filter
 * as well as the filter's value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PresetWithOperatorListFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "PresetWithOperatorListFilter", namespace = "http://www.lorvemex.com/core")
public class PresetWithOperatorListFilter
extends PresetListFilter
implements IWithOperatorListFilter
{
    private static final long serialVersionUID = 1L;
    /** The filter name */
    public static final String FILTER_NAME = "PresetWithOperatorListFilter";

    /**
     * This only changes the type reported to the UI, so it offers an operator next to the
     * drop-down value. The options and query value come unchanged from PresetListFilter.
     */
    @Override
    public String getType()
    {
        // FILTER_NAME here hides the parent constant. It does not override it, so code that reads
        // it through a PresetListFilter reference still sees the parent name.
        return FilterTypes.DROP_DOWN_WITH_OPERATOR_LIST.name();
    }
}
