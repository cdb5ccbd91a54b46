package com.lorvemex.core.listFilters;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.utilities.StringUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseValueFilter")
public abstract class BaseValueFilter implements IListFilter, IConfigurableListFilter, ICustomPropertyFilter, Serializable {

	private static final long serialVersionUID = 1L;

	public static final String FILTER_NAME = "BaseValueFilter";
	public static final String SUBMIT_ON_CHANGE = "lorvemex.coreUI.ListSubmitOnChange";

	@XmlElement
	private String id = null;

	@XmlElement
	private String joinId = null;

	/**
	 * Values are transient to JAXB and travel through getSupportValues/setSupportValues instead,
	 * so each element can be wrapped and dates restored.
	 */
	@XmlTransient
	protected Object[] values = null;

	@XmlElement
	protected boolean forceApplicable = false;

	@XmlElement
	protected boolean orColumns = false;

	@XmlElement
	protected ComparisonOperators comparisonOperator = ComparisonOperators.EQUALS;

	@XmlElement
	protected String[] variableNames = null;

	@XmlElement
	private String messageBaseName = null;

	@XmlElement
	private String messageId = null;

	@XmlElement
	private boolean orNull = false;

	@XmlElement
	private ComparisonOperators[] comparisonOperators = null;

	@XmlElement
	private int width = 20;

	@XmlElement
	private boolean useValueForAllProperties = false;

	@XmlElement
	private boolean caseInsensitive = false;

	/**
	 * Not annotated, so with field access JAXB still binds it as a default element.
	 */
	private boolean submitOnChange = true;

	private boolean disabled = false;
	private boolean hidden = false;

	@XmlElement
	private int fuzzyLevel = 4;

	// Flag to indicate the filter is to be used in the custom query
	private boolean customQueryFilter = false;

	@XmlElement
	private String customProperty;

	@XmlElement
	private DataType customPropertyDataType;

	@XmlElement
	private String customSQL;

	@XmlTransient
	private Set<IValueChangedListener> listenerSet = new HashSet<IValueChangedListener>();

	private Object defaultValue;
	
	private Object groupRegion;

	public BaseValueFilter() {
	}

	/**
	 * Values stay null here, which isApplicable implementations treat the same as empty.
	 */
	public BaseValueFilter(String id) {
		this.id = id;
	}

	public BaseValueFilter(String id, Object value) {
		this.id = id;
		this.values = new Object[] { value };
	}

	public BaseValueFilter(String id, Object[] values) {
		this.id = id;
		// A null array becomes a one-element array holding null, so getValue returns null and the
		// length is 1 rather than 0.
		this.values = (values != null) ? values : new Object[] { null };
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Get the type of the filter.
	 * 
	 * @return The filter type.
	 */
	public abstract String getType();

	/**
	 * 
	 * @return The first value or null otherwise.
	 */
	public Object getValue() {
		return ((values != null) && (values.length > 0)) ? values[0] : null;
	}

	/**
	 * 
	 * @param value
	 *            of the filter, a null value may be specified
	 */
	public void setValue(Object value) {
		// A FilterKeyValues spreads into several values; any other object, including null, becomes
		// a single-element array.
		if (value instanceof FilterKeyValues)
			setValues(((FilterKeyValues) value).getValues());
		else
			setValues(new Object[] { value });
	}

	public Object[] getValues() {
		return values;
	}

	/**
	 * 
	 * @param values
	 *            of the filter, null values may be specified. Note that if an array containing a single value is specified that this is identical to calling {@link #setValue(Object)}
	 *            with that value.
	 */
	public void setValues(Object[] values) {

		Object oldValues = this.values;
		this.values = values;

		// Arguments go in as (new, old) but the parameters are named (oldValue, newValue), and
		// valueChanged receives them swapped again, so listeners get the new values first in the
		// third argument.
		notifyFilterChanged("values", values, oldValues);
	}

	protected void notifyFilterChanged(String property, Object oldValue, Object newValue) {
		for (IValueChangedListener listener : listenerSet) {
			listener.valueChanged(this, property, newValue, oldValue);
		}
	}

	/* Raw value accessors delegating to the value accessors */
	public void setRawValue(Object value) {
		setValue(value);
	}

	public Object getRawValue() {
		return getValue();
	}

	public void setRawValues(Object[] values) {
		setValues(values);
	}

	public Object[] getRawValues() {
		return getValues();
	}

	public String[] getVariableNames() {
		return variableNames;
	}

	public void setVariableNames(String[] variableNames) {
		this.variableNames = variableNames;
	}

	/**
	 * An index past the end falls back to the first value only when useValueForAllProperties is
	 * set; e.g. values {"a"} with index 2 gives "a" with the flag, null without it.
	 */
	public Object getPropertyValue(int columnIndex) {
		if ((values == null) || (values.length == 0)) {
			return null;
		}
		if ((columnIndex >= 0) && (columnIndex < values.length)) {
			return values[columnIndex];
		}
		if (useValueForAllProperties) {
			return values[0];
		}
		return null;
	}

	public void setForceApplicable(boolean applicable) {
		this.forceApplicable = applicable;
	}

	public boolean getForceApplicable() {
		return this.forceApplicable;
	}

	public void setOrProperties(boolean orColumns) {
		this.orColumns = orColumns;
	}

	public boolean getOrProperties() {
		return this.orColumns;
	}

	public void setUseValueForAllProperties(boolean useValueForAllProperties) {
		this.useValueForAllProperties = useValueForAllProperties;
	}

	public boolean getUseValueForAllProperties() {
		return useValueForAllProperties;
	}

	public void setCaseInsensitive(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}

	public boolean isCaseInsensitive() {
		return this.caseInsensitive;
	}

	public void setComparisonOperator(ComparisonOperators operator) {
		this.comparisonOperator = operator;
	}

	public ComparisonOperators getComparisonOperator() {
		return this.comparisonOperator;
	}

	/**
	 * Determines whether this filter is applicable in its current state. This is called before the list is actually loaded. By definition non-applicable filters are discarded.
	 * 
	 * @return true if this filter should be used to generate the list; false if it should be ignored
	 */
	public abstract boolean isApplicable();

	/**
	 * simply responsible for performing any cleanup that the filter implies for a reset, for example unselection might not be a concern of the parent, or clearing a field might
	 * be something that only the filter knows that is a concern
	 */
	public void reset() {
		// Clears values directly without setValues, so registered listeners are not notified of a
		// reset.
		this.values = null;
	}

	/**
	 * Each value is wrapped for XML; a null array gives no supportValues element, and
	 * unmarshalling then leaves values untouched.
	 */
	@XmlElement(name = "supportValues")
	private FilterValueSupport[] getSupportValues() {
		if (values == null) {
			return null;
		}
		FilterValueSupport[] supportValues = new FilterValueSupport[values.length];
		for (int i = 0; i < values.length; i++) {
			supportValues[i] = new FilterValueSupport(values[i]);
		}
		return supportValues;
	}

	private void setSupportValues(FilterValueSupport[] supportValues) {
		if (supportValues == null) {
			return;
		}
		Object[] newValues = new Object[supportValues.length];
		for (int i = 0; i < supportValues.length; i++) {
			// Dates come back from XML as XMLGregorianCalendar and are converted to java.util.Date
			// so values keep the type they were written with.
			if (supportValues[i].getValue() instanceof XMLGregorianCalendar) {
				newValues[i] = ((XMLGregorianCalendar) supportValues[i].getValue()).toGregorianCalendar().getTime();
			} else {
				newValues[i] = supportValues[i].getValue();
			}
		}
		this.values = newValues;
	}

	public void setMessageBaseName(String messageBaseName) {
		this.messageBaseName = messageBaseName;
	}

	public String getMessageBaseName() {
		return this.messageBaseName;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setOrNull(boolean orNull) {
		this.orNull = orNull;
	}

	public boolean getOrNull() {
		return this.orNull;
	}

	public void setComparisonOperators(ComparisonOperators[] comparisonOperators) {
		this.comparisonOperators = comparisonOperators;
	}

	/**
	 * The array form wins; a single operator is wrapped as a one-element array, and null is
	 * returned only when both are unset.
	 */
	public ComparisonOperators[] getComparisonOperators() {
		if (this.comparisonOperators != null) {
			return this.comparisonOperators;
		}
		if (this.comparisonOperator != null) {
			return new ComparisonOperators[] { this.comparisonOperator };
		}
		return null;
	}

	/**
	 * When an operator array is set, an out-of-range index gives null rather than falling back to
	 * the single operator.
	 */
	public ComparisonOperators getComparisonOperator(int index) {
		if (this.comparisonOperators != null) {
			if ((index >= 0) && (index < this.comparisonOperators.length)) {
				return this.comparisonOperators[index];
			}
			return null;
		} else {
			return getComparisonOperator();
		}
	}

	public String getJoinId() {
		return this.joinId;
	}

	public void setJoinId(String entityName) {
		this.joinId = entityName;
	}

	public Object getValueUseAsDeviceDefault() {
		return null;
	}

	public boolean getIsEqualsToValueUseAsDeviceDefault(Object obj) {
		if ((getValueUseAsDeviceDefault() == null) || (obj == null)) {
			return false;
		}
		// Compared by string form, so e.g. Integer 5 matches "5".
		return getValueUseAsDeviceDefault().toString().equals(obj.toString());
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean getSubmitOnChange() {
		return this.submitOnChange;
	}

	public void setSubmitOnChange(boolean submitOnChange) {
		this.submitOnChange = submitOnChange;
	}

	public boolean getDisabled() {
		return this.disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean getHidden() {
		return this.hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String toString() {
		StringBuilder msg = new StringBuilder();
		msg.append(getClass().getSimpleName());
		msg.append("(");
		msg.append(getId());
		msg.append(")-");
		msg.append(getComparisonOperator());
		msg.append("-[");
		if (this.values != null) {
			for (Object value : getValues()) {
				msg.append(value);
				msg.append(",");
			}
			// Drop the trailing separator, if any value was appended
			if (msg.charAt(msg.length() - 1) == ',') {
				msg.deleteCharAt(msg.length() - 1);
			}
		}
		msg.append("]");
		return msg.toString();
	}

	@Override
	public String getCacheKey() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(getId());
		if (getValues() != null) {
			// Null values append "null", so {null} and {"null"} give the same key.
			for (Object value : getValues()) {
				buffer.append("|");
				buffer.append(String.valueOf(value));
			}
		}
		// getComparisonOperators returns null only when both operator fields are null, so the else
		// branch then appends "|null".
		ComparisonOperators[] operators = getComparisonOperators();
		if (operators != null) {
			for (ComparisonOperators operator : operators) {
				// We only need to take account of the operator if is isn't the default EQUALS
				// comparison. We want to keep cache keys small.
				if (operator != ComparisonOperators.EQUALS) {
					buffer.append("|");
					buffer.append(String.valueOf(operator));
				}
			}
		} else {
			ComparisonOperators operator = getComparisonOperator();
			if (operator != ComparisonOperators.EQUALS) {
				buffer.append("|");
				buffer.append(String.valueOf(operator));
			}
		}

		return buffer.toString();
	}

	/**
	 * This method sets the fuzzy match level.
	 * 
	 * @param fuzzyLevel
	 *            The fuzzy match level.
	 */
	public void setFuzzyLevel(int fuzzyLevel) {
		this.fuzzyLevel = fuzzyLevel;
	}

	/**
	 * This method retrieves the fuzzy match level.
	 * 
	 * @return The fuzzy match level.
	 */
	public int getFuzzyLevel() {
		return this.fuzzyLevel;
	}

	/**
	 * This method retrieves whether this filter is a custom query filter or not.
	 * 
	 * @return True if this is a custom query filter, false otherwise.
	 */
	public boolean isCustomQueryFilter() {
		return this.customQueryFilter;
	}

	public void setCustomQueryFilter(boolean customQueryFlag) {
		this.customQueryFilter = customQueryFlag;
	}

	public boolean isCustomPropertySet() {
		return !StringUtils.isEmpty(this.customProperty);
	}

	public String getCustomProperty() {
		return this.customProperty;
	}

	public void setCustomProperty(String customProperty) {
		this.customProperty = customProperty;
	}

	public DataType getCustomPropertyDataType() {
		return this.customPropertyDataType;
	}

	public void setCustomPropertyDataType(DataType dataType) {
		this.customPropertyDataType = dataType;
	}

	public boolean isCustomFilter() {
		return !StringUtils.isEmpty(this.customSQL);
	}

	public String getCustomSQL() {
		return this.customSQL;
	}

	public void setCustomSQL(String sql) {
		this.customSQL = sql;
	}

	public void addValueChangedListener(IValueChangedListener listener) {
		listenerSet.add(listener);
	}

	public void removeValueChangedListener(IValueChangedListener listener) {
		listenerSet.remove(listener);
	}

	/**
	 * Save filter state for later restoration.
	 * 
	 * @return state of the filter as an implementation dependant defined object
	 */
	public Object saveState() {
		// Only values and the operators are kept; the array itself is stored, not copied, so later
		// changes to its elements show in the saved state.
		return new Object[] { this.values, this.comparisonOperator, this.comparisonOperators };
	}

	/**
	 * Restore filter state.
	 * 
	 * @param state
	 *            previously returned by a call to {@link #saveState()}
	 */
	public void restoreState(Object state) {
		// State must be the three-element array from saveState, in that order; anything else fails
		// with a ClassCastException or index error.
		Object[] stateAry = (Object[]) state;

		int i = 0;

		this.values = (Object[]) stateAry[i++];
		this.comparisonOperator = (ComparisonOperators) stateAry[i++];
		this.comparisonOperators = (ComparisonOperators[]) stateAry[i++];
	}

	public void configure(Map<String, Object> data) {
		// Currently the only configurable item that applies to all filter types is submit on change
		if (data.containsKey(SUBMIT_ON_CHANGE)) {
			// The entry must be a Boolean; a null value throws on unboxing and a String throws
			// ClassCastException.
			this.setSubmitOnChange((Boolean) data.get(SUBMIT_ON_CHANGE));
		}
	}

	/**
	 * Hashes on id only, which stays consistent with identity equality because equal objects are
	 * the same instance.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		// Never want two filter objects that exist on the server to be the same as each other in a collection, so use exact mechanism here. 
		// To compare for business logic reasons, compare IDs.
		return this == obj;
	}
	
	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	public Object getDefaultValue() {
		return this.defaultValue;
	}

	public Object getGroupRegion() {
		return groupRegion;
	}

	public void setGroupRegion(Object groupRegion) {
		this.groupRegion = groupRegion;
	}

}
