/*
 * REST endpoint GET format/expression that resolves expressions or message ids in the context of a
 * prompt instance. The prompt and JSP context are bound from request parameters by their
 * bean-param classes. They are handed to RestBeanExpressionResolver, and its map of results is
 * copied into the response.
 */
package com.lorvemex.core.web.rest;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.web.servlet.param.JSPContextBeanParam;
import com.lorvemex.core.web.servlet.param.PromptQueryBeanParam;

import java.util.Set;

import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * REST prompt service for resolving expressions in the context of the given prompt instance
 */
@Path("format/expression")
public class RestExpressionResolver
{
    /**
     * Repeated expression parameters such as ?expression=a&expression=a&expression=b arrive as the
     * set {a, b}, so each distinct expression appears once in the response, keyed by its own text.
     */
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    @GET
    public ResolvedExpressionResponse getResolvedExpressions(@BeanParam PromptQueryBeanParam promptParam,
                                                               @QueryParam("expression") Set<String> expressions,
                                                               @BeanParam JSPContextBeanParam jspContext)
        throws NoSuchRecordException, UnknownServerException, DatabaseException, ApplicationProcessException
    {
        
        ResolvedExpressionResponse response = new ResolvedExpressionResponse();
        RestBeanExpressionResolver expressionResolver = new RestBeanExpressionResolver(promptParam, jspContext);
        response.getExpressions().putAll(expressionResolver.getResolvedExpressions(expressions));
        return response;
    }
}
