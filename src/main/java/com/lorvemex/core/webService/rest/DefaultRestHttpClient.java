/*
 * Carries an HttpClient together with the RequestBuilder of one call, so an authentication handler
 * can receive both and hand them back with an Authorization header added to the builder.
 */
package com.lorvemex.core.webService.rest;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.message.BasicHeader;

/**
 * Class to hold stuffs which is required for customized basic authentication.
 * i.e Adding Authorization header based on its custom authentication
 *
 */
public class DefaultRestHttpClient implements IRestHttpClient {

    private HttpClient client;
    private RequestBuilder request;

    /**
     * Leaves client and request null; setRequest must be called before either header method.
     */
    public DefaultRestHttpClient() {
    }

    public DefaultRestHttpClient(HttpClient client, RequestBuilder request) {
        this.client = client;
        this.request = request;
    }

    public HttpClient getClient() {
        return client;
    }

    public void setClient(HttpClient client) {
        this.client = client;
    }

    public RequestBuilder getRequest() {
        return request;
    }

    public void setRequest(RequestBuilder request) {
        this.request = request;
    }

    @Override
    public void setBasicAuthorizationHeader(String encodedString) {
        // The value is appended as given; no Base64 encoding happens here.
        BasicHeader header = new BasicHeader("Authorization", "Basic " + encodedString);
        // setHeader replaces any earlier Authorization header, so calling both header methods
        // leaves only the last one.
        getRequest().setHeader(header);
    }

    public void setBearerAuthorizationHeader(String accessToken) {
        BasicHeader header = new BasicHeader("Authorization", "Bearer " + accessToken);
        getRequest().setHeader(header);
    }
}
