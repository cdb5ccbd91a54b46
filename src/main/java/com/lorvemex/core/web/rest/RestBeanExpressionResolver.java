/*
 * Resolves prompt expressions and message ids to display text against a prompt's state. Each
 * public method builds an evaluation context through setupEvaluator, runs resolveExpression on
 * every input, and calls clearContext in a finally block, so the JSP context and UI process
 * context are cleared even when resolution throws. The prompt and JSP parameters given to the
 * constructor supply the view, its state data and its data formatter.
 */
package com.lorvemex.core.web.rest;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.web.servlet.param.JSPContextBeanParam;
import com.lorvemex.core.web.servlet.param.PromptQueryBeanParam;
import com.lorvemex.coreUI.format.DataFormatterFunctionMapper;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.web.IWebView;
import com.lorvemex.coreUI.web.JSP.JSPContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Expression resolver bean for REST service
 */
public class RestBeanExpressionResolver
{
    private PromptQueryBeanParam promptParam;
    private JSPContextBeanParam jspContext;
    
    public RestBeanExpressionResolver(PromptQueryBeanParam promptParam, JSPContextBeanParam jspContext)
    {
        this.promptParam = promptParam;
        this.jspContext = jspContext;
    }
    
    /**
     * Resolves a single expression for the prompts
     */
    public String getResolvedExpression(String expression)
            throws ApplicationProcessException
    {
        String resolvedExpression = null;
        try
        {
            // Evaluator setup sits inside the try so that a partly built context is still cleared
            // by the finally block.
            resolvedExpression = resolveExpression(setupEvaluator(), expression);
        }
        finally
        {
            clearContext();
        }
        return resolvedExpression;
    }

    
    /**
     * Resolves a list of expressions for the prompts
     */
    public Map<String,String> getResolvedExpressions(Collection<String> expressions)
            throws ApplicationProcessException
    {
        // Keyed by the expression text itself, so duplicate expressions in the collection collapse
        // to one entry.
        Map<String,String> resolvedExpressionsMap = new HashMap<String,String>();
        try
        {
            ApplicationProcessELEvaluator evaluator = setupEvaluator();
            for(String expression : expressions)
            {
                String resolvedExpression = resolveExpression(evaluator, expression);
                resolvedExpressionsMap.put(expression, resolvedExpression);
            }
        }
        finally
        {
            clearContext();
        }
        return resolvedExpressionsMap;
    }
    
    /**
     * Like getResolvedExpressions but keeps the caller's keys: each value is resolved and stored
     * under its original key, so {title: "${x}"} becomes {title: value of x}.
     */
    public Map<String,String> getResolvedMapExpressions(Map<String,String> expressionsMap)
            throws ApplicationProcessException
    {
        Map<String,String> resolvedExpressionsMap = new HashMap<String,String>();
        try
        {
            ApplicationProcessELEvaluator evaluator = setupEvaluator();
            for(Map.Entry<String, String> entry : expressionsMap.entrySet())
            {
                resolvedExpressionsMap.put(entry.getKey(), resolveExpression(evaluator, entry.getValue()));
            }
        }
        finally
        {
            clearContext();
        }
        return resolvedExpressionsMap;
    }
    
    private String resolveExpression(ApplicationProcessELEvaluator evaluator, String expression)
    {
        Object result = null;
        try
        {
            // Anything recognised as an expression, or merely starting with ${, is evaluated;
            // every other string is treated as a message id and looked up as message text.
            if(ELUtils.isExpression(expression) || expression.startsWith("${"))
            {
                result = evaluator.evaluateVariableOrExpression(expression, Object.class.getName());
            }
            else
            {
                //assume a message id was provided, get the correlating message text.
                result = MessageResources.getMessage(expression, evaluator);
            }
        }
        catch (Exception e)
        {
            // Any failure is printed and the expression resolves to an empty string instead of
            // aborting the batch; a null result also becomes an empty string, so callers never
            // receive null values.
            e.printStackTrace();
        }
        return result == null ? "" : result.toString();
    }
    
    /* sets up the process evaluator and the current evaluation context */
    private ApplicationProcessELEvaluator setupEvaluator() throws ApplicationProcessException
    {
        JSPContext.setCurrentInstance(jspContext);
        
        // The view from the prompt parameter supplies the process runner, privilege manager and
        // data formatter used below.
        IWebView view = promptParam.getValue().getView();
        UIProcessContext.makeContext(view.getProcessRunner(), view.getPrivilegeManager());
        ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator(UIProcessContext.getContext().getELExpressionFactory());
        // Prompt state data becomes the evaluator's input, so expressions can refer to the
        // prompt's current values.
        evaluator.addInputData(promptParam.getValue().getState().getStateData());
        // Registers the view's formatter on the evaluator's EL context for formatting functions
        // used in expressions.
        DataFormatterFunctionMapper.setDataFormatter(evaluator.getContext(), view.getDataFormatter());
        return evaluator;
    }
    
    /**
     * Undoes both pieces of state set by setupEvaluator; called from the finally block of every
     * public method.
     */
    private void clearContext()
    {
        UIProcessContext.clearContext();
        JSPContext.setCurrentInstance(null);
    }

    
}
