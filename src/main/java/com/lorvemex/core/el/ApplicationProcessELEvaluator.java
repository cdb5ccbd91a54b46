/*
 * Builds and evaluates EL value and method expressions against one ApplicationProcessELContext,
 * which holds the input variables (through its variable mapper) and the output data that
 * assignments write into. createExpression does the routing for every read and write method. It
 * turns a string into one of three things: a String literal; a VariableExpression that reads the
 * mapper directly and writes to output data; or a factory-parsed expression wrapped in
 * ReportingExpression and, when a return type is given, TypeConvertingExpression. Input data must
 * be added through addInputData before an expression that reads it is evaluated. A usable
 * ExpressionFactory must be set at construction, or createExpression throws.
 */
package com.lorvemex.core.el;

import com.lorvemex.core.application.process.ELContext;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.List;
import java.util.Map;

import javax.el.ELException;
import javax.el.ExpressionFactory;
import javax.el.MethodExpression;
import javax.el.PropertyNotFoundException;
import javax.el.PropertyNotWritableException;
import javax.el.ValueExpression;

public class ApplicationProcessELEvaluator implements IApplicationProcessELEvaluator {

    public static final long serialVersionUID = 1L;

    // *********************************************************************************************
    // Member variables
    // *********************************************************************************************

    private ApplicationProcessELContext elContext = null;

    private static Logger logger = Logger
	    .getLogger(ApplicationProcessELEvaluator.class.getName());

    /**
     * Stays null when the default constructor fails to create a factory, and every
     * createExpression call then throws NullPointerException.
     */
    private ExpressionFactory elExpressionFactory = null;

    // *********************************************************************************************
    // Constructors
    // *********************************************************************************************

    public ApplicationProcessELEvaluator() {
	super();
	try {
	    // A failure here is only logged, so the evaluator is still built and the problem surfaces
	    // later, at the first createExpression call.
	    elExpressionFactory = ELContext.makeExpressionFactory(Thread.currentThread().getContextClassLoader());
	} catch (Exception e) {
	    logger.log(Logger.LOG_ERROR, "Failed to create EL Context", e);
	}
	// The context is created whether or not the factory was made, so getContext and the
	// addInputData methods still work without a factory.
	elContext = new ApplicationProcessELContext(this);
    }

    public ApplicationProcessELEvaluator(ExpressionFactory elExpressionFactory) {
	super();
	elContext = new ApplicationProcessELContext(this);
	this.elExpressionFactory = elExpressionFactory;
    }

    public ApplicationProcessELEvaluator(ExpressionFactory elExpressionFactory, IApplicationProcessData inputData, IApplicationProcessData outputData,
	    IApplicationProcessDataType[] outputDataTypes) {
	super();
	// The context is bound to the given output data and types at once, so setVariableOrExpression
	// and evaluateSet can write without a later setOutputData call.
	elContext = new ApplicationProcessELContext(this, inputData, outputData, outputDataTypes);
	this.elExpressionFactory = elExpressionFactory;
    }

    public ApplicationProcessELEvaluator(ApplicationProcessFunctionMapper functionMapper) {
	super();
	// Reuses the factory held by ELContext.getContext() instead of creating a new one; the
	// function mapper goes to the new context.
	elExpressionFactory = ELContext.getContext().getELExpressionFactory();
	elContext = new ApplicationProcessELContext(this, functionMapper);
    }

    // *********************************************************************************************
    // Interface Implementation methods
    // *********************************************************************************************

    public Object evaluate(String expression, String expectedReturnType) throws Exception {
	// The raw string first goes through ELUtils.createELExpression and is then routed by
	// createExpression; evaluateGet does exactly the same.
	return createExpression(ELUtils.createELExpression(expression), expectedReturnType).getValue(elContext);
    }

    public ValueExpression createExpression(final String expression) {
	// A null return type means the result is never wrapped in TypeConvertingExpression, so values
	// come back as the parser produced them.
	return createExpression(expression, null);
    }

    public IApplicationProcessELContext getContext() {
	return elContext;
    }

    /**
     * The checks run in order and the first match wins, so a prefixed or literal form is never
     * parsed by the factory. The expected return type is applied only on the factory path:
     * literals and single-variable lookups ignore it.
     */
    public ValueExpression createExpression(final String expression, final String expectedReturnType) {
	if (elExpressionFactory == null) {
	    throw new NullPointerException("EL Expression Factory must be supplied in Constructor");
	}

	if (expression == null) {
	    throw new NullPointerException("Expression cannot be null");
	}

	// Support expressions with the %= prefix
	if (expression.startsWith("%="))
	    return createExpression(ELUtils.createELExpression(expression.substring(2)), expectedReturnType);

	// A literal keeps its text minus the first and last characters, typed as String.
	if (StringUtils.isStringLiteral(expression)) {
	    return new ValueExpressionLiteral(expression.substring(1, expression.length() - 1), String.class);
	}

	// A whole-string ${...} holding only a variable or setting name is handled as a direct variable
	// lookup instead of going through the EL factory, so it can also be assigned to output data.
	if (expression.matches("\\$\\{[^\\s${}()\\[\\]+*/%<>=!?&|,'\"]+\\}")) {
	    // For example "${order.total}" matches, since dots are allowed, and becomes a lookup of
	    // "order.total"; "${a + b}" contains a space and '+', so it falls through to the factory.
	    return new VariableExpression(expression);
	}

	if (ELUtils.isExpression(expression) || (expression.startsWith("${") && expression.endsWith("}"))) {
	    // Placeholders are resolved before parsing, so the factory sees the substituted text.
	    final String expressionFinal = StringUtils.resolvePlaceholders(expression);
	    // Object.class is passed so the factory applies no coercion of its own; any conversion is
	    // done by the TypeConvertingExpression wrapper.
	    ValueExpression fromExpr = elExpressionFactory.createValueExpression(elContext, expressionFinal, Object.class);
	    // ReportingExpression is the inner wrapper, so its error logging runs around the raw
	    // evaluation, and conversion happens afterwards, outside it.
	    fromExpr = new ReportingExpression(fromExpr);
	    if (expectedReturnType != null) {
		fromExpr = new TypeConvertingExpression(fromExpr, expectedReturnType);
	    }
	    return fromExpr;
	} else {
	    // Text that is not an expression, such as "hello", comes back unchanged as a String
	    // literal.
	    return new ValueExpressionLiteral(expression, String.class);
	}
    }

    public MethodExpression createMethodExpression(String expression, Class<?> expectedReturnType, Class<?>[] argumentTypes) {
	expression = StringUtils.resolvePlaceholders(expression);
	// No routing or wrapping here: the resolved string goes straight to the factory with the
	// caller's return and argument types.
	return elExpressionFactory.createMethodExpression(elContext, expression, expectedReturnType, argumentTypes);
    }

    public Object evaluateGet(String expression, String expectedReturnType) throws Exception {
	return createExpression(ELUtils.createELExpression(expression), expectedReturnType).getValue(elContext);
    }

    public void evaluateSet(Object value, String expression) throws Exception {
	// Created without a return type, so the value is written as given. For a single-variable form
	// the write lands in the output data, not in the input variables.
	createExpression(ELUtils.createELExpression(expression)).setValue(elContext, value);
    }

    public void addInputData(final IApplicationProcessData inputData) {
	// Each addInputData overload stores into the context's variable mapper, which is where
	// VariableExpression reads values from.
	elContext.getApplicationProcessVariableMapper().addData(inputData);
    }

    public void addInputData(final Map<String, Object> map) {
	elContext.getApplicationProcessVariableMapper().addData(map);
    }

    public void addInputData(final String variableName, final Object data) {
	elContext.getApplicationProcessVariableMapper().addData(variableName, data);
    }

    public void addInputData(final IApplicationProcessData data, final IApplicationProcessDataType[] dataTypes) {
	elContext.getApplicationProcessVariableMapper().addData(data, dataTypes);
    }

    public void addInputData(final String scope, final IApplicationProcessData data) {
	elContext.getApplicationProcessVariableMapper().addData(scope, data);
    }

    public void setOutputData(final IApplicationProcessData outputData, final IApplicationProcessDataType[] outputTypes) {
	// Sets the target that VariableExpression.setValue reads back through the context's variable
	// resolver.
	elContext.setOutputData(outputData, outputTypes);
    }

    // *********************************************************************************************
    // Other public methods
    // *********************************************************************************************

    public IApplicationProcessData getOutputData() {
	return elContext.getOutputData();
    }

    public Object evaluateVariableOrExpression(final String input, final String expectedReturnType) {
	// Any input that StringUtils.isEmpty accepts is returned unchanged, without calling
	// createExpression.
	if (StringUtils.isEmpty(input)) {
	    return input;
	}
	// Unlike evaluate, the input is not passed through ELUtils.createELExpression, so plain text
	// such as "abc" evaluates to "abc".
	return createExpression(input, expectedReturnType).getValue(elContext);
    }

    public void setVariableOrExpression(final Object value, final String expression) {
	final ValueExpression expr = createExpression(expression);
	// Plain text has no target, so assigning to it does nothing; for example, setting "abc" is
	// silently skipped.
	if (!expr.isLiteralText()) {
	    expr.setValue(elContext, value);
	}
    }

    public Class<?> evaluateType(String expression) throws Exception {
	// For a single-variable form this is the runtime class of the variable's current value, or
	// Object.class when the variable is unset.
	return createExpression(expression).getType(elContext);
    }

    // *********************************************************************************************
    // Protected and private methods
    // *********************************************************************************************

    protected ApplicationProcessELVariableMapper getInputDataMapper() {
	return elContext.getApplicationProcessVariableMapper();
    }

    /**
     * Matches only on the full type name; both callers pass a non-null array.
     */
    private boolean checkType(final String typeName, final IApplicationProcessDataType[] dataTypes) {
	for (final IApplicationProcessDataType type : dataTypes) {
	    if (type.getName().equals(typeName))
		return true;
	}
	return false;
    }

    /**
     * Errors are joined with "; " (["a","b"] gives "a; b") and only logged at debug level, so an
     * evaluation never fails because of them.
     */
    private void checkErrors() {
	final List<String> errors = elContext.getErrors();
	if (errors != null) {
	    String all = "";
	    for (int i = 0; i < errors.size(); i++) {
		if (i > 0)
		    all += "; ";
		all += errors.get(i);
	    }
	    if (logger.isDebugEnabled())
		logger.log(Logger.LOG_DEBUG, all);
	}
    }

    // *********************************************************************************************
    // Private Classes
    // *********************************************************************************************

    @SuppressWarnings("synthetic-access")
    private class VariableExpression extends ValueExpression {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the variable name without the ${ } wrapper.
	 */
	private String expression;

	public VariableExpression(final String expression) {
	    // "${x}" (length 4) becomes "x"; "${}" has length 3 and is kept as it is.
	    if (expression.startsWith("${") && expression.length() > 3) {
		this.expression = expression.substring(2, expression.length() - 1);
	    } else {
		this.expression = expression;
	    }
	}

	@Override
	public String getExpressionString() {
	    return expression;
	}

	@Override
	public boolean isLiteralText() {
	    return false;
	}

	@Override
	public Class<?> getExpectedType() {
	    // The type follows the current value in the mapper, looked up by short name, so it can
	    // change as input data changes.
	    final String shortVariableName = ELUtils.getShortVariableName(expression);
	    final Object value = getInputDataMapper().get(shortVariableName);
	    if (value != null) {
		return value.getClass();
	    }
	    return Object.class;
	}

	@Override
	public Class<?> getType(final javax.el.ELContext context) throws NullPointerException, PropertyNotFoundException, ELException {
	    return getExpectedType();
	}

	@Override
	public boolean isReadOnly(final javax.el.ELContext context) throws NullPointerException, PropertyNotFoundException, ELException {
	    // Never read-only, because writes go to the output data, not to the input variables.
	    return false;
	}

	@Override
	public Object getValue(final javax.el.ELContext context) throws NullPointerException, PropertyNotFoundException, ELException {
	    final String shortVariableName = ELUtils.getShortVariableName(expression);
	    // The mapper's get unwraps ApplicationProcessValueExpression entries, so data-backed
	    // variables return their current data value.
	    Object value = getInputDataMapper().get(shortVariableName);
	    if (value == null) {
		// Fall back to resolving the variable as a placeholder
		value = StringUtils.resolveSinglePlaceholder("${" +expression + "}");
	    }
	    return value;
	}

	@Override
	public void setValue(final javax.el.ELContext context, final Object value) throws NullPointerException, PropertyNotFoundException, PropertyNotWritableException,
		ELException {
	    // Both values come from the context's variable resolver, so they reflect the latest
	    // setOutputData call.
	    final IApplicationProcessDataType[] outputTypes = elContext.getApplicationProcessVariableResolver().getOutputTypes();
	    final IApplicationProcessData outputValues = elContext.getApplicationProcessVariableResolver().getOutputData();
	    final String variableName = expression;
	    // With no output types there is nothing to match against, so the value is stored under the
	    // name exactly as written.
	    if (outputTypes == null) {
		outputValues.put(variableName, value);
	    } else if (checkType(variableName, outputTypes)) {
		outputValues.put(variableName, value);
	    } else {
		// Try short name
		final String shortVariableName = ELUtils.getShortVariableName(expression);
		for (final IApplicationProcessDataType type : outputTypes) {
		    final String mapValueShortName = type.getShortVariableName();
		    if (shortVariableName.equals(mapValueShortName)) {
			outputValues.put(type.getName(), value);
			break;
		    }
		}
	    }
	}

	@Override
	public boolean equals(final Object obj) {
	    if (obj.getClass() != this.getClass()) {
		return false;
	    }
	    final VariableExpression other = (VariableExpression) obj;
	    return other.expression.equals(expression);
	}

	@Override
	public int hashCode() {
	    return expression.hashCode();
	}

    }

    /**
     * Passes every call through to the wrapped expression and adds error collection around reads
     * and writes.
     */
    @SuppressWarnings("synthetic-access")
    private class ReportingExpression extends ValueExpression {

	private static final long serialVersionUID = 1L;
	private ValueExpression expression;

	public ReportingExpression(final ValueExpression expression) {
	    this.expression = expression;
	}

	@Override
	public String getExpressionString() {
	    return expression.getExpressionString();
	}

	@Override
	public boolean isLiteralText() {
	    return expression.isLiteralText();
	}

	@Override
	public Class<?> getExpectedType() {
	    return expression.getExpectedType();
	}

	@Override
	public Class<?> getType(final javax.el.ELContext context) throws NullPointerException, PropertyNotFoundException, ELException {
	    return expression.getType(context);
	}

	@Override
	public boolean isReadOnly(final javax.el.ELContext context) throws NullPointerException, PropertyNotFoundException, ELException {
	    return expression.isReadOnly(context);
	}

	@Override
	public Object getValue(final javax.el.ELContext context) throws NullPointerException, PropertyNotFoundException, ELException {
	    // The result is discarded; the call is made before evaluating for its effect on the error
	    // list (the mapper's getErrors, for example, returns and clears it), so checkErrors sees
	    // the errors of this evaluation.
	    elContext.getErrors();
	    try {
		return expression.getValue(context);
	    } finally {
		// Runs in finally, so the collected errors are logged even when evaluation throws.
		checkErrors();
	    }
	}

	@Override
	public void setValue(final javax.el.ELContext context, final Object value) throws NullPointerException, PropertyNotFoundException, PropertyNotWritableException,
		ELException {
	    elContext.getErrors();
	    try {
		expression.setValue(context, value);
	    } finally {
		checkErrors();
	    }
	}

	@Override
	public boolean equals(final Object obj) {
	    if (obj.getClass() != this.getClass()) {
		return false;
	    }
	    final ReportingExpression other = (ReportingExpression) obj;
	    return other.expression.equals(expression);
	}

	@Override
	public int hashCode() {
	    return expression.hashCode();
	}
    }

    /**
     * The outermost wrapper; it converts values on reads only.
     */
    @SuppressWarnings("synthetic-access")
    private class TypeConvertingExpression extends ValueExpression {

	private static final long serialVersionUID = 1L;
	private ValueExpression expression;
	private String expectedType;

	public TypeConvertingExpression(final ValueExpression expression, final String expectedType) {
	    this.expression = expression;
	    this.expectedType = expectedType;
	}

	@Override
	public String getExpressionString() {
	    return expression.getExpressionString();
	}

	@Override
	public boolean isLiteralText() {
	    return expression.isLiteralText();
	}

	@Override
	public Class<?> getExpectedType() {
	    try {
		// A type name that Class.forName cannot load is reported as Object.class instead of
		// failing.
		return Class.forName(expectedType);
	    } catch (final Exception ex) {
		return Object.class;
	    }
	}

	@Override
	public Class<?> getType(final javax.el.ELContext context) throws NullPointerException, PropertyNotFoundException, ELException {
	    return expression.getType(context);
	}

	@Override
	public boolean isReadOnly(final javax.el.ELContext context) throws NullPointerException, PropertyNotFoundException, ELException {
	    return expression.isReadOnly(context);
	}

	@Override
	public Object getValue(final javax.el.ELContext context) throws NullPointerException, PropertyNotFoundException, ELException {
	    Object value = expression.getValue(context);
	    // Conversion is applied after the wrapped expression returns, using the type name given at
	    // creation.
	    value = ELUtils.convertType(value, expectedType);
	    return value;
	}

	@Override
	public void setValue(final javax.el.ELContext context, final Object value) throws NullPointerException, PropertyNotFoundException, PropertyNotWritableException,
		ELException {
	    // Writes pass through unconverted; conversion is one-way.
	    expression.setValue(context, value);
	}

	@Override
	public boolean equals(final Object obj) {
	    if (obj.getClass() != this.getClass()) {
		return false;
	    }
	    final TypeConvertingExpression other = (TypeConvertingExpression) obj;
	    // Equality also needs the same target type name. hashCode uses only the wrapped
	    // expression, which equal objects always share.
	    return other.expression.equals(expression)
		    && (expectedType == null ? other.expectedType == null : expectedType.equals(other.expectedType));
	}

	@Override
	public int hashCode() {
	    return expression.hashCode();
	}
    }

}
