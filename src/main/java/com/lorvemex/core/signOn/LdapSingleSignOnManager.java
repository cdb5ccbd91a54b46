/*
 * Authenticates users through JAAS login modules and layers that check in front of a delegated
 * sign-on manager. The constructor points the JAAS configuration property at a file named by
 * PropertyRegistry, when one is set. A credential sign-on runs a login under the "LorvemexSignOn"
 * entry and, once the modules accept it, records the sign-on in the delegate. Login failures are
 * mapped to PIN_REQUIRED or FAIL. The moniker field is shared state that validateUserCredentials
 * sets, signing off clears and getUserPrincipal matches against.
 */
package com.lorvemex.core.signOn;

import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.singleSignOn.ISignedOnUserPrincipal;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class LdapSingleSignOnManager extends DelegatingSignOnManager implements ISingleSignOnManager
{
    /**
     * Reset to null when credential validation does not succeed and when the user signs off.
     */
    private ISignedOnUserMoniker moniker = null;
    
    public LdapSingleSignOnManager(ISignOnManager internalSignOnManager)
    {
        super(internalSignOnManager);
    
        String authConfigFilename = PropertyRegistry.getAuthModuleConfigFilename();
        if (!StringUtils.isEmpty(authConfigFilename))
        {
            // This runs before any LoginContext is created, so JAAS loads its configuration from
            // this file; an empty registry value leaves the JVM's existing setting in place.
            System.setProperty("java.security.auth.login.config", authConfigFilename);    
        }
    }

    protected SignOnResponse validateUserCredentials(String userId, String pin, boolean cardInput, boolean cardInputAvailable) throws SignOnManagerException
    {
        SignOnResponse resp = super.validateUserCredentials(userId, pin, cardInput, cardInputAvailable);
        
        // Only a SUCCESS result refreshes the moniker; any other result clears it, so a moniker
        // from an earlier sign-on cannot still match in getUserPrincipal.
        if (resp.getResult() == SignOnResponse.Result.SUCCESS)
        {
            moniker = addLdapMoniker(userId);
        }
        else
        {
            moniker = null; 
        }
        
        return resp;
    }
    
    public SignOnResponse attemptSignOn(ISignedOnUserMoniker moniker)
    {
        LoginContext lc = null;
        
        try 
        {
            LdapCallbackHandler ch = new LdapCallbackHandler();
            // The handler is built without a user id or password, so the configured modules
            // receive null for both.
            lc = new LoginContext("ActiveDirectorySignOn", ch);
            lc.login();
            return new SignOnResponse(SignOnResponse.Result.SUCCESS, null, null);
        }
        catch (LoginException le)
        {
            System.err.println("Authentication attempt failed" + le);
            return new SignOnResponse(SignOnResponse.Result.FAIL, null, null);
        }
    }

    public SignOnResponse attemptSignOn(String userId, String password, boolean cardInput, boolean cardInputAvailable) throws SignOnManagerException
    {
        LoginContext lc = null;
        
        try 
        {
            LdapCallbackHandler ch = new LdapCallbackHandler();
            ch.setUserId(userId);
            ch.setPassword(password);
            
            lc = new LoginContext("LorvemexSignOn", ch);
            // login() throws LoginException when the modules reject the credentials, so the
            // delegate hears of the sign-on only after JAAS has accepted it.
            lc.login();
            // The delegate must record the sign-on first, because getSignedOnUser() on the next
            // line reads the user it has just stored.
            super.attemptSignOn(userId);
            return new SignOnResponse(SignOnResponse.Result.SUCCESS, null, getSignedOnUser());
        }
        catch (LoginException le)
        {
            System.err.println("Authentication attempt failed" + le);
            return translateException(le);
        }
        
    }
    
    private SignOnResponse translateException(LoginException ex)
    {
        // The decision rests on the message text: a module failure whose message contains "No
        // password was supplied" becomes PIN_REQUIRED so the caller can prompt for a PIN, and any
        // other message becomes FAIL.
        if (ex.getMessage().contains("No password was supplied"))
        {
            return new SignOnResponse(SignOnResponse.Result.PIN_REQUIRED, null, null);  
        }
        else
        {
            return new SignOnResponse(SignOnResponse.Result.FAIL, null, null);
        }
   }
    
    public boolean isSignedOn(ISignedOnUserMoniker moniker)
    {
        // The remote check comes first; the delegate's local sign-on state is the fallback.
        if (checkLdapSignedOn(moniker))
        {
            return true;
        }
        
        return super.isSignedOn();
    }
    
    public void signOff() throws SignOnManagerException
    {
        // A user must be signed on, because getSignedOnUser() is dereferenced here; the JAAS
        // logout runs before the delegate's signOff() clears the local state.
        removeLdapMoniker(getSignedOnUser().getUserId());
        super.signOff();
    }
           
    private ISignedOnUserMoniker addLdapMoniker(String userId)
    {
        // TODO : Set the moniker for external LDAP servers
        return null;
    }
    
    private void removeLdapMoniker(String userId)
    {        
        // TODO : Do we need to clean up anything for external LDAP
        moniker = null;

        LoginContext lc = null;
        LdapCallbackHandler ch = new LdapCallbackHandler();
        ch.setUserId(userId);
        
        try
        {
            // A fresh context that carries only the user id is used for logout; a failure is
            // printed and swallowed, so the local sign off still proceeds.
            lc = new LoginContext("LorvemexSignOn", ch);
            lc.logout();
        }
        catch (LoginException le)
        {
            System.err.println("Authentication attempt failed" + le);
        }   
    }
    private boolean checkLdapSignedOn(ISignedOnUserMoniker moniker)
    {
        // TODO : Will need to implement if it signed on remotely
        return false;
    }
    
    public ISignedOnUserMoniker getSignedOnUserMoniker()
    {
        return moniker; 
    }

    public ISignedOnUserPrincipal getUserPrincipal(ISignedOnUserMoniker moniker) throws SignOnManagerException
    {
        // Only support the local user
        if (getSignedOnUserMoniker() != null && moniker.getMonikerString().equals(getSignedOnUserMoniker().getMonikerString()))
        {
            return getUserPrincipal();            
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Answers name and password callbacks from the stored values and throws
     * UnsupportedCallbackException for any other callback type.
     */
    private class LdapCallbackHandler implements CallbackHandler 
    {
        private String user;
        private char[] password;
        
        public LdapCallbackHandler()
        {
        }

        public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
        {
            for (int i = 0; i < callbacks.length; i++)
            {
                if (callbacks[i] instanceof NameCallback)
                {
                    // supply the user name
                    NameCallback cb = (NameCallback) callbacks[i];

                    cb.setName(user);
                }
                else if (callbacks[i] instanceof PasswordCallback)
                {
                    // supply the password
                    PasswordCallback cb = (PasswordCallback) callbacks[i];

                    cb.setPassword(password); 
                }
                else
                {
                    throw new UnsupportedCallbackException
                        (callbacks[i]);
                }
            }
        }
        
        public void setUserId(String userid)
        {
            this.user = userid;
        }
        
        public void setPassword(String password)
        {
            if (password != null)
            {
                // The string is copied into a char array, so "abc" becomes {'a','b','c'}; a null
                // password becomes a zero-length array, so a PasswordCallback receives an empty
                // password rather than null.
                this.password = new char[password.length()];
                password.getChars(0, this.password.length, this.password, 0);
            }
            else
            {
                this.password = new char[0]; 
            }
        }
    }
}
