/*
 * Sign-on through an external identity server. configure sets the endpoint and the server URL, and
 * attemptIdentityServerSignOn then takes a credentials map and returns an
 * IdentityServerSignOnResult. The result can be built only through its static factories, so each
 * status comes with a fixed set of filled fields. SIGN_ON_REQUIRED carries a URL, signedOn carries
 * the user and moniker, translated outcomes carry the internal response, and generalFailure
 * carries nothing.
 */
package com.lorvemex.core.signOn;

import com.lorvemex.core.webService.epr.IHttpServiceEndpointReference;

import java.util.Map;

public interface IIdentityServerSignOnManager{
    /**
     * Superset of SignOnResponse.Result: adds SIGN_ON_REQUIRED and USE_LORVEMEX_SIGN_ON, and
     * SIGNED_ON stands for SUCCESS.
     */
    public static enum IdentityServerSignOnStatus
    {
        SIGNED_ON,
        SIGN_ON_REQUIRED,
        USE_LORVEMEX_SIGN_ON,
        FAIL,
        PIN_REQUIRED,
        INVALID_USER,
        INVALID_PIN,
        USER_DISABLED,
        OUTSIDE_ACCESS_TIME,
        CARD_SIGNON_ONLY,
        PASSWORD_EXPIRED
    }
    /**
     * The constructor is private and the class has no setters, so its fields are set once by one
     * of the factories.
     */
    public static class IdentityServerSignOnResult
    {
        private IdentityServerSignOnStatus status;
        private String url;
        private ISignedOnUser signedOnUser;
        private ISignedOnUserMoniker signedOnUserMoniker;
        private SignOnResponse internalSignOnResponse;

        private IdentityServerSignOnResult(IdentityServerSignOnStatus status, String url, ISignedOnUser signedOnUser, ISignedOnUserMoniker signedOnUserMoniker, SignOnResponse internalSignOnResponse)
        {
            this.status = status;
            this.url = url;
            this.signedOnUser = signedOnUser;
            this.signedOnUserMoniker = signedOnUserMoniker;
            this.internalSignOnResponse = internalSignOnResponse;
        }
        /**
         * Status SIGN_ON_REQUIRED with only the URL set; the user, moniker and internal response
         * are null.
         */
        public static IdentityServerSignOnResult signOnRequired(String url)
        {
            return new IdentityServerSignOnResult(IdentityServerSignOnStatus.SIGN_ON_REQUIRED, url, null, null, null);
        }
        /**
         * Status SIGNED_ON with the user and moniker set; the URL and internal response are null.
         */
        public static IdentityServerSignOnResult signedOn(ISignedOnUser signedOnUser, ISignedOnUserMoniker signedOnUserMoniker)
        {
            return new IdentityServerSignOnResult(IdentityServerSignOnStatus.SIGNED_ON, null, signedOnUser, signedOnUserMoniker, null);
        }
        public static IdentityServerSignOnResult generalFailure()
        {
            return new IdentityServerSignOnResult(IdentityServerSignOnStatus.FAIL, null, null, null, null);
        }

        /**
         * Maps each SignOnResponse.Result to the status of the same name, except SUCCESS, which
         * becomes SIGNED_ON; for example INVALID_PIN gives INVALID_PIN. The response is kept, but
         * the URL, user and moniker stay null even on success, so a caller who wants the user must
         * read getInternalSignOnResponse().getUser().
         */
        public static IdentityServerSignOnResult translateResponse(SignOnResponse signOnResponse)
        {
            // FAIL is the fallback, covering both FAIL itself and any value not listed; a null
            // signOnResponse throws NullPointerException at getResult.
            IdentityServerSignOnStatus status = IdentityServerSignOnStatus.FAIL;
            switch(signOnResponse.getResult())
            {
                case CARD_SIGNON_ONLY:
                    status = IdentityServerSignOnStatus.CARD_SIGNON_ONLY;
                break;
                case INVALID_PIN:
                    status = IdentityServerSignOnStatus.INVALID_PIN;
                break;
                case INVALID_USER:
                    status = IdentityServerSignOnStatus.INVALID_USER;
                break;
                case OUTSIDE_ACCESS_TIME:
                    status = IdentityServerSignOnStatus.OUTSIDE_ACCESS_TIME;
                break;
                case PASSWORD_EXPIRED:
                    status = IdentityServerSignOnStatus.PASSWORD_EXPIRED;
                break;
                case PIN_REQUIRED:
                    status = IdentityServerSignOnStatus.PIN_REQUIRED;
                break;
                case USER_DISABLED:
                    status = IdentityServerSignOnStatus.USER_DISABLED;
                break;
                case SUCCESS:
                    status = IdentityServerSignOnStatus.SIGNED_ON;
                break;
                case FAIL:
                default:
                    status = IdentityServerSignOnStatus.FAIL;
                break;
            }
            return new IdentityServerSignOnResult(status, null, null, null, signOnResponse);
        }

        public IdentityServerSignOnStatus getStatus()
        {
            return status;
        }
        public String getUrl()
        {
            return url;
        }
        public ISignedOnUser getSignedOnUser()
        {
            return signedOnUser;
        }
        public ISignedOnUserMoniker getSignedOnUserMoniker()
        {
            return signedOnUserMoniker;
        }
        public SignOnResponse getInternalSignOnResponse()
        {
            return internalSignOnResponse;
        }
    }


    /**
     * Can fail with SignOnManagerException, while attemptIdentityServerSignOn declares no checked
     * exception and reports problems through the result status.
     */
    public void configure(IHttpServiceEndpointReference endpointReference, String identityServerUrl) throws SignOnManagerException;

    public IdentityServerSignOnResult attemptIdentityServerSignOn(Map<String,String> credentials);
}
