package com.lorvemex.core.webService.rest;

import org.apache.http.HttpResponse;

/**
 * Result of an API automation REST call: the raw HttpResponse, so status line and headers stay
 * readable, with the processed body, or null when the response had none.
 */
public class AutomationResponseOutput
{
    private final HttpResponse response;
    private final Object output;

    /**
     * Stores both references as given; either may be null, and nothing reads the response entity
     * here.
     */
    public AutomationResponseOutput(HttpResponse response, Object output)
    {
        this.response = response;
        this.output = output;
    }

    public HttpResponse getResponse() {return response;}

    public Object getOutput() {return output;}
}
