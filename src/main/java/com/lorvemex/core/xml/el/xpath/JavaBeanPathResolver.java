/*
 * Evaluates XPath over plain Java objects by navigating bean properties through a JavaBeanXPath
 * built for each call and configured by configureXPath. Navigated objects come back wrapped in
 * Element, so both methods unwrap those wrappers and return the underlying objects.
 */
package com.lorvemex.core.xml.el.xpath;

import com.lorvemex.core.xml.el.ExpressionResolverException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jaxen.JaxenException;
import org.jaxen.javabean.Element;
import org.jaxen.javabean.JavaBeanXPath;

public class JavaBeanPathResolver extends JaxenXPathResolver
{
    @Override
    public Object evaluate(Object context, String expression, Map<String, String> prefixToNamespaceMap)
            throws ExpressionResolverException
    {
        try
        {
            Object result = this.createJavaBeanXPath(expression, prefixToNamespaceMap).evaluate(context);
            // A one-item list collapses to that item and an empty list becomes null; a list of two
            // or more stays a list, and its items are left wrapped.
            if (result instanceof List)
            {
                if (((List) result).size() == 1)
                {
                    result = ((List) result).get(0);
                }
                else if (((List) result).size() == 0)
                {
                    result = null;
                }
            }
            // Unwraps a single Element result, including one just taken from a one-item list, to
            // its underlying object.
            if(result instanceof Element)
            {
                return ((Element)result).getObject();
            }
            return result;
        }
        catch (JaxenException x)
        {
            throw new ExpressionResolverException("Error evaluating '" + expression + "' on " + context, x);
        }
    }

    @Override
    public List<Object> select(Object context, String expression, Map<String, String> prefixToNamespaceMap)
            throws ExpressionResolverException
    {
        try
        {
            List<?> result = this.createJavaBeanXPath(expression, prefixToNamespaceMap).selectNodes(
                    context);
            
            // A null from selectNodes is passed through rather than turned into an empty list.
            if(result == null)
            {
                return null;
            }
            
            /* Deal with the wrapped objects */
            List<Object> modifiedResult = new ArrayList<Object>();
            
            // Each Element is replaced by its object and every other item is copied unchanged,
            // keeping the original order.
            for(Object resultObj : result)
            {
                if(resultObj instanceof Element)
                {
                    modifiedResult.add(((Element)resultObj).getObject());
                }
                else
                {
                    modifiedResult.add(resultObj);
                }
            }
            
            return modifiedResult;
        }
        catch (JaxenException x)
        {
            throw new ExpressionResolverException("Error selecting nodes for '" + expression + "' on " + context, x);
        }
    }

    protected JavaBeanXPath createJavaBeanXPath(String expression, Map<String, String> prefixToNamespaceMap)
            throws JaxenException
    {
        // Builds the com.lorvemex subclass, not Jaxen's own JavaBeanXPath.
        JavaBeanXPath xpath = new com.lorvemex.core.jaxen.javabean.JavaBeanXPath(expression);
        // Namespaces come from the given map or, when it is null, from the instance prefix map.
        this.configureXPath(xpath, expression, prefixToNamespaceMap);
        return xpath;
    }

}
