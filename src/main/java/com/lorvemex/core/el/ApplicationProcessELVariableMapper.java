package com.lorvemex.core.el;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.NoApplicationDataElementException;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.ValueExpression;
import javax.el.VariableMapper;

/**
 * Variable scope for expressions with optional delegate mappers; lookup misses are gathered as
 * errors that getErrors reads and clears.
 */
public class ApplicationProcessELVariableMapper extends VariableMapper {

    private static final long serialVersionUID = 1L;
    private Map<String, Object> variables = new HashMap<String, Object>();
    private List<String> errors = null;
    private List<VariableMapper> delegateMappers = null;
    // Count of modifications so calling code
    // can determine whether anything has changed.
    private long modCount;
    private boolean trackModifications = false;

    // *********************************************************************************************
    // Public Methods
    // *********************************************************************************************

    @Override
    public ValueExpression resolveVariable(final String name) {
	Object value = variables.get(name);
	// A key that is present but holds null counts as found, so delegates are not asked and no
	// error is recorded.
	if ((value == null) && !variables.containsKey(name)) {
	    if (delegateMappers != null) {
		for (final VariableMapper delegate : delegateMappers) {
		    value = delegate.resolveVariable(name);
		    if (value != null) {
			break;
		    }
		}
	    }
	    if (value == null) {
		addError("Could not find variable '" + name + "'");
	    }
	}
	if (value instanceof ValueExpression) {
	    return (ValueExpression) value;
	} else if (value != null) {
	    // Plain values are wrapped as literals typed by their runtime class; a null value gives
	    // null.
	    return new ValueExpressionLiteral(value, value.getClass());
	} else {
	    return null;
	}
    }

    public ValueExpression setVariable(final String variable, final ValueExpression expression) {
	// Expressions cannot define variables; the attempt is only recorded as an error and null is
	// returned.
	addError("Set variable is not supported, '" + variable + "'");
	return null;
    }

    // *********************************************************************************************
    // Other public methods
    // *********************************************************************************************

    public void addDelegate(final VariableMapper delegate) {
	if (delegateMappers == null) {
	    delegateMappers = new ArrayList<VariableMapper>();
	}
	delegateMappers.add(delegate);
    }

    public void removeDelegate(final VariableMapper delegate) {
	if (delegateMappers != null) {
	    delegateMappers.remove(delegate);
	}
    }

    /**
     * Returns the object in scope with the passed key.
     * 
     * @param key
     *            The expression we want the value for
     * @return The value, or null if there is none
     */
    public Object get(final String key) {
	final Object obj = variables.get(key);
	if (obj != null) {
	    // Data-backed entries are evaluated when read, so callers get the current value from the
	    // underlying data instead of the wrapper.
	    if (obj instanceof ApplicationProcessValueExpression) {
		return ((ApplicationProcessValueExpression) obj).getValue(null);
	    }
	    return obj;
	}
	return null;
    }

    /**
     * Puts the passed value against the passed key. When modifications are tracked, the previous value for the key is compared with the new one to see if
     * something really has changed.
     * 
     * @param key
     * @param value
     * @return Whether the put counted as a modification
     */
    public boolean put(final String key, final Object value) {
	// Save the previous value for a key and compare it with
	// the one being put in. This allows us to report on whether
	// a change has been made by calling code.
	Object existingValue = variables.put(key, value);
	if(trackModifications) {
		boolean modified = false;
		// A put counts as a change only when the value differs under equals; putting null over
		// null counts as none.
		if (existingValue != null) {
	    	modified = !existingValue.equals(value);
		} else {
	    	modified = value != null;
		}
		if (modified) {
		    modCount++;
		}
		return modified;	        
	} else {
	    // When tracking is off, every put bumps the count and reports a change even if the value
	    // is the same.
	    modCount++;
	    return true;
	}
    }

    /**
     * Puts each entry of the passed map into scope under its short variable name.
     * 
     * @param map
     */
    public void addData(final Map<String, Object> map) {
	for (final Map.Entry<String, Object> entry : map.entrySet()) {
	    final String variableName = ELUtils.getShortVariableName(entry.getKey());
	    put(variableName, entry.getValue());
	}
    }

    /**
     * Puts each attribute of the passed ApplicationProcessData that has a short variable name into scope as an expression backed by that data.
     * 
     * @param data
     */
    public void addData(final IApplicationProcessData data) {
	for (final IApplicationProcessDataType type : data) {
	    final String variableName = type.getShortVariableName();
	    if (StringUtils.notEmpty(variableName)) {
		put(variableName, new ApplicationProcessValueExpression(data, type));
	    }
	}
    }

    /**
     * Puts the given value into scope under the short form of the given variable name.
     * 
     * @param variableName
     * @param data
     */
    public void addData(String variableName, final Object data) {
	variableName = ELUtils.getShortVariableName(variableName);
	put(variableName, data);
    }

    /**
     * Put all the datatypes from the passed outputData so that we can use them in expressions
     * 
     * @param data
     * @param dataTypes
     */
    public void addData(final IApplicationProcessData data, final IApplicationProcessDataType[] dataTypes) {
	// A null type array adds nothing. Unlike the data-only overload, entries are not filtered on
	// an empty short name.
	if (dataTypes != null) {
	    for (int i = 0; i < dataTypes.length; i++) {
		final String variableName = dataTypes[i].getShortVariableName();
		put(variableName, new ApplicationProcessValueExpression(data, dataTypes[i]));
	    }
	}
    }

    /**
     * Put in all the attributes from data putting it in underneath the passed in scope variable name, aka like a map.
     */
    public void addData(final String scope, final IApplicationProcessData data) {
	final Map<String, Object> map = new HashMap<String, Object>();
	for (final IApplicationProcessDataType type : data) {
	    final String variableName = type.getShortVariableName();
	    // Elements that are missing are skipped, so the scope map holds a snapshot of only the
	    // values that exist at this call.
	    if ((variableName != null) && (variableName.length() > 0)) {
		try {
		    map.put(variableName, data.getData(type));
		} catch (NoApplicationDataElementException e1) {
		}
	    }
	}
	put(scope, map);
    }

    public List<String> getErrors() {
	// Hands the list to the caller and resets it, so each error is reported once; null means no
	// errors.
	final List<String> errors = this.errors;
	this.errors = null;
	return errors;
    }

    /**
     * Returns a counter that tells you how many times the contents have changed.
     * 
     * @return The current count.
     */
    public long getModCount() {
        return modCount;
    }

    // *********************************************************************************************
    // Getters/Setters
    // *********************************************************************************************

    public boolean isTrackModifications() {
	return trackModifications;
    }

    public void setTrackModifications(boolean trackModifications) {
	this.trackModifications = trackModifications;
    }

    // *********************************************************************************************
    // Protected methods
    // *********************************************************************************************

    protected Map<String, Object> getVariables() {
	return variables;
    }

    protected void addError(final String error) {
	if (errors == null) {
	    errors = new ArrayList<String>();
	}
	errors.add(error);
    }

}
