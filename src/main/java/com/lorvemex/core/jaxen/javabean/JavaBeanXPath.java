package com.lorvemex.core.jaxen.javabean;

import org.jaxen.JaxenException;
import org.jaxen.Navigator;

/**
 * Jaxen's JavaBeanXPath evaluated with this package's DocumentNavigator, so attributes and map
 * entries are reached as child elements.
 */
public class JavaBeanXPath
  extends org.jaxen.javabean.JavaBeanXPath
{
	private static final long serialVersionUID = 1L;

	public JavaBeanXPath(String xpathExpr) throws JaxenException
	{
		super(xpathExpr);
	}

	@Override
	public Navigator getNavigator()
	{
		// Every instance shares the one navigator from this package, in place of the one given to
		// the superclass.
		return DocumentNavigator.getInstance();
	}
}
