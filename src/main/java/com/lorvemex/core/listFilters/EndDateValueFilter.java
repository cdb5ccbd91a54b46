/*
 * An upper-bound date filter that compares with LESS_THAN_OR_EQUALS. Each single Date it receives,
 * in the constructor or through setValue, first passes through DateUtils.getDayEnd.
 */
package com.lorvemex.core.listFilters;

import com.lorvemex.core.utilities.DateUtils;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndDateValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "EndDateValueFilter", namespace = "http://www.lorvemex.com/core")
public class EndDateValueFilter extends DateValueFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String FILTER_NAME="EndDateValueFilter";

	public EndDateValueFilter() {
		super();
		this.setComparisonOperator(ComparisonOperators.LESS_THAN_OR_EQUALS);
	}
		
	public EndDateValueFilter(String id, Date value) {
	        // The value goes through getDayEnd before the parent stores it, matching what setValue
	        // does for later assignments.
	        super(id, DateUtils.getDayEnd(value));
		this.setComparisonOperator(ComparisonOperators.LESS_THAN_OR_EQUALS);
	}

        public void setValue(Object value) {
                if (value instanceof FilterKeyValues) {
                        // Values taken from a FilterKeyValues are stored unchanged, without the
                        // getDayEnd adjustment a single Date gets.
                        this.values = ((FilterKeyValues)value).getValues();
                }
                else {
        	        if (value instanceof Date) {
        		        value = DateUtils.getDayEnd((Date)value);
		        }
		
                        // Non-Date values, including null, are wrapped as they are in a
                        // one-element array.
                        this.values = new Object[] { value }; 
                }
        }

}
