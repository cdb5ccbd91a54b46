/*
 * REST endpoints under translate/message that return message texts from a resource bundle, chosen
 * by a message resource id and a locale. All three build or receive an IMessageResourceKey and
 * pass it to the base class translateMessages. That method either returns the whole bundle or
 * filters it down to the requested ids.
 */
package com.lorvemex.core.web.rest;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.localisation.ILocaleKey;
import com.lorvemex.core.localisation.IMessageResourceKey;
import com.lorvemex.core.localisation.MessageResourceKey;
import com.lorvemex.core.web.servlet.param.LocaleQueryBeanParam;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("translate/message")
public class RestMessageTranslator extends RestMessageTranslatorBase
{   
	
	/**
	 * POST variant: the body carries the resource key and the ids, and an empty id set returns
	 * every message of the bundle.
	 */
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    @POST
    public MessageTranslationResponse getMessageTranslationResponse(MessageTranslationRequest request)
            throws UnknownServerException, DatabaseException
    {
        return translateMessages(request.getMessageResourceKey(), request.getMessageIds());
    }
	
	/**
	 * Query variant, e.g. ?messageResourceId=r&messageId=a&messageId=b; with no messageId
	 * parameters the set is empty and the whole bundle is returned.
	 */
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    @GET
    public MessageTranslationResponse getMessageTranslations(@Context HttpServletRequest request,
                                                             @QueryParam("messageResourceId") String messageResourceId,
                                                             @QueryParam("messageId") Set<String> messageIds,
                                                             @BeanParam LocaleQueryBeanParam localeParam)
            throws UnknownServerException, DatabaseException
    {
		// The locale comes from the locale bean parameter and is combined with the resource id
		// into the lookup key.
		ILocaleKey localeKey = localeParam.getLocaleKey();
		IMessageResourceKey messageResourceKey = new MessageResourceKey(messageResourceId, localeKey);
        return translateMessages(messageResourceKey, messageIds);
    }
    
    /**
     * The .* pattern lets the id span several path segments, so translate/message/a/b yields the
     * id a/b; this variant always returns the whole bundle.
     */
    @Path("{messageResourceId: .*}")
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	@GET
    public MessageTranslationResponse getMessageTranslations(@Context HttpServletRequest request,
                                                             @PathParam("messageResourceId") String messageResourceId,
                                                             @BeanParam LocaleQueryBeanParam localeParam)
            throws UnknownServerException, DatabaseException
    {
    	ILocaleKey localeKey = localeParam.getLocaleKey();
		IMessageResourceKey messageResourceKey = new MessageResourceKey(messageResourceId, localeKey);
        return translateMessages(messageResourceKey);
    }
}
