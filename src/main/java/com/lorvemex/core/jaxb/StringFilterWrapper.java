/*
 * Acts as both the XmlAdapter and the XML value type for list filters. Marshal wraps the filter in
 * a new instance, and unmarshal unwraps it, so a filter property carries a child element naming
 * its concrete class.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.MatchTextValueFilter;
import com.lorvemex.core.listFilters.TextValueFilter;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class StringFilterWrapper extends XmlAdapter<StringFilterWrapper, IListFilter> {
    /**
     * The element name is chosen from the filter's runtime class: TextValueFilter or
     * MatchTextValueFilter.
     */
    @XmlElements({ @XmlElement(name = "TextValueFilter", type = TextValueFilter.class),
            @XmlElement(name = "MatchTextValueFilter", type = MatchTextValueFilter.class) })
    private IListFilter filter;

    /**
     * Needed by JAXB both to create the adapter and to unmarshal the wrapper.
     */
    public StringFilterWrapper() {
    }

    public StringFilterWrapper(IListFilter filter) {
        this.filter = filter;
    }

    @Override
    public StringFilterWrapper marshal(IListFilter v) throws Exception {
        return (new StringFilterWrapper(v));
    }

    @Override
    public IListFilter unmarshal(StringFilterWrapper v) throws Exception {
        return (v.filter);
    }

}
