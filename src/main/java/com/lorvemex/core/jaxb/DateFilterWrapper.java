/*
 * Serves as both the XmlAdapter and the type it adapts to. marshal wraps a list filter in a new
 * instance, JAXB writes that instance's one field, and unmarshal takes the filter back out. The
 * element name written depends on the filter's runtime class.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.listFilters.DateValueFilter;
import com.lorvemex.core.listFilters.EndDateValueFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.StartDateValueFilter;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class DateFilterWrapper extends XmlAdapter<DateFilterWrapper, IListFilter> {

    /**
     * JAXB chooses the element name from the filter's runtime class, and this mapping names only
     * these three classes.
     */
    @XmlElements({
        @XmlElement(name = "DateValueFilter", type = DateValueFilter.class),
        @XmlElement(name = "StartDateValueFilter", type = StartDateValueFilter.class),
        @XmlElement(name = "EndDateValueFilter", type = EndDateValueFilter.class)
    })
    private IListFilter filter;

    /**
     * JAXB needs this no-argument constructor both for the adapter and for each wrapper it reads.
     */
    public DateFilterWrapper() {
    }

    public DateFilterWrapper(IListFilter filter) {
        this.filter = filter;
    }

    @Override
    public DateFilterWrapper marshal(IListFilter listFilter) throws Exception {
        return new DateFilterWrapper(listFilter);
    }

    @Override
    public IListFilter unmarshal(DateFilterWrapper wrapper) throws Exception {
        return wrapper.filter;
    }
}
