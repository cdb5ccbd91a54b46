package com.lorvemex.core.el;

import javax.el.ELContext;
import javax.el.PropertyNotWritableException;
import javax.el.ValueExpression;

/**
 * A value expression that holds a fixed value rather than an expression to evaluate. It is
 * literal text, so it can be read but never assigned to.
 */
public class ValueExpressionLiteral extends ValueExpression {

    private static final long serialVersionUID = 1L;

    private final Object value;
    private final Class<?> expectedType;

    public ValueExpressionLiteral(final Object value, final Class<?> expectedType) {
	this.value = value;
	this.expectedType = expectedType;
    }

    @Override
    public Object getValue(final ELContext context) {
	// The value is converted to the expected type where it is not already of it.
	if (expectedType != null && context != null && !expectedType.isInstance(value)) {
	    // A null value is never an instance, so it is passed to convertToType too. With no context
	    // or no expected type, the raw value is returned.
	    return context.convertToType(value, expectedType);
	}
	return value;
    }

    @Override
    public void setValue(final ELContext context, final Object value) {
	// With a null value the message shows "null", since getExpressionString returns null then.
	throw new PropertyNotWritableException("Cannot assign to the literal " + getExpressionString());
    }

    @Override
    public boolean isReadOnly(final ELContext context) {
	return true;
    }

    @Override
    public Class<?> getType(final ELContext context) {
	return (value != null) ? value.getClass() : null;
    }

    @Override
    public Class<?> getExpectedType() {
	return expectedType;
    }

    @Override
    public String getExpressionString() {
	return (value != null) ? value.toString() : null;
    }

    @Override
    public boolean isLiteralText() {
	return true;
    }

    @Override
    public boolean equals(final Object obj) {
	if (!(obj instanceof ValueExpressionLiteral)) {
	    return false;
	}
	Object other = ((ValueExpressionLiteral) obj).value;
	// Only the value is compared; two literals with different expected types are equal. hashCode
	// uses the same field, so the two agree.
	return (value == null) ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
	return (value != null) ? value.hashCode() : 0;
    }
}
