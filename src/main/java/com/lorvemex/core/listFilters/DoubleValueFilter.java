/*
 * A numeric filter that keeps Double values in the inherited values array and exposes the first
 * one as its single value. When deciding applicability it treats -1.0 as no value. It reports
 * DOUBLE_VALUE and stores a required flag without validation.
 */
package com.lorvemex.core.listFilters;

import com.lorvemex.core.entities.PropertyValidationException;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DoubleValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "DoubleValueFilter", namespace = "http://www.lorvemex.com/core")
public class DoubleValueFilter extends BaseValueFilter implements IListFilter, ISupportsRequiredFilter, Serializable {

	private static final long serialVersionUID = 1L;

	public static final String FILTER_NAME="DoubleValueFilter";

	@XmlElement
	protected boolean valueRequired = false;

	public DoubleValueFilter() {
		super();
	}

	public DoubleValueFilter(String id) {
		super(id);
	}

	public DoubleValueFilter(String id, Double val) {
		super(id, val);
	}

	public DoubleValueFilter(String id, Double[] vals) {
		super(id, vals);
	}

	@Override
	public Double getValue() {
		// Only the first element is returned and any further values are ignored; a null array
		// yields null.
		return this.values != null ? (Double)this.values[0] : null;
	}

	@Override
	public void setValue(Object val) {
		// A non-null value replaces the whole array with a one-element Double array, dropping
		// earlier multiple values; non-Double input such as an Integer throws ClassCastException,
		// and null clears the array.
		this.values = val != null ? new Double[] { (Double)val } : null;
	}

	@Override
	public String getType() {
		return FilterTypes.DOUBLE_VALUE.name();
	}

	@Override
	public boolean isApplicable() {
		if (values == null || values.length == 0) {
			return false;
		} else if (forceApplicable) {
			return true;
		} else {
			// -1.0 counts as unset, so {-1.0} gives false while {0.0} gives true; forceApplicable
			// overrides this check but not an empty or absent array.
			return (values[0] != null) && (((Double)values[0]).doubleValue() != -1.0D);
		}
	}

	public boolean getValueRequired() {
		return valueRequired;
	}

	public void setValueRequired(boolean valueRequired) throws PropertyValidationException {
		this.valueRequired=valueRequired;
	}

}
