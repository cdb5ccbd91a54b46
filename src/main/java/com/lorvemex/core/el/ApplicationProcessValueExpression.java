/*
 * Wraps one typed element of application process data as an EL value expression. Reads return the
 * element for the expected type. Writes first convert numbers to that type's Java interface and
 * then store them. When the write goes through an ApplicationProcessELContext, the value is also
 * copied into that context's output data for each output type equal to the expected type. Equality
 * compares the current data values, while the hash uses the data object itself.
 */
package com.lorvemex.core.el;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.NoApplicationDataElementException;

import javax.el.ELContext;
import javax.el.PropertyNotWritableException;
import javax.el.ValueExpression;

/**
 * This is used to wrap the input/output elements of the context and provide the getValue() &amp;
 * setValue() calls.
 */
public class ApplicationProcessValueExpression extends ValueExpression
{
    private static final long serialVersionUID = 1L;

    private IApplicationProcessData data;
    /**
     * Selects which element of data is read and written; getValue returns null when it is null,
     * while the other accessors expect it to be set.
     */
    private IApplicationProcessDataType expectedType;

    /**
     * Leaves data and expectedType null, so the instance is usable only after they are supplied by
     * other means.
     */
    public ApplicationProcessValueExpression()
    {
        super();
    }

    public ApplicationProcessValueExpression(IApplicationProcessData data, IApplicationProcessDataType expectedType)
    {
        super();
        this.data = data;
        this.expectedType = expectedType;
    }

    /**
     * @see ValueExpression#getValue(ELContext)
     */
    @Override
    public Object getValue(ELContext context)
    {
        if (expectedType != null)
        {
            try
            {
                // A missing element gives null instead of an exception.
                return data.getData(expectedType);
            }
            catch (NoApplicationDataElementException e)
            {
                // Ignore the error
                return null;
            }
        }
        return null;
    }

    /**
     * @see ValueExpression#setValue(ELContext, Object)
     */
    @Override
    public void setValue(ELContext context, Object value)
    {
        try
        {
            // Numbers are converted to the expected type's Java interface name, for example a Long
            // 5 becomes an Integer 5 when the name is java.lang.Integer; any other value passes
            // unchanged.
            Object obj = ELUtils.convertType(value, expectedType.getJavaInterfaceName());

            data.setData(expectedType, obj);

            // Also set in output if a process
            if (context instanceof ApplicationProcessELContext)
            {
                if (((ApplicationProcessELContext)context).getOutputDataTypes() != null)
                {

                    // The write is mirrored into output data for each matching output type; there
                    // is no break, so every equal entry in the list is set again.
                    for (IApplicationProcessDataType type : ((ApplicationProcessELContext)context).getOutputDataTypes())
                    {
                        if (type.equals(expectedType))
                        {
                            ((ApplicationProcessELContext)context).getOutputData().setData(type,obj );

                        }
                    }
                }
            }
        }
        catch (ApplicationProcessException e)
        {
            // Failures from setData reach the EL caller as PropertyNotWritableException.
            throw new PropertyNotWritableException(e);
        }
    }

    /**
     * @see ValueExpression#isReadOnly(ELContext)
     */
    @Override
    public boolean isReadOnly(ELContext context)
    {
        return false;
    }

    /**
     * @see ValueExpression#getType(ELContext)
     */
    @Override
    public Class<?> getType(ELContext context)
    {
        return this.getExpectedType();
    }

    /**
     * @see ValueExpression#getExpectedType()
     */
    @Override
    public Class<?> getExpectedType()
    {
        // The class is loaded by name with Class.forName; a name that cannot be loaded gives null,
        // the same result as having no name.
        if (expectedType.getJavaInterfaceName() != null)
        {
            Class<?> clazz = null;

            try
            {
                clazz = Class.forName(expectedType.getJavaInterfaceName());
            }
            catch (ClassNotFoundException e)
            {
                // Ignore this
            }

            return clazz;
        }
        else
        {
            return null;
        }
    }

    /**
     * @see ValueExpression#getExpressionString()
     */
    @Override
    public String getExpressionString()
    {
        Object value;

        try
        {
            // The expression string is the current value's toString, the exception message when
            // the element is missing, or null for a null value.
            value = data.getData(expectedType);
        }
        catch (NoApplicationDataElementException e)
        {
            return e.getMessage();
        }

        return (value != null ? value.toString() : null);
    }

    /**
     * @see ValueExpression#equals(Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        return (obj instanceof ApplicationProcessValueExpression && equals((ApplicationProcessValueExpression)obj));
    }

    public boolean equals(ApplicationProcessValueExpression ve)
    {
        if (ve == null)
        {
            return false;
        }

        Object myData;
        try
        {
            myData = this.data.getData(this.expectedType);
        }
        catch (NoApplicationDataElementException e)
        {
            // Ignore the error
            return false;
        }

        Object compareData;
        try
        {
            // Both sides are read with this instance's expectedType, so the other expression's own
            // expectedType is ignored; a missing element on either side makes them unequal.
            compareData = ve.data.getData(this.expectedType);
        }
        catch (NoApplicationDataElementException e)
        {
            // Ignore the error
            return false;
        }

        // The same reference, including both values being null, counts as equal.
        return (myData == compareData ||
            (myData != null && myData.equals(compareData)));

    }

    /**
     * @see ValueExpression#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Only the data object is hashed, not the value read from it.
        return data != null ? data.hashCode() : 0;
    }

    /**
     * @see ValueExpression#isLiteralText()
     */
    @Override
    public boolean isLiteralText()
    {
        return true;
    }
}
