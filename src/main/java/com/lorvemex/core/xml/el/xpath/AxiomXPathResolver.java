/*
 * Evaluates XPath over AXIOM object trees with AXIOMXPath, and each call builds a fresh XPath
 * whose namespaces and contexts are set through configureXPath.
 */
package com.lorvemex.core.xml.el.xpath;

import com.lorvemex.core.xml.el.ExpressionResolverException;

import java.util.List;
import java.util.Map;

import org.apache.axiom.om.xpath.AXIOMXPath;
import org.jaxen.JaxenException;

public class AxiomXPathResolver extends JaxenXPathResolver 
{
    @Override
    public Object evaluate(Object context, String expression,
            Map<String, String> prefixToNamespaceMap)
            throws ExpressionResolverException 
    {
        try
        {
            Object result = this.createAXIOMXPath(expression, prefixToNamespaceMap).evaluate(context);
            // A one-item node list is unwrapped to that item and an empty list becomes null;
            // longer lists are returned unchanged, so a caller may get a single node, null, a list
            // or a scalar value.
            if (result instanceof List)
            {
                if (((List)result).size() == 1)
                {
                    result = ((List)result).get(0);
                }
                else if (((List)result).size() == 0)
                {
                    result = null;
                }
                else
                {
                    return result;
                }
            }
            return result;
        }
        catch(JaxenException x)
        {
            throw new ExpressionResolverException("Error evaluating '" + expression + "' on " + context, x);
        }
    }

    @Override
    public List<Object> select(Object context, String expression,
            Map<String, String> prefixToNamespaceMap)
            throws ExpressionResolverException 
    {
        try
        {
            // Unlike evaluate, the node list comes back as it is, even when it is empty or holds
            // one item.
            return (List<Object>)this.createAXIOMXPath(expression, prefixToNamespaceMap).selectNodes(context);
        }
        catch(JaxenException x)
        {
            throw new ExpressionResolverException("Error selecting nodes for '" + expression + "' on " + context, x);
        }
    }
    
    protected AXIOMXPath createAXIOMXPath(String expression, Map<String, String> prefixToNamespaceMap) throws JaxenException
    {
        AXIOMXPath xpath = new AXIOMXPath(expression);
        this.configureXPath(xpath, expression, prefixToNamespaceMap);
        return xpath;
    }

}
