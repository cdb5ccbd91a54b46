package com.lorvemex.core.xml.el.xpath;

import com.lorvemex.core.xml.el.ExpressionResolver;

import java.util.Map;

import org.jaxen.FunctionContext;
import org.jaxen.JaxenException;
import org.jaxen.VariableContext;
import org.jaxen.XPath;

/**
 * Base class that applies the prefix map and the function and variable contexts to Jaxen XPath
 * objects.
 */
public abstract class JaxenXPathResolver extends ExpressionResolver 
{
    /**
     * Configures an XPath object for evaluation. If
     * a <code>prefixToNamespaceMap</code> is supplied (It can be <code>null</code>) then
     * this is used to configure the XPath namespace mappings. Otherwise the <code>prefixMap</code>
     * set on this instance will be used instead (If any).
     * 
     * Additionally any FunctionContext or VariableContext object that may be set on this instance will be
     * injected into the XPath object.
     * 
     * @param xpath
     *      An XPath object to be configured for evaluation.
     * @param expression
     *      The xpath expression that will be applied.
     * @param prefixToNamespaceMap
     *      A map of namespace-prefixes, or <code>null</code>.
     * @throws JaxenException 
     *      If a problem occurs configuring the XPath for evaluation.
     */
    protected void configureXPath(XPath xpath, String expression, Map<String, String> prefixToNamespaceMap) throws JaxenException
    {
        // Only null falls back to the instance map; an empty map passed in adds no namespaces and
        // does not fall back.
        if (prefixToNamespaceMap == null)
        {
            prefixToNamespaceMap = this.getPrefixMap();            
        }
        
        if (prefixToNamespaceMap != null && prefixToNamespaceMap.size() > 0)
        {
            for (String prefix : prefixToNamespaceMap.keySet())
            {
                xpath.addNamespace(prefix, prefixToNamespaceMap.get(prefix));
            }
        }

        if (this.getFunctionContext() != null && this.getFunctionContext() instanceof FunctionContext)
        {
            xpath.setFunctionContext((FunctionContext)this.getFunctionContext());
        }

        // Behaves the same as the function-context check, because instanceof is false for null.
        if (this.getVariableContext() != null & this.getVariableContext() instanceof VariableContext)
        {
            xpath.setVariableContext((VariableContext)this.getVariableContext());
        }
    }


}
