package com.lorvemex.core.webService.rest;

import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IRestEndpoint;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.RequestBuilder;

/**
 * Authentication handler for a simple one legged OAuth implementation. Note that
 * this implementation is not strictly compliant with the OAuth1.0 specification.
 * This implementation only supports the signature method "HMAC-SHA1" and will
 * only perform this authentication if the consumer key and secret is supplied.
 */
public class OAuthOneLeggedAuthenticationHandler implements IRestAuthenticationHandler
    {
    // property names that should appear in a completed endpoint
    private static final String AUTHENTICATION_SECRET = "lorvemex.auth.Secret";
    /**
     * The key must be non-empty for signing to happen, and it is sent as oauth_consumer_key.
     */
    private static final String AUTHENTICATION_KEY = "lorvemex.auth.Key";
    /**
     * When set, this fixed value replaces the current time in seconds, so a configured timestamp
     * gives the same signature each time.
     */
    private static final String AUTHENTICATION_TIMESTAMP = "lorvemex.auth.Timestamp";
    /**
     * When set, this fixed value replaces the generated nonce.
     */
    private static final String AUTHENTICATION_NONCE = "lorvemex.auth.Nonce";
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    @Override
    public IRestHttpClient performAuthentication(IRestEndpoint restEndpoint, IRestHttpClient client)
            throws RestServiceInvocationException
        {
        // Only DefaultRestHttpClient exposes the RequestBuilder that the OAuth parameters are
        // added to and signed from.
        if (!(client instanceof DefaultRestHttpClient))
            {
            throw new RestServiceInvocationException("Unsupported client implementation: " + client.getClass().getName());
            }
        DefaultRestHttpClient defaultClient = (DefaultRestHttpClient) client;

        // Retrieve secret and key from entity
        String secret = restEndpoint.getProperty(AUTHENTICATION_SECRET);
        String key = restEndpoint.getProperty(AUTHENTICATION_KEY);
        // Signing needs both values, so if either is empty the client is returned with no OAuth
        // parameters at all.
        if (StringUtils.isEmpty(secret) || StringUtils.isEmpty(key))
            {
            // no secret and key could be retrieved, so do nothing
            return client;
            }

        // Add the consumer key
        defaultClient.getRequest().addParameter("oauth_consumer_key", key);

        // Add the signature method
        defaultClient.getRequest().addParameter("oauth_signature_method", "HMAC-SHA1");

        // Add the version
        defaultClient.getRequest().addParameter("oauth_version", "1.0");

        // look for a pre-configured timestamp
        String timestamp = restEndpoint.getProperty(AUTHENTICATION_TIMESTAMP);
        // Only a missing property falls back to the clock; an empty string is sent as it stands.
        if (timestamp == null)
            {
            // timestamp not configured so set current time
            long timeMS = System.currentTimeMillis();
            // Seconds, not milliseconds: 1700000000123 ms gives "1700000000".
            timestamp = Long.toString(timeMS / 1000);
            }
        defaultClient.getRequest().addParameter("oauth_timestamp", timestamp);

        // look for a preconfigured nonce
        String nonce = restEndpoint.getProperty(AUTHENTICATION_NONCE);
        if (nonce == null)
            {
            // Generate a unique alpha-numeric nonce
            nonce = StringUtils.getReverseVMID();
            // Colons and dashes are stripped so the nonce stays alphanumeric and needs no escaping
            // in the signed string.
            nonce = nonce.replace(":", "");
            nonce = nonce.replace("-", "");
            }
        defaultClient.getRequest().addParameter("oauth_nonce", nonce);

        // Compute the signature
        String signature = createSignature(defaultClient.getRequest(), key, secret);

        // append the signature
        defaultClient.getRequest().addParameter("oauth_signature", signature);

        return defaultClient;
        }

    /**
     * Creates a signature for the given request and secret, using the
     * signature method: HMAC-SHA1
     * 
     * @param request the request whose parameters and URI are signed
     * @param key the consumer key
     * @param secret the consumer secret
     * @return the Base64 encoded signature
     * @throws RestServiceInvocationException if the signature cannot be created
     */
    private String createSignature(RequestBuilder request, String key, String secret)
            throws RestServiceInvocationException
        {
        try
            {
            /*
             * How the sig is created: compute the normalized request params and
             * encode them, then with the base string url (request url i.e.
             * scheme + authority + path without any params), append the
             * normalized params together with the method to string methodUrl.
             * 
             * How the key is created: encode the consumer secret, add '&' to
             * end.
             * 
             * Finally, sign the methodUrl with hmac-sha1 algorithm using the
             * key and Base64 encode the result.
             */

            // Step 1: produce the list in param=value&param=value format
            List<NameValuePair> sortedList = new ArrayList<NameValuePair>(request.getParameters());
            // Sorting by name, then by value, gives a stable base string whatever order the
            // parameters were added in. A null value sorts before a non-null value that has the
            // same name.
            Collections.sort(sortedList, new Comparator<NameValuePair>()
                {
                @Override
                public int compare(NameValuePair o1, NameValuePair o2)
                    {
                    int result = o1.getName().compareTo(o2.getName());
                    if (result != 0)
                        {
                        return result;
                        }

                    if (o1.getValue() != null)
                        {
                        return o1.getValue().compareTo(o2.getValue());
                        }
                    else
                        {
                        if (o2.getValue() != null)
                            {
                            // The comparison is negated because it runs from o2's side; o1's value
                            // is null here, so o2.getValue().compareTo(o1.getValue()) is given a
                            // null argument.
                            return -o2.getValue().compareTo(o1.getValue());
                            }
                        else
                            {
                            return 0;
                            }
                        }
                    }
                });

            StringBuilder parameterBuffer = new StringBuilder();
            for (NameValuePair pair : sortedList)
                {
                if (parameterBuffer.length() > 0)
                    {
                    // Multiple params so ensure '&' between them
                    parameterBuffer.append('&');
                    }

                // A null value is written as "name=" so the parameter still counts toward the
                // signature.
                if (pair.getValue() != null)
                    {
                    parameterBuffer.append(pair.getName() + "=" + pair.getValue());
                    }
                else
                    {
                    parameterBuffer.append(pair.getName() + "=");
                    }
                }

            // Step 2: UTF-8 encode the parameter list string
            String parametersEncoded = URLEncoder.encode(parameterBuffer.toString(), "utf-8");

            // Step 3: produce base string URL in scheme, authority, path format
            URI uri = request.getUri();
            // The scheme is lower-cased so that the default-port checks below match "HTTP" and
            // "HTTPS" as well.
            String scheme = uri.getScheme().toLowerCase();
            StringBuilder urlBuffer = new StringBuilder(scheme + "://" + uri.getHost());
            // The port is kept only when it is explicit and not the default for the scheme; -1
            // means no port was given in the URI.
            if (!(scheme.equals("http") && uri.getPort() == 80) // Drop default ports
                    && !(scheme.equals("https") && uri.getPort() == 443) && uri.getPort() != -1)
                {
                urlBuffer.append(":" + uri.getPort());
                }
            urlBuffer.append(uri.getPath());

            // Step 4: UTF-8 encode the base string URL
            String urlEncoded = URLEncoder.encode(urlBuffer.toString().toLowerCase(), "utf-8");

            // Step 5: Produce the method + base string URL + param list string
            String signatureBase = request.getMethod().toUpperCase() + "&" + urlEncoded + "&" + parametersEncoded;

            // Step 6: UTF-8 encode the secret and add '&' to end, this
            // is used as the key
            String encodedSecret = URLEncoder.encode(secret, "utf-8");
            // The secret is followed by an empty token secret, giving "encodedSecret&". getBytes()
            // uses the platform charset.
            byte[] secretBytes = (encodedSecret + "&").getBytes();

            // Step 7 run the concot of method url and key encoded into byte
            // array through the default one legged OAuth algorithm hmac-sha1
            SecretKeySpec signingKey = new SecretKeySpec(secretBytes, HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);
            // The base string is turned into bytes with the platform default charset as well.
            byte[] rawHmac = mac.doFinal(signatureBase.getBytes());
            byte[] result = Base64.encodeBytesToBytes(rawHmac); // Step 8 using
            // Base64
            // encoding
            String rawSignature = new String(result); // Step 9, turn byte array to
            // string
            return rawSignature;
            }
        catch (Exception e)
            {
            // Every failure, including an unknown algorithm or charset, is wrapped, so callers
            // only see RestServiceInvocationException.
            throw new RestServiceInvocationException("Failed to create signature", e);
            }
        }


    @Override
    public IRestEndpoint resolveEndpointAuthentication(IRestEndpoint restEndpoint)
            throws RestServiceInvocationException
        {
        // This handler cannot resolve endpoint authentication on its own; only
        // performAuthentication is supported.
        throw new UnsupportedOperationException(
                "The method 'resolveEndpointAuthentication' has not been implemented for this class.");
        }
    }
