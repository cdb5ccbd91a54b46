package com.lorvemex.core.el;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.packages.FunctionMapperDef;
import com.lorvemex.core.servers.SortDirection;

import javax.el.ELException;
import javax.el.PropertyNotFoundException;

import org.junit.jupiter.api.Test;

/**
 * How the process EL evaluator resolves expressions against process data: short variable names,
 * text with embedded expressions, ${...} variables with the settings as fallback, quoted literals,
 * the %= form, scoped data, assignment to output data, and a missing variable; functions by the
 * prefixes that packages register.
 */
class ApplicationProcessELEvaluatorTest
{
	@Test
	void expressionsResolveAgainstProcessData() throws Exception
	{
		IApplicationProcessData data = new ApplicationProcessData();
		// The data is reached below as "orderTotal", the last segment of the type name with its
		// first letter lower-cased.
		data.setData(new ApplicationProcessDataType("lorvemex.test.OrderTotal", Integer.class), 5);
		ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();
		evaluator.addInputData(data);
		// The same data is registered again under the prefix "bp" for the scoped form used further
		// down.
		evaluator.addInputData("bp", data);

		// A bare expression without #{} is evaluated as such. 5 + 1 = 6, converted to the named
		// type.
		assertEquals(6, evaluator.evaluate("orderTotal + 1", Integer.class.getName()));
		assertEquals("Total: 5", evaluator.evaluate("Total: #{orderTotal}", String.class.getName()));
		// A null type name returns the value as resolved, here the Integer 5.
		assertEquals(5, evaluator.evaluate("#{bp.orderTotal}", null));
		assertEquals(5, evaluator.evaluateVariableOrExpression("${orderTotal}", null));
		assertEquals(6, evaluator.evaluateVariableOrExpression("${orderTotal + 1}", Integer.class.getName()));
		// A ${...} that names no variable is read from the settings (lorvemex.xml).
		assertEquals("DemoDevice", evaluator.evaluateVariableOrExpression("${Service.DeviceType}", null));
		// A quoted literal comes back without its quotes.
		assertEquals("quoted", evaluator.evaluateVariableOrExpression("'quoted'", null));
		// The %= form evaluates the rest: 5 * 2 = 10, converted to Long.
		assertEquals(10L, evaluator.evaluateVariableOrExpression("%=orderTotal * 2", Long.class.getName()));

		IApplicationProcessData output = new ApplicationProcessData();
		evaluator.setOutputData(output, null);
		// Assigning through ${result} creates the entry "result" in the output data, which had no
		// types declared.
		evaluator.setVariableOrExpression(9, "${result}");
		assertEquals(9, output.get("result"));
		evaluator.setOutputData(output, new IApplicationProcessDataType[] { new ApplicationProcessDataType("lorvemex.test.Result", Integer.class) });
		// Once a type whose short name is "result" is declared, the expression's type is that
		// type's class.
		assertEquals(Integer.class, evaluator.evaluateType("#{result}"));

		// A property read on an unknown variable throws rather than yielding null.
		assertThrows(PropertyNotFoundException.class, () -> evaluator.evaluate("#{missing.total}", null));
	}

	@Test
	void functionsResolveByTheRegisteredPrefix() throws Exception
	{
		// As the function mapper registrar does for each mapper a package declares.
		ApplicationProcessFunctionMapper.register(new FunctionMapperDef(null, CoreApplicationProcessFunctionMapper.class.getName()));
		// The null prefix makes the functions callable unprefixed (isEmpty below). "strings" makes
		// the same functions callable as strings:…
		ApplicationProcessFunctionMapper.register(new FunctionMapperDef("strings", CoreApplicationProcessFunctionMapper.class.getName()));
		ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();
		// The empty string makes isEmpty(name) true.
		evaluator.addInputData("name", "");

		assertEquals(true, evaluator.evaluate("#{isEmpty(name)}", null));
		assertEquals("ABC", evaluator.evaluate("#{strings:toUpperCase('abc')}", null));
		// SortDirection's constants have bodies of their own.
		evaluator.addInputData("direction", SortDirection.ASCENDING);
		// Constants with bodies are instances of anonymous subclasses, so their getClass() is not
		// SortDirection. This checks that the enum functions still match them.
		assertEquals(true, evaluator.evaluate("#{enumEquals(direction, 'ASCENDING')}", null));
		assertEquals(1, evaluator.evaluate("#{enumCompare(direction, 'DESCENDING')}", null));
		// A prefix that no package registered fails the evaluation.
		assertThrows(ELException.class, () -> evaluator.evaluate("#{nowhere:toUpperCase('abc')}", null));
	}
}
