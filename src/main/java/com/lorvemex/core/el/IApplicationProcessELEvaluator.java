package com.lorvemex.core.el;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.util.Map;

/**
 * Evaluates EL expressions against the input and output data of an application process.
 */
public interface IApplicationProcessELEvaluator
{
	/**
	 * Resolves the type an expression would produce, without fetching its value.
	 */
	public Class evaluateType(String elExpression) throws Exception;

	public Object evaluate(String elExpression, String expressionType) throws Exception;

	public Object evaluateGet(String elExpression, String expressionType) throws Exception;

	public void evaluateSet(Object value, String elExpression) throws Exception;

	/** Can be used on a variable containing EL (this will strip a leading ? or #) or can be used on a value directly. */
	public Object evaluateVariableOrExpression(String variableNameOrExpression, String expressionType);

	/** Can be used on a variable containing EL (this will strip a leading ? or #) or can be used on a variable name directly. */
	public void setVariableOrExpression(Object value, String variableNameOrExpression);

	/**
	 * Each overload adds further input data visible to expressions; the typed and grouped forms
	 * limit or name what is exposed.
	 */
	public void addInputData(IApplicationProcessData data);

	public void addInputData(Map<String, Object> data);

	public void addInputData(String parameterName, Object data);

	public void addInputData(IApplicationProcessData data, IApplicationProcessDataType[] types);

	public void addInputData(String group, IApplicationProcessData data);

	/**
	 * Binds the data that set expressions write into, restricted to the given types.
	 */
	public void setOutputData(IApplicationProcessData data, IApplicationProcessDataType[] types);

	public IApplicationProcessData getOutputData();

	public IApplicationProcessELContext getContext();
}
