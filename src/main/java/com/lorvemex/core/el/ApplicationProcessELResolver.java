/*
 * A composite EL resolver that links expressions to application process data. Reads on an
 * IApplicationProcessData base are answered by full name or by data type, with a short-name
 * fallback; every other read goes through a fixed chain of standard and custom resolvers. When
 * output data and output types are both set, a top-level assignment is also stored in the output
 * data, converted to the matching type's Java interface name. Type queries for top-level names are
 * answered from the output types. A Long written where a setter rejects it is retried once as an
 * Integer.
 */
package com.lorvemex.core.el;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.NoApplicationDataElementException;
import com.lorvemex.core.utilities.Logger;

import javax.el.ArrayELResolver;
import javax.el.BeanELResolver;
import javax.el.CompositeELResolver;
import javax.el.ELContext;
import javax.el.ELException;
import javax.el.PropertyNotFoundException;
import javax.el.ResourceBundleELResolver;

public class ApplicationProcessELResolver extends CompositeELResolver {

    private IApplicationProcessData outputData;
    private IApplicationProcessDataType[] outputTypes;

    private static Logger logger = Logger
	    .getLogger(ApplicationProcessELResolver.class.getName());

    // *********************************************************************************************
    // Constructors
    // *********************************************************************************************
    protected ApplicationProcessELResolver() {
	super();

	// Order matters: the composite asks its resolvers in the order they are added, and the first
	// one to resolve the property wins, so BeanELResolver comes last as the general fallback.
	add(new ResourceBundleELResolver());
	add(new CustomMapELResolver());
	add(new CustomListELResolver());
	add(new ArrayELResolver());
	add(new ApplicationProcessDataProviderResolver());
	add(new BeanELResolver());
    }

    protected ApplicationProcessELResolver(final IApplicationProcessData outputData, final IApplicationProcessDataType[] outputs) {
	// Builds the standard chain first, so the output-aware constructor only adds the output
	// fields.
	this();
	this.outputData = outputData;
	outputTypes = outputs;
    }

    // *********************************************************************************************
    // Overrides
    // *********************************************************************************************

    @Override
    public void setValue(final ELContext context, final Object base, final Object name, Object value) {
	try {
	    // Applies only to top-level names (null base) and only when both output data and types are
	    // set.
	    if (base == null && (outputData != null && outputTypes != null) && (name instanceof String)) {
		String strName = (String) name;
		if(strName.length() > 0) {
		    // The first letter is lowercased before matching, so "OrderTotal" matches the short
		    // name "orderTotal".
		    strName = strName.substring(0,1).toLowerCase() + strName.substring(1);
		    for (final IApplicationProcessDataType type : outputTypes) {
			if (type.getShortVariableName().equals(strName)) {
			    if(value != null) {
				// The value is converted to the type's Java interface name first, and only the
				// first matching type is written.
				outputData.setData(type, ELUtils.convertType(value, type.getJavaInterfaceName()));	
			    } else {
				outputData.setData(type, null);
			    }
			    break;
			}
		    }
		}
	    }
	} catch (ApplicationProcessException e) {
	    // A failed output write is logged without its cause and does not stop the regular chain
	    // write below.
	    logger.log(Logger.LOG_ERROR, "Failed to set output data for " + name);
	}
	try {
	    // Runs for every assignment, including ones already copied into output data above.
	    super.setValue(context, base, name, value);
	} catch(ELException e)  {
	    // Retried only when a resolver failed with an IllegalArgumentException and the value is a
	    // Long that fits an int: 42L is retried as 42, while 3000000000L rethrows the original
	    // error.
	    if(e.getCause() instanceof IllegalArgumentException && (value instanceof Long)) {
	        if(((Long) value) >= Integer.MIN_VALUE && ((Long) value) <= Integer.MAX_VALUE) {
	            value = Integer.valueOf(((Long) value).intValue());
	            super.setValue(context, base, name, value);
	        } else {
	            throw e;
	        }
	    } else {
	        throw e;
	    }
	}
    }

    protected void setOutputData(final IApplicationProcessData outputData) {
	this.outputData = outputData;
    }

    protected IApplicationProcessData getOutputData() {
	return outputData;
    }

    protected void setOutputTypes(final IApplicationProcessDataType[] outputTypes) {
	this.outputTypes = outputTypes;
    }

    protected IApplicationProcessDataType[] getOutputTypes() {
	return outputTypes;
    }

    @Override
    public Object getValue(final ELContext context, final Object base, final Object property) throws NullPointerException, PropertyNotFoundException, ELException {
	if ((base != null) && (base instanceof IApplicationProcessData)) {
	    final IApplicationProcessData data = (IApplicationProcessData) base;
	    try {
		if (property instanceof String) {
		    // The property is marked resolved before the lookup, so later resolvers are skipped
		    // even if the fallback below is used.
		    context.setPropertyResolved(true);
		    return data.getData((String) property);
		} else if (property instanceof IApplicationProcessDataType) {
		    context.setPropertyResolved(true);
		    return data.getData((IApplicationProcessDataType) property);
		}
	    } catch (final NoApplicationDataElementException e) {
		if (property instanceof String) {
		    try {
			// On a missing element, a String property is tried again as a short name. If that also
			// fails, the original exception is rethrown wrapped as PropertyNotFoundException.
			return data.getDataWithShortName((String) property);
		    } catch (Exception e1) {
		    }
		}
		throw new PropertyNotFoundException(e);
	    }
	}
	// Any other base, or a property that is neither a String nor a data type, goes to the regular
	// chain.
	return super.getValue(context, base, property);
    }

    @Override
    public Class<?> getType(final ELContext context, final Object base, final Object property) {
	if ((base == null) && (outputTypes != null)) {
	    for (IApplicationProcessDataType type : outputTypes) {
		if (type.getShortVariableName().equals(property)) {
		    String name = type.getJavaInterfaceName();
		    try {
			if (name.endsWith("[]")) {
			    // One trailing "[]" is rewritten to the binary array form, so "java.lang.String[]"
			    // becomes "[Ljava.lang.String;", which Class.forName can load.
			    name = "[L" + name.substring(0, name.length() - 2) + ";";
			}
			final Class<?> resolvedType = Class.forName(name);
			context.setPropertyResolved(true);
			return resolvedType;
		    } catch (ClassNotFoundException e) {
			// An unloadable class is logged and the loop goes on, so a later match or the regular
			// chain can still answer.
			logger.log(Logger.LOG_ERROR, "Failed to construct class for application data type: " + type.getName() + " - " + type.getJavaInterfaceName(), e);
		    }
		}
	    }
	}
	return super.getType(context, base, property);
    }

}
