/*
 * Builds a bean graph of one Order with two Lines and evaluates XPath over it with the resolver
 * the factory gives for two nulls. It then evaluates over an AXIOM element with a prefix map.
 * Finally it checks that the W3C_DOM object model and a malformed expression both throw
 * ExpressionResolverException. Line and Order expose only getters, which the bean paths walk as
 * steps.
 */
package com.lorvemex.core.xml.el;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.junit.jupiter.api.Test;

/**
 * XPath resolvers as the factory hands them out: over Java beans (the default, used for unwrapped
 * SOAP response parts) and over AXIOM elements; an object model or expression that can't be used
 * fails with an ExpressionResolverException.
 */
class ExpressionResolverFactoryTest
{
	/**
	 * Its getters make sku and qty the path steps under each entry of lines.
	 */
	public static class Line
	{
		private final String sku;
		private final int qty;

		Line(String sku, int qty)
		{
			this.sku = sku;
			this.qty = qty;
		}

		public String getSku()
		{
			return sku;
		}

		public int getQty()
		{
			return qty;
		}
	}

	public static class Order
	{
		public String getId()
		{
			return "o1";
		}

		/**
		 * Builds a new two-element list on each call, so positions 1 and 2 exist and position 3
		 * does not.
		 */
		public List<Line> getLines()
		{
			return Arrays.asList(new Line("a", 2), new Line("b", 3));
		}
	}

	@Test
	void resolversEvaluateOverBeansAndAxiom() throws Exception
	{
		ExpressionResolverFactory factory = ExpressionResolverFactory.getInstance();
		IExpressionResolver beans = factory.getExpressionResolver(null, null);
		assertEquals("o1", beans.evaluate(new Order(), "id"));
		// XPath positions start at 1, so lines[2] is Line("b", 3). lines[3] lies past the end and
		// gives null rather than an error.
		assertEquals("b", beans.evaluate(new Order(), "lines[2]/sku"));
		assertNull(beans.evaluate(new Order(), "lines[3]/sku"));
		assertEquals(Arrays.asList("a", "b"), beans.select(new Order(), "lines/sku"));
		// sum adds the qty values 2 and 3 and returns the XPath number 5.0 as a Double.
		assertEquals(5.0, beans.evaluate(new Order(), "sum(lines/qty)"));

		IExpressionResolver axiom = factory.getExpressionResolver("urn:ws-ht:sublang:xpath1.0", "AXIOM");
		OMElement order = OMXMLBuilderFactory.createOMBuilder(new StringReader("<o xmlns='urn:o'><line>a</line><line>b</line></o>"))
			.getDocumentElement();
		Map<String, String> prefixes = Collections.singletonMap("p", "urn:o");
		// The document sits in the default namespace urn:o, so the path needs prefix p mapped to
		// it; /p:o/p:line[2] picks the second line, "b".
		assertEquals("b", ((OMElement) axiom.evaluate(order, "/p:o/p:line[2]", prefixes)).getText());
		assertEquals(2, axiom.select(order, "//p:line", prefixes).size());

		assertThrows(ExpressionResolverException.class, () -> factory.getExpressionResolver(null, "W3C_DOM"));
		// The unbalanced brackets make the expression unparseable, and the resolver reports this
		// as ExpressionResolverException.
		assertThrows(ExpressionResolverException.class, () -> beans.evaluate(new Order(), "lines[["));
	}
}
