/*
 * A date filter that keeps one or more Date values in the inherited values array, reports its type
 * as DATE_VALUE and carries a required flag that is stored without validation. Applicability looks
 * only at the first value.
 */
package com.lorvemex.core.listFilters;

import com.lorvemex.core.entities.PropertyValidationException;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "DateValueFilter", namespace = "http://www.lorvemex.com/core")
public class DateValueFilter extends BaseValueFilter implements IListFilter, ISupportsRequiredFilter, Serializable {

	private static final long serialVersionUID = 1L;

	public static final String FILTER_NAME="DateValueFilter";	

	@XmlElement
	protected boolean valueRequired = false;
	
	public DateValueFilter() {
		super();
	}

	public DateValueFilter(String id) {
		super(id);
	}

	public DateValueFilter(String id, Date val) {
		super(id, val);
	}

	public DateValueFilter(String id, Date[] vals) {
		super(id, vals);
	}

	public String getType() {
		return FilterTypes.DATE_VALUE.name();
	}

	public boolean isApplicable() {
		// An absent or empty values array makes the filter inapplicable even when forceApplicable
		// is set; otherwise forcing wins, and else only the first element counts, so {null,
		// someDate} is not applicable.
		if (values == null || values.length == 0) {
			return false;
		}
		else if (forceApplicable) {
			return true;
		}
		else {
			return values[0] != null;
		}
	}

	public boolean getValueRequired() {
		return valueRequired;
	}

	public void setValueRequired(boolean valueRequired) throws PropertyValidationException {
		// The declared PropertyValidationException is never thrown here; the flag is just stored.
		this.valueRequired=valueRequired;
	}

}
