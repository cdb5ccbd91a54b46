/*
 * REST endpoint GET format/currency/{currencyId}?amount=n that formats an amount for the request's
 * locale, returning the currency symbol and the amount with and without it.
 */
package com.lorvemex.core.web.rest;

import com.lorvemex.coreUI.format.DataFormatter;
import com.lorvemex.coreUI.format.IDataFormatter;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("format/currency")
public class RestCurrencyFormatter
{
    @Context
    private HttpServletRequest request;

    /**
     * A missing amount query parameter binds as 0, the JAX-RS default for a primitive long; the
     * raw amount is echoed back in the response.
     */
    @Path("{currencyId}")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    @GET
    public FormatCurrencyResponse formatCurrencyAmount(@PathParam("currencyId") String currencyId,
                                                       @QueryParam("amount") long amount)
    {
        // The formatter is chosen from the client's request locale and the currency id in the
        // path.
        IDataFormatter formatter = DataFormatter.getInstance(request.getLocale(), currencyId);
        FormatCurrencyResponse response = new FormatCurrencyResponse();
        response.setCurrencyId(currencyId);
        response.setCurrencySymbol(formatter.getCurrencySymbol(currencyId));
        response.setAmount(amount);
        response.setFormattedAmount(formatter.formatCurrencyAmount(amount, currencyId));
        response.setFormattedNoSymbolAmount(formatter.formatCurrencyAmountNoSymbol(amount, currencyId));
        return response;
    }
}
