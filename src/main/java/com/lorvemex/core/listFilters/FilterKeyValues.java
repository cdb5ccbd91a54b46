package com.lorvemex.core.listFilters;

import java.util.Objects;

public class FilterKeyValues {

	private Object[] values = null;

	/**
	 * Keeps the caller's array as it is, so later changes to that array show through here.
	 */
	public FilterKeyValues(Object[] values) {
		this.values = values;
	}
	
	public Object[] getValues() {
		return this.values;
	}

	public void setValues(Object[] values) {
		this.values = values;
	}

	/**
	 * Elements are compared one by one, so order matters; a null element equals only a null
	 * element. hashCode is not overridden, so equal instances may hash
	 * differently.
	 */
	@Override
	public boolean equals(Object obj) {
	
		if (obj instanceof FilterKeyValues) {
		
			FilterKeyValues compareFilterKey = (FilterKeyValues)obj;
	
			// Both null counts as equal; exactly one null counts as not equal.
			if (compareFilterKey.getValues() == null && this.values == null) {
				return true;
			}
			else if (compareFilterKey.getValues() == null && this.values != null) {
				return false;
			}
			else if (this.values == null && compareFilterKey.getValues() != null) {
				return false;
			}
		
			if (this.values.length != ((FilterKeyValues)obj).getValues().length) {
				return false;
			}
			
			for (int i=0;i<((FilterKeyValues)obj).getValues().length;i++) {
				
				if (!Objects.equals(((FilterKeyValues)obj).getValues()[i], this.values[i])) {
					return false;
				}
			}
			
			return true;
		}
		
		return false;
	}
}
