/*
 * Base resolver that holds the function context, variable context and namespace prefix map for
 * concrete resolvers. It routes the two-argument evaluate and select to the three-argument forms
 * with a null prefix map, and subclasses supply those forms. JaxenXPathResolver.configureXPath
 * reads these fields back when it configures each XPath.
 */
package com.lorvemex.core.xml.el;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Abstract implementation of the IExpressionResolver interface
 */
public abstract class ExpressionResolver implements IExpressionResolver
{
    /*
     * Attributes
     */
    protected Object functionContext;
    protected Object variableContext;
    protected Map<String, String> prefixMap;

    /*
     * Getters and Setters
     */
    @Override
    public Object getFunctionContext()
    {
        return this.functionContext;
    }

    @Override
    public Map<String, String> getPrefixMap()
    {
        // Created lazily, so this never returns null, even after setPrefixMap(null); a TreeMap
        // keeps the prefixes sorted.
        if (this.prefixMap == null)
        {
            this.prefixMap = new TreeMap<String, String>();
        }
        return prefixMap;
    }

    @Override
    public Object getVariableContext()
    {
        return this.variableContext;
    }

    @Override
    public void setFunctionContext(Object functionContext)
    {
        this.functionContext = functionContext;
    }

    @Override
    public void setPrefixMap(Map<String, String> prefixMap)
    {
        this.prefixMap = prefixMap;
    }

    @Override
    public void setVariableContext(Object variableContext)
    {
        this.variableContext = variableContext;
    }

    @Override
    public Object evaluate(Object context, String expression) throws ExpressionResolverException
    {
        // A null map lets the subclass fall back to getPrefixMap.
        return this.evaluate(context, expression, null);
    }

    @Override
    public List<Object> select(Object context, String expression) throws ExpressionResolverException
    {
        return this.select(context, expression, null);
    }

}
