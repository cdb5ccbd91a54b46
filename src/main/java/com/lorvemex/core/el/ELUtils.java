package com.lorvemex.core.el;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.el.ValueExpression;

public class ELUtils
{
    private static final Logger logger = Logger.getLogger(ELUtils.class);

    public static final String EXPRESSION_START = "#{";
    public static final String CLIENT_EXPRESSION_START = "#{client:";
    public static final String EXPRESSION_END = "}";
    public static final String ALT_EXPRESSION_START = "%=";

    public static final String SYSTEM_PROPERTY_START = "${";
    public static final String SYSTEM_PROPERTY_END = "}";

    /**
     * Keeps the text after the last dot and lowercases its first letter, for example
     * "a.b.OrderTotal" gives "orderTotal"; an empty name is returned unchanged.
     */
    public static String getShortVariableName(String longName)
    {
        String variableName = longName;

        // If a long name use just the last section
        int lastDotIndex = variableName.lastIndexOf(".");

        if (lastDotIndex > -1)
        {
            variableName = variableName.substring(lastDotIndex + 1);
        }

        // Convert first letter to lower case for the word
        if (variableName.length() > 0)
        {
            variableName = variableName.substring(0, 1).toLowerCase() +
                variableName.substring(1);
        }

        return variableName;
    }

    /**
     * This method will wrap a text expression in #{} if there are no #{ markers in the expression to
     * indicate that they already wrapped the expression.
     *
     * @param variable The expression
     * @return The wrapped expression
     */
    public static String createELExpression(String variable)
    {
        // Any "#{" anywhere leaves the string as it is, so text with an embedded expression is not
        // wrapped again.
        if (variable.indexOf("#{") == -1)
        {
            return "#{" + variable + "}";
        }
        else
        {
            return variable;
        }
    }

    /**
     * This method will attempt to detect if a string is an expression or a variable then wrap it in
     * #{} if it is a variable.
     *
     * @param variable The expression
     * @return The wrapped expression
     */
    public static String createVariableOrELExpression(String variable)
    {
        // If already an expression then continue
        if (variable.startsWith(EXPRESSION_START))
        {
            return variable;
        }

        // If an alt expression then continue
        if (variable.startsWith(ALT_EXPRESSION_START))
        {
            return variable;
        }

        // If this is a system property then continue
        if (variable.startsWith(SYSTEM_PROPERTY_START))
        {
            return variable;
        }

        // If this is just a text value then continue
        if (variable.startsWith("\""))
        {
            return variable;
        }

        // Any other case wrap it and treat it as a expression
        return EXPRESSION_START + variable + EXPRESSION_END;
    }

    /**
     * Helper method to convert a value to the expected return type.
     *
     * @param value The value to convert
     * @param expectedReturnType The class name of the java class or Java primitive that we want
     *            returning
     * @return Updated object
     */
    public static Object convertType(Object value, String expectedReturnType)
    {
        // Only numbers are converted, anything else is returned unchanged
        if (value instanceof Number)
        {
            if (expectedReturnType.equals(Integer.class.getName()) || expectedReturnType.equals(int.class.getName()))
            {
                return ((Number)value).intValue();
            }
            else if (expectedReturnType.equals(Long.class.getName()) || expectedReturnType.equals(long.class.getName()))
            {
                return ((Number)value).longValue();
            }
            else if (expectedReturnType.equals(Float.class.getName()) || expectedReturnType.equals(float.class.getName()))
            {
                return ((Number)value).floatValue();
            }
            else if (expectedReturnType.equals(Short.class.getName()) || expectedReturnType.equals(short.class.getName()))
            {
                return ((Number)value).shortValue();
            }
            else if (expectedReturnType.equals(Double.class.getName()) || expectedReturnType.equals(double.class.getName()))
            {
                return ((Number)value).doubleValue();
            }
        }

        return value;
    }

    /**
     * Used to check if a string is an expression or not.
     *
     * @param value The value to check
     * @return True if it is or false if not
     */
    public static boolean isExpression(String value)
    {
        return value != null && value.indexOf(EXPRESSION_START) != -1;
    }

    /**
     * Used to check if a string is a client expression or not.
     *
     * @param value The value to check
     * @return True if it is or false if not
     */
    public static boolean isClientExpression(String value)
    {
        return value != null && value.indexOf(CLIENT_EXPRESSION_START) != -1;
    }

    /**
     * Used to check if a string contains two character marker for an alternative expression or not.
     *
     * @param value The value to check
     * @return True if it is or false if not
     */
    public static boolean containsAltExpression(String value)
    {
        return value.contains(ALT_EXPRESSION_START);
    }

    /**
     * Unwraps the expression: each #{...} part becomes a bracketed expression, any text between
     * them becomes a quoted string, and several parts are joined with concat().
     *
     * @param expr The expression to unwrap
     * @return The unwrapped expression
     */
    public static String unwrapExpression(String expr)
    {
        if (StringUtils.isEmpty(expr))
        {
            return expr;
        }

        List<String> exprs = new ArrayList<>();

        int i = 0;
        int s = expr.indexOf(EXPRESSION_START);
        while (true)
        {
            if (s == -1)
            {
                break;
            }

            // Literal text between expressions is quoted, but quotes inside it are not escaped.
            if (s != i)
            {
                exprs.add("'" + expr.substring(i, s) + "'");
            }

            // The end is the first "}" after the start, so a nested closing brace ends the
            // expression early.
            int e = expr.indexOf(EXPRESSION_END, s);

            if (e == -1)
            {
                // An unterminated expression returns the whole input unchanged.
                return expr;
            }

            exprs.add("(" + expr.substring(s + EXPRESSION_START.length(), e) + ")");

            i = e + EXPRESSION_END.length();

            s = expr.indexOf(EXPRESSION_START, i);

        }

        if (i < expr.length())
        {
            exprs.add("'" + expr.substring(i) + "'");
        }

        if (exprs.size() == 1)
        {
            return exprs.get(0);
        }
        else
        {
            StringBuilder buffer = new StringBuilder();

            Iterator<String> iter = exprs.iterator();
            while (iter.hasNext())
            {
                String part = iter.next();
                if (iter.hasNext())
                {
                    buffer.append("concat(" + part + ",");
                }
                else
                {
                    buffer.append(part);
                }
            }

            // One closing bracket for every concat opened, which is one less than the number of
            // parts.
            for (i = 0; i < exprs.size() - 1; i++)
            {
                buffer.append(")");
            }

            return buffer.toString();
        }
    }

    /**
     * Unwraps the expression string of the given value expression.
     *
     * @param expr The expression to unwrap
     * @return The unwrapped expression
     */
    public static String unwrapExpression(ValueExpression expr)
    {
        return unwrapExpression(expr.getExpressionString());
    }

    public static String resolveExpression(IApplicationProcessELEvaluator evaluator,
        String str)
    {
        String resolvedStr = str;

        // Null, empty or non-expression strings are returned as they are without evaluation.
        if (!StringUtils.notEmpty(resolvedStr) || !isExpression(resolvedStr))
        {
            return resolvedStr;
        }

        try
        {
            resolvedStr = (String)evaluator.evaluate(resolvedStr, String.class.getName());
        }
        catch (Exception e)
        {
            // On failure the original string is logged and returned.
            logger.log(Logger.LOG_ERROR, "Error resolving variables in string. String: " + resolvedStr, e);
        }

        return resolvedStr;
    }

    public static void resolveMap(IApplicationProcessELEvaluator evaluator, Map<String, String> map)
    {
        // Only existing keys are rewritten, so putting during iteration does not change the map's
        // structure.
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            String resolvedStr = resolveExpression(evaluator, entry.getValue());

            map.put(entry.getKey(), resolvedStr);
        }
    }

    /**
     * Will attempt to resolve an expression and return a boolean value, if the value cannot be
     * found or is in an unsupported format it will return the default value.
     *
     * @param evaluator The EL evaluator to use
     * @param expression The expression to evaluate
     * @param defaultValue What to return if there is a failure or the value was null
     * @return The boolean value
     */
    public static boolean resolveBooleanExpression(IApplicationProcessELEvaluator evaluator,
        String expression, boolean defaultValue)
    {
        // If we don't have any expression then just return the default value
        if (StringUtils.isEmpty(expression))
        {
            return defaultValue;
        }

        Object result = null;

        boolean resolvedExpression = defaultValue;

        try
        {
            result = evaluator.evaluateVariableOrExpression(expression, Boolean.class.getName());
            Boolean value = null;

            // Any string other than "true", ignoring case, gives false, and Boolean.valueOf never
            // returns null here.
            if (result instanceof String)
            {
                value = Boolean.valueOf((String)result);

                if (value == null)
                {
                    logger.log(Logger.LOG_ERROR, "Expression result was an unsupported string: " + expression + " - result: " + result);
                }
            }
            else if (result instanceof Boolean)
            {
                value = (Boolean)result;
            }
            else if (result != null)
            {
                logger.log(Logger.LOG_ERROR, "Expression result could not be converted to a boolean: " + expression + " - result: " + result);
            }

            if (value != null)
            {
                resolvedExpression = value;
            }
        }
        catch (Exception e)
        {
            logger.log(Logger.LOG_ERROR, "Failed to check boolean expression " + expression + " result: "  + result, e);
        }

        return resolvedExpression;
    }

    /**
     * Used to check if a string is an system property or not.
     *
     * @param value The value to check
     * @return True if it is or false if not
     */
    public static boolean isSystemProperty(String value)
    {
        return value != null && value.indexOf(SYSTEM_PROPERTY_START) != -1;
    }
}
