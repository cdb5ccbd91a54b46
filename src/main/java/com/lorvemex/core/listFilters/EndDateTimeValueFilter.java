/*
 * An upper-bound date-time filter: its constructors set the operator to LESS_THAN_OR_EQUALS and
 * its type is DATE_TIME_VALUE. Unlike EndDateValueFilter it keeps a given Date exactly as passed,
 * with no getDayEnd adjustment.
 */
package com.lorvemex.core.listFilters;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndDateTimeValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "EndDateTimeValueFilter", namespace = "http://www.lorvemex.com/core")
public class EndDateTimeValueFilter extends DateValueFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String FILTER_NAME="EndDateTimeValueFilter";

	public EndDateTimeValueFilter() {
		super();
		this.setComparisonOperator(ComparisonOperators.LESS_THAN_OR_EQUALS);
	}
		
	public EndDateTimeValueFilter(String id, Date value) {
		super(id, value);
		this.setComparisonOperator(ComparisonOperators.LESS_THAN_OR_EQUALS);
	}

	public String getType() {
	        return FilterTypes.DATE_TIME_VALUE.name();
	}

        public void setValue(Object value) {
                if (value instanceof FilterKeyValues) {
                        // A FilterKeyValues wrapper supplies a whole array at once, so
                        // multi-valued input replaces the values directly.
                        this.values = ((FilterKeyValues)value).getValues();
                }
                else {
        	        if (value instanceof Date) {
        		        value = (Date)value;  
		        }
		
                        // Any other value, including null, is wrapped in a one-element array; null
                        // becomes {null}, which DateValueFilter treats as not applicable unless
                        // forced.
                        this.values = new Object[] { value }; 
                }
        }

}
