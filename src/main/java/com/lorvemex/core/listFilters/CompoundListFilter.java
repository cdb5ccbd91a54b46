/*
 * Groups several list filters into one filter that can stand wherever a single IListFilter is
 * expected, and binds to XML through JAXB field access. Children are added through addFilters and
 * kept in insertion order. Applicability, cache keys, listener registration and saved state are
 * all derived by walking that list in order. The OR/AND flag, the forced-applicable flag, the
 * fuzzy level and a default value are only stored here, while most value, comparison-operator and
 * display accessors throw UnsupportedOperationException. When no id was given, one is generated on
 * first read, and that fixes the identity used in cache keys and toString.
 */
package com.lorvemex.core.listFilters;

import com.lorvemex.core.jaxb.WrappedArrayListAdapter;
import com.lorvemex.core.utilities.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A utility class used to group together list filters.
 * <b>NOTE:</b> most of the methods are unsupported as this filter acts only as a container of other filters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompoundListFilter", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name = "compoundListFilter", namespace="http://www.lorvemex.com/core")
public class CompoundListFilter implements ICompoundListFilter, IListFilter, Serializable {

	private static final long serialVersionUID = 1L;

	/** the filters contained in this compound filter */
	@XmlJavaTypeAdapter(value = WrappedArrayListAdapter.class)
	private List<IListFilter> filters = new ArrayList<IListFilter>();
	
	/** if true then use OR search for list filters else use AND search by default */
	private boolean orFilters = false;

	/** set applicable to true forcibly despite of the actual set of filters */
	@XmlElement
	protected boolean forceApplicable = false;
	
	/** the id of the filter */
	@XmlElement
	private String id = null;

	/** Fuzzy level */
	@XmlElement
	private int fuzzyLevel = 4;
	
	/**
	 * Construct an empty list filter.
	 * 
	 */
	public CompoundListFilter() {
		super();
	}

	/**
	 * Construct an empty list filter with the given id.
	 * 
	 * @param id
	 */
	public CompoundListFilter(String id) {
		// Delegating to this() keeps one construction path; a null id is allowed here and is
		// replaced by a generated one on the first getId call.
		this();
		this.id = id;
	}
	
	/**
	 * Add the given filters to this CompoundListFilter.
	 * 
	 * @param filters
	 * 			the list of filters to add
	 */
	public void addFilters(final List<IListFilter> filters) {
		// A null list is ignored rather than rejected; elements are appended after the existing
		// children in the given order, and duplicates, even the same filter twice, are kept.
		if (filters != null) {
			this.filters.addAll(filters);
		}
	}
	
	
	/**
	 * Add the given filters to this CompoundListFilter.
	 * 
	 * @param filters
	 * 			the list of filters to add
	 */
	public void addFilters(final IListFilter[] filters) {
		if (filters != null) {
			// Arrays.asList only wraps the array for the addAll call, so the children are copied
			// into this filter's own list and later changes to the array do not affect it.
			this.filters.addAll(Arrays.asList(filters));
		}
	}
	
	/**
	 * Returns the live backing list, not a copy, so adding or removing through it changes what
	 * isApplicable, getCacheKey, saveState and the listener methods walk.
	 */
	public List<IListFilter> getFilters() {
		return filters;
	}
	
	/**
	 * Sets the value of orFilters.
	 *
	 * @param orFilters the value to set
	 */
	public void setOrFilters(boolean orFilters) {
		// No method in this class reads this flag when evaluating children; it is only stored for
		// callers, and reset returns it to false (AND).
		this.orFilters = orFilters;
	}

	/**
	 * Returns the value of orFilters.
	 *
	 * @return the orFilters
	 */
	public boolean getOrFilters() {
		return orFilters;
	}
	
	
	public boolean getForceApplicable() {
		return forceApplicable;
	}

	/**
	 * When true, isApplicable returns true even with no children at all, and reset does not clear
	 * it.
	 */
	public void setForceApplicable(boolean applicable) {
		this.forceApplicable = applicable;
	}

	public String getId() {
		// The id is created lazily and stored, so every later call returns the same UUID; calling
		// getCacheKey or toString on an id-less filter therefore assigns one.
		if (id == null) {
			id = StringUtils.getUUID();
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * A compound holds no join id; this getter and its setter always throw
	 * UnsupportedOperationException.
	 */
	public String getJoinId() {
		throw new UnsupportedOperationException();
	}

	public void setJoinId(String joinId) {
		throw new UnsupportedOperationException();
	}

	public boolean isApplicable() {
		// The forced flag short-circuits before any child is asked; otherwise the first child
		// reporting applicable gives true whatever the OR/AND flag, e.g. children answering false
		// then true give true, and an empty list gives false.
		if (forceApplicable) {
			return true;
		}

		for (IListFilter f : filters) {
			if (f.isApplicable()) {
				return true;
			}
		}
		return false;
	}

	public void reset() {
		// Only the children and the combination flag are reset; id, forceApplicable, fuzzyLevel
		// and defaultValue keep their values, and the dropped children are not reset themselves.
		filters.clear();
		orFilters = false;
	}

	public String getCacheKey() {
		// The key is the id followed by each child's key, each prefixed with a pipe, in list
		// order: id c1 with children keyed a and b gives c1|a|b, and no children gives just c1, so
		// reordering children changes the key.
		StringBuilder buffer = new StringBuilder();
		buffer.append(getId());

		for (IListFilter filter : filters) {
			buffer.append("|");
			buffer.append(filter.getCacheKey());
		}
		return buffer.toString();
	}

	/**
	 * Comparison operators belong to individual value filters; every operator accessor here
	 * throws, so generic code must recognise a compound before calling them.
	 */
	public ComparisonOperators[] getComparisonOperators() {
	        throw new UnsupportedOperationException();
	}
	
	public ComparisonOperators getComparisonOperator(int index) {
	        throw new UnsupportedOperationException();
	}
	
	public ComparisonOperators getComparisonOperator() {
	        throw new UnsupportedOperationException();
	}
	
	public void setComparisonOperator(ComparisonOperators comparisonOperator) {
	        throw new UnsupportedOperationException();
	}
	
	public void setComparisonOperators(ComparisonOperators[] comparisonOperators) {
	        throw new UnsupportedOperationException();
	}
	
        public boolean isCaseInsensitive() {
                throw new UnsupportedOperationException();
        }

	public void setCaseInsensitive(boolean isCaseInsensitive) {
	        throw new UnsupportedOperationException();
	}
	
	public String getType() {
	        throw new UnsupportedOperationException();
	}

	/**
	 * Because getValue throws, this raw accessor throws UnsupportedOperationException too, and so
	 * do getRawValues, setRawValue and setRawValues through their delegates.
	 */
	public Object getRawValue() {
		return getValue();
	}
	
	public Object getValue() {
	        throw new UnsupportedOperationException();
	}

	public Object[] getRawValues() {
		return getValues();
	}
	
	public Object[] getValues() {
	        throw new UnsupportedOperationException();
	}
	
	public Object getValueUseAsDeviceDefault() {
	        throw new UnsupportedOperationException();
	}

	public Object getPropertyValue(final int propertyIndex) {
	        throw new UnsupportedOperationException();
	}

	public boolean getIsEqualsToValueUseAsDeviceDefault(final Object valueAsStringForGUI) {
	        throw new UnsupportedOperationException();
	}
	
	public String getMessageId() {
	        throw new UnsupportedOperationException();
	}
	
	public String getMessageBaseName() {
	        throw new UnsupportedOperationException();
	}
	
	public boolean getOrNull() {
	        throw new UnsupportedOperationException();
	}
	
	public boolean getOrProperties() {
	        throw new UnsupportedOperationException();
	}
	
	public String[] getVariableNames() {
	        throw new UnsupportedOperationException();
	}

	public int getWidth() {
	        throw new UnsupportedOperationException();
	}
	
	public boolean getSubmitOnChange() {
		throw new UnsupportedOperationException();
	}

	public boolean getUseValueForAllProperties() {
	        throw new UnsupportedOperationException();
	}

	public void setMessageId(String messageId) {
	        throw new UnsupportedOperationException();
	}
	
	public void setMessageBaseName(String messageBaseName) {
	        throw new UnsupportedOperationException();
	}
	
	public void setOrNull(final boolean orNull) {
	        throw new UnsupportedOperationException();
	}

	public void setOrProperties(final boolean orProperties) {
	        throw new UnsupportedOperationException();
	}
	
	public void setUseValueForAllProperties(final boolean useForAllProperties) {
	        throw new UnsupportedOperationException();
	}
	
	public void setRawValue(final Object value) {
	        setValue(value);
	}


	public void setValue(final Object value) {
		throw new UnsupportedOperationException();
	}

	public void setRawValues(final Object[] values) {
	        setValues(values);
	}

	public void setValues(final Object[] values) {
	        throw new UnsupportedOperationException();
	}

	public void setVariableNames(final String[] VariableNames) {
	        throw new UnsupportedOperationException();
	}
	
	public void setFuzzyLevel(int fuzzyLevel) {
	        // Stored as given with no range check; the default is 4.
	        this.fuzzyLevel = fuzzyLevel;
	}
	
	public int getFuzzyLevel() {
	        return fuzzyLevel;
	}

	public void setWidth(final int width) {
	        throw new UnsupportedOperationException();
	}
	
	public void setSubmitOnChange(final boolean submitOnChange) {
		throw new UnsupportedOperationException();
	}

	public boolean getDisabled() {
	        throw new UnsupportedOperationException();
	}

	public void setDisabled(boolean disabled) {
	        throw new UnsupportedOperationException();
	}

	public boolean isCustomQueryFilter() {
	        // Returns false instead of throwing, so generic code can query it on a compound even
	        // though the setter throws.
	        return false;
	}

        public void setCustomQueryFilter(boolean customQueryFlag) {
                throw new UnsupportedOperationException();
        }

	public boolean getHidden() {
	        throw new UnsupportedOperationException();
	}

	public void setHidden(boolean hidden) {
	        throw new UnsupportedOperationException();
	}

	@Override
	public int hashCode() {
		// Hashes only the raw id field, not getId(), so it never generates an id; a null id gives
		// 31 * 1 + 0 = 31, and identity equality agrees with this since one object has one id.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		return this==obj;
	}
	
        @Override
        public String toString() {
                StringBuilder msg = new StringBuilder();
                // getSimpleName reports the runtime class, so subclasses print their own name; id
                // c1 with children printing a and b yields CompoundListFilter(c1)=[a,b], and no
                // children yields CompoundListFilter(c1)=[].
                msg.append(getClass().getSimpleName()+"("+getId()+")=[");
                for (IListFilter filter : getFilters()) {
                        msg.append(filter+",");
                }
                /* drop the trailing separator */
                if (!getFilters().isEmpty()) {
                        msg.deleteCharAt(msg.length()-1);
                }
                msg.append("]");
                return msg.toString();
        }
        
	public void addValueChangedListener(IValueChangedListener listener) {
		// The listener is forwarded only to the children present now; filters added afterwards do
		// not receive it, so register after adding children.
		for (IListFilter filter : filters) {
			filter.addValueChangedListener(listener);
		}
	}

	public void removeValueChangedListener(IValueChangedListener listener) {
		// Removal also walks only the current children, so a child taken out of the list in
		// between keeps the listener.
		for (IListFilter filter : filters) {
			filter.removeValueChangedListener(listener);
		}
	}

	public Object saveState() {

		// The state is a plain array with one slot per child, in list order, holding whatever each
		// child's saveState returns; the compound's own fields are not included.
		Object[] stateAry = new Object[filters.size()];

		int i = 0;
		for (IListFilter filter : filters) {
			stateAry[i++] = filter.saveState();
		}

		return stateAry;
	}
	
	public void restoreState(Object state) {
		// The state must be an Object[] like the one saveState builds, or the cast throws
		// ClassCastException; entries match children by position, so order must be unchanged,
		// surplus children are left untouched and surplus entries ignored.
		Object[] stateAry = (Object[]) state;

		int i = 0;
		for (IListFilter filter : filters) {
			if (i >= stateAry.length) break;
			filter.restoreState(stateAry[i++]);
		}
	}

	/**
	 * Under field access JAXB binds this field even without an annotation; it is only stored and
	 * returned here.
	 */
	private Object defaultValue;

	public Object getDefaultValue() {
		return this.defaultValue;
	}

	public void setDefaultValue(Object value) {
		this.defaultValue = value;
	}

	/**
	 * Group regions are not supported by a compound; both accessors throw.
	 */
	public Object getGroupRegion() {
		throw new UnsupportedOperationException();
	}

	public void setGroupRegion(Object groupRootValue) {
		throw new UnsupportedOperationException();
	}

}
