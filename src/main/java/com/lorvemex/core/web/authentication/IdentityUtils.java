/*
 * Builds query-string URLs for an authorisation-code exchange that uses the standard OAuth 2.0
 * parameter names. AuthoriseRequestBuilder produces the "/authorise" request and
 * TokenRequestBuilder produces the "/token" request that carries the code. Each builder is created
 * from a base URL by a static factory, filled through chained setters that return the builder
 * itself, and turned into a string by toUrl. The public value constants supply the fixed values
 * callers pass to those setters.
 */
package com.lorvemex.core.web.authentication;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class contains helpful methods for building URLs which point to the internal authentication endpoint.
 */
public class IdentityUtils {

    // CHECKSTYLE.OFF: ConstantName
    public static final String CODE          = "code";
    /**
     * Public so callers can use these parameter names outside the builders; CODE is also the token
     * request's parameter name.
     */
    public static final String SCOPE         = "scope";
    public static final String RESPONSE_TYPE = "response_type";

    /**
     * Parameter names used only inside the builders.
     */
    private static final String GRANT_TYPE   = "grant_type";
    private static final String CLIENT_ID    = "client_id";
    private static final String CLIENT_SECRET = "client_secret";
    private static final String REDIRECT_URI = "redirect_uri";

    /**
     * Values for the grant_type, response_type and scope parameters.
     */
    public static final String GRANT_TYPE_AUTHORISATION_CODE = "authorization_code";
    public static final String RESPONSE_TYPE_CODE            = "code";
    public static final String SCOPE_OPEN_ID                 = "openid";

    // CHECKSTYLE.ON: ConstantName

    public static class TokenRequestBuilder {

        /**
         * Every field starts null and stays null unless its setter is called. toUrl still emits
         * that parameter, as a bare name with no value.
         */
        private String grantType;
        private String clientId;
        private String clientSecret;
        private String authorisationCode;
        private String redirectUri;
        private String baseUrl;

        /**
         * baseUrl is joined to "/token" unchanged, so a base URL ending in a slash produces a
         * double slash.
         */
        public TokenRequestBuilder( String baseUrl ) {

            this.baseUrl = baseUrl;
        }

        public TokenRequestBuilder setGrantType( String grantType ) {

            this.grantType = grantType;
            return this;
        }

        public TokenRequestBuilder setClientId( String clientId ) {

            this.clientId = clientId;
            return this;
        }

        public TokenRequestBuilder setClientSecret( String clientSecret ) {

            this.clientSecret = clientSecret;
            return this;
        }

        public TokenRequestBuilder setAuthorisationCode( String authorisationCode ) {

            this.authorisationCode = authorisationCode;
            return this;
        }

        public TokenRequestBuilder setRedirectUri( String redirectUri ) {

            this.redirectUri = redirectUri;
            return this;
        }

        /**
         * All five parameters are written in this fixed order and encoded as form data in UTF-8,
         * so reserved characters are percent-escaped and spaces become plus signs. Example:
         * baseUrl "B", grant type "authorization_code", client "c", secret "s", code "x y" and
         * redirect "r" give
         * "B/token?grant_type=authorization_code&client_id=c&client_secret=s&code=x+y&redirect_uri=r".
         */
        public String toUrl() {

            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add( new BasicNameValuePair( GRANT_TYPE,
                                                    grantType ) );
            parameters.add( new BasicNameValuePair( CLIENT_ID,
                                                    clientId ) );
            parameters.add( new BasicNameValuePair( CLIENT_SECRET,
                                                    clientSecret ) );
            parameters.add( new BasicNameValuePair( CODE,
                                                    authorisationCode ) );
            parameters.add( new BasicNameValuePair( REDIRECT_URI,
                                                    redirectUri ) );

            String query = URLEncodedUtils.format( parameters,
                                                   StandardCharsets.UTF_8 );

            // Fields are not cleared, so repeated calls return the same URL until a setter changes
            // a field.
            return baseUrl + "/token?" + query;
        }
    }

    /**
     * Works like TokenRequestBuilder without a secret or code: it writes scope, response_type,
     * redirect_uri and client_id, in that order, under the "/authorise" path.
     */
    public static class AuthoriseRequestBuilder {

        private String scope;
        private String responseType;
        private String redirectUri;
        private String clientId;
        private String baseUrl;

        public AuthoriseRequestBuilder( String baseUrl ) {

            this.baseUrl = baseUrl;
        }

        public AuthoriseRequestBuilder setScope( String scope ) {

            this.scope = scope;
            return this;
        }

        public AuthoriseRequestBuilder setResponseType( String responseType ) {

            this.responseType = responseType;
            return this;
        }

        public AuthoriseRequestBuilder setRedirectUri( String redirectUri ) {

            this.redirectUri = redirectUri;
            return this;
        }

        public AuthoriseRequestBuilder setClientId( String clientId ) {

            this.clientId = clientId;
            return this;
        }

        public String toUrl() {

            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add( new BasicNameValuePair( SCOPE,
                                                    scope ) );
            parameters.add( new BasicNameValuePair( RESPONSE_TYPE,
                                                    responseType ) );
            parameters.add( new BasicNameValuePair( REDIRECT_URI,
                                                    redirectUri ) );
            parameters.add( new BasicNameValuePair( CLIENT_ID,
                                                    clientId ) );

            String query = URLEncodedUtils.format( parameters,
                                                   StandardCharsets.UTF_8 );

            // Example: baseUrl "B", scope "openid", response type "code", redirect "r" and client
            // "c" give "B/authorise?scope=openid&response_type=code&redirect_uri=r&client_id=c".
            return baseUrl + "/authorise?" + query;
        }
    }

    /**
     * These factories only wrap the constructors, so each call returns a new builder that shares
     * no state with others.
     */
    public static TokenRequestBuilder newTokenRequest( String baseUrl ) {

        return new TokenRequestBuilder( baseUrl );
    }

    public static AuthoriseRequestBuilder newAuthoriseRequest( String baseUrl ) {

        return new AuthoriseRequestBuilder( baseUrl );
    }
}
