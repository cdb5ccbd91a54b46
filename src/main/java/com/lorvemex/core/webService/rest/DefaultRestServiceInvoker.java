package com.lorvemex.core.webService.rest;

import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.json.rest.JsonUtils;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.NetworkUtils;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLUtils;
import com.lorvemex.core.webService.epr.IHttpServiceEndpointReference.HTTPMethod;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.epr.RestPayloadFormat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.ssl.SSLContexts;

/**
 * Class that uses apache.http.client and performs the rest call for endpoints
 */
public class DefaultRestServiceInvoker implements IRestServiceInvoker {

    private static final Logger LOGGER = Logger.getLogger(DefaultRestServiceInvoker.class);

    private static final String FAILED_TO_INVOKE_REST_SERVICE = "Failed to invoke rest service";

    private static final String MESSAGE_TYPE_RESPONSE = "response";
    private static final String MESSAGE_TYPE_REQUEST = "request";
    private static final String HTTPS_PROTOCOL_NAME = "https";
    private IRestRequestMessageHandler requestMessageHandler;
    private IRestResponseMessageHandler responseMessageHandler;

    private IRestMessageHandler messageHandler;

    private IRestAuthenticationHandler authenticationHandler;

    private int connectTimeout = -1;

    private Map<String, String> responseHeaders = null;

    /**
     *
     * @param messageHandler to set
     */
    public void setMessageHandler(IRestMessageHandler messageHandler) {
        // One object serves both roles, so setting it replaces any separately set request and
        // response handlers.
        this.requestMessageHandler = messageHandler;
        this.responseMessageHandler = messageHandler;
    }

    /**
     *
     * @return IRestMessageHandler
     */
    public IRestMessageHandler getMessageHandler() {
        // Returns null when the two handlers were set separately and the request handler is not a
        // combined IRestMessageHandler.
        return requestMessageHandler instanceof IRestMessageHandler ? (IRestMessageHandler) requestMessageHandler : null;
    }

    /**
     *
     * @param authenticationHandler to set
     */
    public void setAuthenticationHandler(IRestAuthenticationHandler authenticationHandler) {
        this.authenticationHandler = authenticationHandler;
    }

    /**
     *
     * @return IRestAuthenticationHandler
     */
    public IRestAuthenticationHandler getAuthenticationHandler() {
        return authenticationHandler;
    }

    /**
     * Get the connect time-out in milliseconds.
     *
     * @return The connect time-out in milliseconds, or a negative value if none
     * has been set.
     */
    public int getConnectTimeoutMilliseconds() {
        return connectTimeout;
    }

    /**
     * Set the connect time-out in milliseconds.
     *
     * @param connectTimeout
     *          The connect time-out in milliseconds. A negative value leaves
     *          the client's default connect time-out in place.
     */
    public void setConnectTimeoutMilliseconds(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Invoke a endpoint with a given (request) object. The default rest implementation is a HTTP
     * GET method. If the request object is not null, then the content of the object will be set to the HTTP request body.
     * 
     * JSON and XML content types will be automatically detected and set with the correct mime types.
     *
     * @param restEndpoint
     * @param requestObject
     * @return response from the endpoint (as determined by the message handler), typically a String
     * @throws RestServiceInvocationException if anything unexpected happens.
     */
    public Object invoke(IRestEndpoint restEndpoint, Object requestObject)
            throws RestServiceInvocationException {
        return invoke(restEndpoint, requestObject, null, null);
    }

    /**
     * Invoke a endpoint with a given (request) object. The default rest implementation is a HTTP
     * GET method. If the request object is not null, then the content of the object will be set to the HTTP request body. The request
     * object can be provided as an UrlEncodedFormEntity, or as anything the request message handler turns into an
     * InputStream or a String. If the processed request data type is not supported then an exception will be thrown.
     * 
     * JSON and XML content types will be automatically detected and set with the correct mime types.
     *
     * @param restEndpoint
     * @param requestObject
     * @param parameters
     * @param headers
     * @return response from the endpoint (as determined by the message handler), typically a String
     * @throws RestServiceInvocationException if anything unexpected happens.
     */
    public Object invoke(IRestEndpoint restEndpoint, Object requestObject, Map<String, String> parameters, Map<String, String> headers)
            throws RestServiceInvocationException {
        if (this.getRequestMessageHandler() == null || this.getResponseMessageHandler() == null) {
            throw new RestServiceInvocationException("No message handler has been setup");
        }

        // An explicit endpoint method wins; otherwise a non-null request object implies POST, and
        // only a null request with no method gives GET.
        String method = HTTPMethod.GET.getMethodName();
        if(restEndpoint.getHttpMethod() != null) {
            method = restEndpoint.getHttpMethod().name();
        }else if (requestObject != null){
        	method = HTTPMethod.POST.getMethodName();
        }
        HttpClient client = getHttpClient(restEndpoint);
        RequestBuilder request = RequestBuilder.create(method);

        // A form entity bypasses the request message handler and is sent as given.
        if (requestObject instanceof UrlEncodedFormEntity){
            request.setEntity((HttpEntity) requestObject);
        }else {
            Object requestData = getRequestMessageHandler().processRequest(restEndpoint, requestObject);

            // Bodies are never attached for GET or DELETE, even when the handler produced request
            // data.
            if (requestData != null && 
            		(!HTTPMethod.GET.getMethodName().equals(method) && !HTTPMethod.DELETE.getMethodName().equals(method))) {
                try {

                    String requestString = requestData.toString();
                    // An empty string still gets an entity, which itself reports a zero length.
                    if(StringUtils.isEmpty(requestString)){
                        LOGGER.log(Logger.LOG_DEBUG, "Sending an empty request body");
                    }
                    HttpEntity entity = null;
                    if (requestData instanceof String) {

                        // if the request object was a string, and it is xml or json the set the correct mimetype
                        String requestDataString = ((String) requestData);
                        // XML is checked before JSON, so a string valid as both is sent as
                        // application/xml.
                        if (XMLUtils.isValidXML(requestDataString)) {
                            entity = new StringEntity(requestDataString, ContentType.create(ContentType.APPLICATION_XML.getMimeType(), StandardCharsets.UTF_8));
                        } else if (JsonUtils.isValidJSON(requestDataString)) {
                            entity = new StringEntity(requestDataString, ContentType.create(ContentType.APPLICATION_JSON.getMimeType(), StandardCharsets.UTF_8));
                        } else {
                            entity = new StringEntity(requestDataString, StandardCharsets.UTF_8);
                        }

                    } else if (requestData instanceof InputStream) {
                        // if the request was an InputStream send it chunked
                    	entity = new InputStreamEntity((InputStream) requestData);
                        ((InputStreamEntity) entity).setChunked(true);

                    } else {
                        // if none of the above then throw an error
                        throw new RestServiceInvocationException("Requested data is not of a recognized type: " + requestData.getClass().getName());
                    }
                    request.setEntity(entity);

                } catch (Exception e) {
                    // Any failure building the entity, including the unrecognised-type exception
                    // thrown just above, is logged and reported as a RestServiceInvocationException.
                    LOGGER.log(Logger.LOG_ERROR, "Unexpected exception creating request entity", e);
                    throw new RestServiceInvocationException("Unexpected exception creating request entity", e);
                }
            }
        }
        
        // Endpoint headers use setHeader so each name holds a single value; blank values and
        // unevaluated EL expressions are skipped.
        Map<String, String> customHeaderProperties = restEndpoint.getHeaders();
        for (Entry<String, String> entry : customHeaderProperties.entrySet()) {
            if (StringUtils.notEmpty(entry.getValue()) && !ELUtils.isExpression(entry.getValue())) {
                request.setHeader(entry.getKey(), entry.getValue());
            }
        }

        // Parameters and caller headers are added after the endpoint headers, so a caller header
        // with the same name adds a second value instead of replacing it.
        if (parameters != null) {
        	for (Entry<String, String> param : parameters.entrySet()) {
        		request = request.addParameter(param.getKey(), param.getValue());
        	}
        }        
        
        if (headers != null) {
        	for (Entry<String, String> header : headers.entrySet()) {
        		request = request.addHeader(header.getKey(), header.getValue());
        	}
        }
        
        request.setUri(restEndpoint.getUrl());
        // Runs after all other headers are in place because default Content-Type and Accept are
        // only added when the endpoint has not supplied them.
        initialiseClient(restEndpoint, client, request);
        HttpResponse response = null;

        try {

            if (request.getEntity() != null) {
                RestMessageLogger.getLogger().logMessage(restEndpoint, request.getEntity().toString(), MESSAGE_TYPE_REQUEST);
            }
            
            if(authenticationHandler != null){
                DefaultRestHttpClient restClient = new DefaultRestHttpClient(client, request);
                // The handler may return a different client; only its request builder is taken
                // over, the HttpClient built earlier is still used.
                DefaultRestHttpClient modifiedClient = (DefaultRestHttpClient)authenticationHandler.performAuthentication(restEndpoint, restClient);
                if(modifiedClient != null) {
                    request = modifiedClient.getRequest();
                }
            }

            RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
            
            // A negative timeout, the default, keeps the client's own connect timeout.
            if (connectTimeout >= 0) {
                requestConfigBuilder.setConnectTimeout(connectTimeout);
            }
            if(!restEndpoint.getIsRedirectable()){
                requestConfigBuilder.setRedirectsEnabled(false);
            }
            requestConfigBuilder = NetworkUtils.addProxyConfiguration(requestConfigBuilder,restEndpoint);			

            RequestConfig requestConfig = requestConfigBuilder.build();
            
            request.setConfig(requestConfig);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.log(Logger.LOG_DEBUG, String.format("Sending Request %s \n with headers: %s", request, headers));
            }
            
            // Form posts are sent from the same builder, so headers, parameters, the request
            // config and any authentication headers all apply.
            if (requestObject instanceof UrlEncodedFormEntity){
                response = client.execute(request.build());
            } else {
                HttpUriRequest httpUriRequest = request.build();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.log(Logger.LOG_DEBUG, String.format("Invoking HTTP request at URI: %s", httpUriRequest.getURI()));
                }
                response = client.execute(httpUriRequest);
            }

            // A missing response or entity gives null rather than an exception, whatever the
            // status code.
            if (response == null || response.getEntity() == null) {
                HttpClientUtils.closeQuietly(client);
                return null;
            }
        } catch (Exception e) {
            HttpClientUtils.closeQuietly(client);
            LOGGER.log(Logger.LOG_DEBUG, FAILED_TO_INVOKE_REST_SERVICE, e);
            throw new RestServiceInvocationException(FAILED_TO_INVOKE_REST_SERVICE, e);
        }

        final HttpEntity responseEntity = response.getEntity();
        InputStream content = null;

        try {
            content = responseEntity.getContent();
        } catch (IOException | UnsupportedOperationException e) {
            HttpClientUtils.closeQuietly(client);
            throw new RestServiceInvocationException("Response content reading failed", e);
        }

        // Success is decided before the content check so the status can be passed on even when the
        // handler reads the stream.
        final boolean success = isSuccessfulResponse(response);

        if (content == null) {
            HttpClientUtils.closeQuietly(client);
            // if the response status code is 204 (NoContent) We are not interested in
            // the missing responseBody at all. Return silently
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT) {
                return null;
            }
            // For all other cases when the content is empty we should throw an exception
            // out of this method
            throw new RestServiceInvocationException("Error invoking rest service: " + response.getStatusLine());
        }

        RestMessageLogger.getLogger().logMessage(restEndpoint, responseEntity.toString(), MESSAGE_TYPE_RESPONSE);
        
        Header[] responseHeadersArray = response.getAllHeaders();
        // The map is only replaced when the response carries headers; otherwise values from an
        // earlier call on this instance remain visible.
        if(responseHeadersArray != null && responseHeadersArray.length > 0) {
        	this.responseHeaders = new HashMap<>();
            for (Header header : responseHeadersArray) {
            	// Repeated header names keep only the last value.
            	this.responseHeaders.put(header.getName(), header.getValue());
            }
        }       
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.log(Logger.LOG_DEBUG,
                    String.format("Receiving Response %s \n with headers: %s", response, response.getAllHeaders()));
        }
        try {
            return processResponse(restEndpoint, responseEntity, response, success, content);
        } finally {
            // The client is built for this call alone; closing it also closes the response's
            // connection, whether or not the handler read the content to its end.
            HttpClientUtils.closeQuietly(client);
        }
    }

    /**
     * Process the response from the web service.
     *
     * @param restEndpoint rest endpoint that was just invoked
     * @param responseEntity service response entity
     * @param response the HttpResponse
     * @param success whether the web service returned a success http response
     * code
     * @param content the response inpustream
     */
    protected Object processResponse(IRestEndpoint restEndpoint, HttpEntity responseEntity, HttpResponse response, boolean success, InputStream content) throws RestServiceInvocationException {

        final ContentType httpContentType = ContentType.get(responseEntity);

        String mimeType = null;
        if (httpContentType != null) {
            mimeType = httpContentType.getMimeType();
        }
        String contentEncoding = null;
        // No charset fallback here: a null encoding is passed to the handler when the response
        // does not declare one.
        if (httpContentType != null && httpContentType.getCharset() != null) {
            contentEncoding = httpContentType.getCharset().name();
        }

        Object result = getResponseMessageHandler().processResponse(restEndpoint, content, responseEntity.getContentLength(), contentEncoding, mimeType, success);
        // The processed body is still attached to the exception so callers can read the error
        // payload and status code.
        if (!success) {
            throw new RestServiceInvocationException("Error invoking rest service: " + response.getStatusLine(), result, response.getStatusLine().getStatusCode());
        }
        // Empty results are returned as null.
        return StringUtils.isEmpty(result) ? null : result;
    }
    
    private HttpClient getHttpClient(IRestEndpoint restEndpoint) throws RestServiceInvocationException {
    	HttpClient httpClient = null;
    	
    	// The presence of a keystore type alone selects the client-certificate path; the keystore
    	// and password properties must then also be set or client creation fails.
    	if(restEndpoint.getProperty("lorvemex.auth.keystoreType") != null) {
    		try {
    			httpClient = getKeyStoreHttpClient(restEndpoint);	
    		} catch(Exception e) {
    			LOGGER.log(Logger.LOG_ERROR, "Error while creating HttpClient using keystore", e);
    			throw new RestServiceInvocationException("Error while creating HttpClient using keystore", e);
    		}    		
    	} else {
    		// Uses the system properties for proxy and TLS settings when no keystore is
    		// configured.
    		httpClient = HttpClients.createSystem();	
    	}		    
    	
    	return httpClient;
    }
    
    private HttpClient getKeyStoreHttpClient(IRestEndpoint restEndpoint) throws KeyStoreException, KeyManagementException, 
    UnrecoverableKeyException, NoSuchAlgorithmException, CertificateException, IOException {
    	
    	HttpClient httpClient = null;
    	
    	KeyStore keyStore = KeyStore.getInstance(restEndpoint.getProperty("lorvemex.auth.keystoreType"));
    	
        // The keystore is expected as Base64 text in an endpoint property and is decoded fully
        // into memory.
        InputStream instream = new ByteArrayInputStream(Base64.decode(restEndpoint.getProperty("lorvemex.auth.keystore").getBytes()));
        
        try {
            // The same password unlocks the keystore and its private keys.
            keyStore.load(instream, restEndpoint.getProperty("lorvemex.auth.keystorePassword").toCharArray());
        } finally {
            instream.close();
        }
        
        SSLContext sslcontext = SSLContexts.custom()
                .loadKeyMaterial(keyStore, restEndpoint.getProperty("lorvemex.auth.keystorePassword").toCharArray())
                .build();
        
        HttpClientBuilder builder = HttpClientBuilder.create();

        SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslcontext);
        
        builder.setSSLSocketFactory(sslConnectionFactory);

        // Only https is registered with this connection manager, so plain http URLs cannot be
        // served by a keystore client.
        Registry<ConnectionSocketFactory> registry = RegistryBuilder
                .<ConnectionSocketFactory>create()
                .register(HTTPS_PROTOCOL_NAME, sslConnectionFactory)
                .build();

        // A basic manager holds a single connection, and a new client is built on every invoke
        // call.
        HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
        
        builder.setConnectionManager(ccm);

        httpClient = builder.build();
        
        return httpClient;
    	
    }

    /**
     * Initialise the request, adding the default Content-Type and Accept
     * headers for the payload format. subclasses can override the method and
     * perform and valid initialisation as require.
     *
     * @param restEndpoint to set headers etc on for
     * @param client the httpclient to initialise
     */
    protected void initialiseClient(IRestEndpoint restEndpoint, HttpClient client, RequestBuilder request) throws RestServiceInvocationException {

        final RestPayloadFormat payloadFormat = restEndpoint.getPayloadFormat();
        if (payloadFormat == null) {
            return; //if null, no headers can be set
        }

        // GET requests get no default Content-Type because they carry no body.
        // Form entities keep their own Content-Type.
        if (!HTTPMethod.GET.getMethodName().equals(request.getMethod()) && !(request.getEntity() instanceof UrlEncodedFormEntity)) {
            // only add the default Content-Type if the endpoint does not already set one
            if (StringUtils.notEmpty(restEndpoint.getHeaders().get("Content-Type"))) {
                LOGGER.log(Logger.LOG_DEBUG, "Request already has the Content-Type header. Did not initialise the request with the default Content-Type headers for " + payloadFormat.name());
            } else {

                // Any payload format other than XML is treated as JSON.
                switch (payloadFormat) {
                    case XML:
                        request.addHeader("Content-Type", "application/xml; charset=utf-8");
                        break;
                    default: //default is json
                        request.addHeader("Content-Type", "application/json; charset=utf-8");
                        break;
                }
            }

        }

        // only add the default Accept if the endpoint does not already set one
        if (StringUtils.notEmpty(restEndpoint.getHeaders().get("Accept"))) {
            LOGGER.log(Logger.LOG_DEBUG, "Request already has the Accept header. Did not initialise the request with the default headers for Accept");
        } else {

        	switch (payloadFormat) {
        	case XML:
        		// Prefers the payload format, then plain text at weight 0.5, and accepts anything
        		// at weight 0.1.
        		request.addHeader("Accept", "application/xml, plain/text;q=0.5, */*;q=0.1");
        		break;
        	default: //default is json
        		request.addHeader("Accept", "application/json, plain/text;q=0.5, */*;q=0.1");
        		break;
        	}
        }
    }

    /**
     * Read the response entity into a string, using its charset or UTF-8.
     *
     * @param responseEntity the response entity
     * @return the response content
     * @throws IOException
     */
    @SuppressWarnings("unused")
	private String getResponse(HttpEntity responseEntity) throws IOException {
        if (responseEntity == null) {
            return null;
        }
        // Uses the first charset parameter found in the Content-Type elements; an unknown charset
        // name makes Charset.forName throw.
        Charset encoding = null;
        if (responseEntity.getContentType() != null) {
            HeaderElement elements[] = responseEntity.getContentType().getElements();
            for (HeaderElement element : elements) {
                NameValuePair pair = element.getParameterByName("charset");
                if (pair != null) {
                    encoding = Charset.forName(pair.getValue());
                    break;
                }
            }
        }

        if (encoding == null) {
            encoding = StandardCharsets.UTF_8;
            return FileUtils.readFullyWithCharset(responseEntity.getContent(), encoding);
        } else {
            return FileUtils.readFullyWithCharset(responseEntity.getContent(), encoding);
        }

    }

    /**
     * check response status code to return if the call is successful
     *
     * @param response Response to check
     * @return Return true if the call was successful Return false if the call
     * was unsuccessful
     */
    public boolean isSuccessfulResponse(HttpResponse response) {
        int statusCode = response.getStatusLine().getStatusCode();
        // Counts the whole 200 to 304 range as success, so 3xx redirects and 304 Not Modified pass
        // when redirects are not followed.
        return statusCode >= HttpStatus.SC_OK && statusCode <= HttpStatus.SC_NOT_MODIFIED;
    }

    /**
     * @param requestMessageHandler the requestMessageHandler to set
     */
    public void setRequestMessageHandler(IRestRequestMessageHandler requestMessageHandler) {
        this.requestMessageHandler = requestMessageHandler;
    }

    /**
     * @return the requestMessageHandler
     */
    public IRestRequestMessageHandler getRequestMessageHandler() {
        return requestMessageHandler;
    }

    /**
     * @param responseMessageHandler the responseMessageHandler to set
     */
    public void setResponseMessageHandler(IRestResponseMessageHandler responseMessageHandler) {
        this.responseMessageHandler = responseMessageHandler;
    }

    /**
     * @return the responseMessageHandler
     */
    public IRestResponseMessageHandler getResponseMessageHandler() {
        return responseMessageHandler;
    }

	public Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	public void setResponseHeaders(Map<String, String> responseHeaders) {
		this.responseHeaders = responseHeaders;
	}
}
