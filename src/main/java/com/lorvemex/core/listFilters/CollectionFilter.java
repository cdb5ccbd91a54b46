/*
 * Makes a value filter of type COLLECTION tied to a named column. It counts as applicable only
 * when a column name is set and at least one value is held.
 */
package com.lorvemex.core.listFilters;

import com.lorvemex.core.utilities.StringUtils;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CollectionFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "CollectionFilter", namespace = "http://www.lorvemex.com/core")
public class CollectionFilter extends BaseValueFilter implements ICollectionFilter {

	private static final long serialVersionUID = 1L;

	public static final String FILTER_NAME = "CollectionFilter";

	/**
	 * It starts as an empty string, so a new filter is not applicable until a column name is set.
	 */
	private String columnName = "";

	public String getColumnName() {
		return this.columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String getType() {
		return FilterTypes.COLLECTION.name();
	}

	@Override
	public boolean isApplicable() {
		if (StringUtils.isEmpty(this.columnName)) {
			return false;
		}
		// A null or zero-length value array is rejected. A one-element array holding null still
		// passes.
		if ((values == null) || (values.length == 0)) {
			return false;
		}
		return true;
	}
}
