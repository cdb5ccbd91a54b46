package com.lorvemex.core.xml.el;

import java.util.List;
import java.util.Map;

public interface IExpressionResolver
{
    /*
     * Constant used to identify different languages
     */
    public static final String LANG_XPATH_1_0 = "http://www.w3.org/TR/xpath";
    /**
     * Treated the same as LANG_XPATH_1_0 by ExpressionResolverFactory.
     */
    public static final String LANG_WS_HT_XPATH_1_0 = "urn:ws-ht:sublang:xpath1.0";

    /*
     * Constants used to identify different object models that expression
     * can be executed over.
     */
    public static final String OM_W3C_DOM = "W3C_DOM";
    /**
     * The names are case-sensitive; the factory compares them with equals.
     */
    public static final String OM_AXIOM = "AXIOM";
    public static final String OM_JAXB = "Jaxb";

    /**
     * Evaluates the given expression using the specified context object and
     * returns the result. The result could be a String, boolean, Number, Node, 
     * or List. Note that a String is a valid Node, and a Node can turn into a 
     * String. Therefore, the returned result should be treated polymorphically 
     * rather than by testing for instanceof.
     * @param context The context node for the evaluation.
     * @param expression The expression to be evaluated
     * @return java.lang.Object Result of the expression, which can either be a String, 
     *         boolean, Number, Node, or List.
     */
    public Object evaluate(Object context, String expression) throws ExpressionResolverException;

    /**
     * Convenience method to evaluate an expression and return the result as
     * a list of items.
     */
    public List<Object> select(Object context, String expression) throws ExpressionResolverException;

    /**
     * Evaluate's an expression, using the given prefix map (If any)
     */
    public Object evaluate(Object context, String expression,
            Map<String, String> prefixMap) throws ExpressionResolverException;
    
    /**
     * Selects a list of nodes, using the given prefix map (If any)
     */
    public List<Object> select(Object context, String expression,
            Map<String, String> prefixMap) throws ExpressionResolverException;

    /**
     * Get and Set methods for function context
     */
    public Object getFunctionContext();
    /**
     * Jaxen-based resolvers apply this only if it is an org.jaxen.FunctionContext, and ignore any
     * other type.
     */
    public void setFunctionContext(Object functionContext);

    /**
     * Get and Set methods for variable context
     */
    public Object getVariableContext();
    /**
     * Jaxen-based resolvers apply this only if it is an org.jaxen.VariableContext, and ignore any
     * other type.
     */
    public void setVariableContext(Object variableContext);

    /**
     * Get and Set methods for prefix map
     */
    public Map<String, String> getPrefixMap();
    /**
     * A null map passed to evaluate or select falls back to this map.
     */
    public void setPrefixMap(Map<String, String> prefixMap);
}
