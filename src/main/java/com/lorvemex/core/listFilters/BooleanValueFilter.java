/*
 * Gives a preset list filter whose options are the two strings "true" and "false". It decides
 * applicability from its first value. A forced filter always applies. Otherwise there must be a
 * first value. If configure supplied an applicable value, that first value must equal it; if not,
 * any non-null first value is enough. On reset the filter re-applies its default value when one is
 * set.
 */
package com.lorvemex.core.listFilters;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BooleanValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "BooleanValueFilter", namespace = "http://www.lorvemex.com/core")
public class BooleanValueFilter extends PresetListFilter {

	private static final long serialVersionUID = 1L;

	public static final String FILTER_NAME = "BooleanValueFilter";

	public static final IApplicationProcessDataType APPLICABLE_VALUE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ApplicableValue", String.class.getName());

	private Object applicableValue = null;

	public BooleanValueFilter() {
		// Set the pre-defined options
		setListOptions(new String[] { "true", "false" });
	}

	/**
	 * The id and value are set before the list options, through the inherited setters. setValue
	 * unpacks a FilterKeyValues into several values and wraps anything else in a one-element
	 * array.
	 */
	public BooleanValueFilter(String id, Object value) {
		setId(id);
		setValue(value);

		// Set the pre-defined options
		setListOptions(new String[] { "true", "false" });
	}

	@Override
	public boolean isApplicable() {
		if (this.forceApplicable) {
			return true;
		}
		if ((values == null) || (values.length == 0)) {
			return false;
		}
		// Matching uses equals, so the types must agree. With applicableValue "true", a first
		// value of "true" applies and "false" does not, and Boolean.TRUE also does not, because
		// String.equals rejects a Boolean.
		if (this.applicableValue != null) {
			return this.applicableValue.equals(values[0]);
		} else {
			return values[0] != null;
		}
	}

	@Override
	public void configure(Map<String, Object> data) {
		super.configure(data);

		if (data.containsKey(APPLICABLE_VALUE_DATA.getName())) {
			// A key present with a null value stores null, which falls back to the non-null check
			// in isApplicable.
			this.applicableValue = data.get(APPLICABLE_VALUE_DATA.getName());
		}
	}

	@Override
	public void reset() {
		// The inherited reset runs first. The default is then pushed through setValue, so
		// value-changed listeners see the restored value. With no default, the values stay as the
		// reset left them.
		super.reset();
		if (getDefaultValue() != null) {
			setValue(getDefaultValue());
		}
	}

}
