/*
 * Implements Kerberos single sign-on by validating client GSS tokens or logging in through JAAS,
 * and then handing the resolved user name to the wrapped sign-on manager. An incoming
 * NegotiateToken is checked in validateTicket: the server logs in under the "Server" login
 * configuration, then tries raw Kerberos 5, then the JDK's SPNEGO acceptor, then a manual SPNEGO
 * unwrap, moving on only when the previous step fails with BAD_MECH. A null moniker instead logs
 * in under the "Client" configuration and takes the Subject's principal. Each successful name goes
 * through internalSignOn, which first tries the part before "@". Password changes bypass Kerberos
 * and write a directory attribute over LDAP.
 */
package com.lorvemex.core.signOn;

import com.lorvemex.core.signOn.spnego.NegTokenInit;
import com.lorvemex.core.signOn.tokens.NegotiateToken;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.singleSignOn.ISignedOnUserPrincipal;

import java.io.IOException;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

import sun.security.krb5.KrbException;

/**
 * Sign on manager that extends another, delegated sign on manager. 
 * Single sign-on calls are used to implement the GSS-API
 * Kerberos sign-on protocol
 * 
 *
 */
public class GSSSingleSignOnManager extends DelegatingSignOnManager implements ISingleSignOnManager
{
    private static Logger logger = Logger.getLogger(GSSSingleSignOnManager.class.getName());
    
    /**
     * Keys looked up in PropertyRegistry.getCoreConfigs() by setPassword; each key is the simple
     * class name plus a suffix, such as "GSSSingleSignOnManager.HostName".
     */
    public static final String BASE_PART = GSSSingleSignOnManager.class.getSimpleName() + ".CommonNameBasePart";
    public static final String ADMIN_USERNAME = GSSSingleSignOnManager.class.getSimpleName() + ".AdminUsername";
    public static final String ADMIN_PASSWORD = GSSSingleSignOnManager.class.getSimpleName() + ".AdminPassword";
    public static final String HOST_NAME = GSSSingleSignOnManager.class.getSimpleName() + ".HostName";
    public static final String HOST_PORT = GSSSingleSignOnManager.class.getSimpleName() + ".HostPort";
    
    /**
     * Codes that validateUserCredentials reads from inside the first parentheses of a login
     * failure message; 18 maps to USER_DISABLED and 23 maps to PASSWORD_EXPIRED.
     */
    private static final int ERROR_CODE_CLIENT_REVOKED =  18;
    private static final int ERROR_CODE_PASSWORD_EXPIRED = 23;
    
    private static final Oid KERBEROS_OID;
    private static final String SERVICE_NAME = "HTTP";

    /**
     * Builds the Oid once for createTicket; if construction throws, the error is only logged and
     * KERBEROS_OID stays null.
     */
    static
    {
        Oid result = null;
        try
        {
            result = new Oid("1.2.840.113554.1.2.2");
        }
        catch (Exception ex)
        {
            // Can't do a lot...
            logger.log(Logger.LOG_ERROR, "Exception preparing kerberos OID", ex);
        }
        KERBEROS_OID = result;
    }
    
    /**
     * Sets JVM-wide system properties, so every JAAS and Kerberos user in the process sees them;
     * each file property is set only when PropertyRegistry returns a non-empty value, and
     * otherwise any existing setting is left as it is.
     */
    public GSSSingleSignOnManager(ISignOnManager internalSignOnManager)
    {
        super(internalSignOnManager);

        String authConfigFilename = PropertyRegistry.getAuthModuleConfigFilename();
        if (!StringUtils.isEmpty(authConfigFilename))
        {
            System.setProperty("java.security.auth.login.config", authConfigFilename);    
        }

        String kerberosRealmConfigFilename = PropertyRegistry.getKerberosRealmConfigFilename();
        if (!StringUtils.isEmpty(kerberosRealmConfigFilename))
        {
            System.setProperty("java.security.krb5.conf", kerberosRealmConfigFilename);
        }
        
        String certificateStore = PropertyRegistry.getCertificateStore();
        if (!StringUtils.isEmpty(certificateStore))
        {
            System.setProperty("javax.net.ssl.trustStore", certificateStore);
        }
    
        // With useSubjectCredsOnly set to true, JGSS takes credentials only from the Subject
        // passed to Subject.doAs, which is why every GSS call below runs inside doAs with a
        // Subject from a JAAS login.
        System.setProperty("javax.security.auth.useSubjectCredsOnly", "true");
        // Kerberos debug output follows the logger, so "true" is set only while debug logging is
        // on.
        System.setProperty("sun.security.krb5.debug", Boolean.toString(logger.isDebugEnabled()));
    }
    
    /**
     * Dispatches on moniker type: a NegotiateToken is validated as a client token, null means
     * signing on as the process's own Kerberos identity, and any other type is rejected with
     * InvalidMonikerType.
     */
    public SignOnResponse attemptSignOn(ISignedOnUserMoniker moniker) throws SignOnManagerException
    {
        if (moniker instanceof NegotiateToken)
        {
            return attemptSignOn(((NegotiateToken)moniker).getData());
        }
        else if (moniker == null)
        {
            return attemptSignOn();
        }
        else
        {
            throw new SignOnManagerException("InvalidMonikerType", "This manager only supports NegotiateToken instances");
        }
    }
    
     /**
      * Accepts the client token with default acceptor credentials from the server Subject and
      * returns the initiator's name as JGSS formats it; a token from another mechanism surfaces as
      * a GSSException that validateTicket checks for BAD_MECH.
      */
     protected String validateWithKerberos5(Subject subject, final byte[] ticket) throws GSSException
    {
        logger.log(Logger.LOG_DEBUG, "Attempting GSS Token validation using KERBEROS v5");

        // PrivilegedAction.run cannot throw a checked exception, so the GSSException is parked in
        // this one-element array and rethrown after doAs returns.
        final GSSException[] ex = new GSSException[1];
        
        Object oResult = Subject.doAs(subject, new PrivilegedAction<String>()
        {
            @Override
            public String run()
            {
                 try
                 {
                    GSSManager manager = GSSManager.getInstance();

                    GSSContext context = manager.createContext((GSSCredential)null);
                    context.acceptSecContext(ticket, 0, ticket.length);
                    // Only a single acceptSecContext call is made, so any token that needs a
                    // further round trip is not completed here; getSrcName gives the authenticated
                    // client principal.
                    return context.getSrcName().toString();
                 }
                 catch (GSSException e)
                 {
                    ex[0] = e;
                 }

                 return null;
            }
        });
        
        String result = (String)oResult;
        // The captured exception takes priority over the result, which is null whenever the
        // exception was set.
        if (ex[0] != null)
        {
            throw ex[0];
        }
        return result;
    }
    
    /** 
     * Attempts to authenticate the given ticket using SPNEGO. This implementation defers to
     * authentication by the J2SE implementation.
     *
     * @param subject the Subject representing the server.
     * @param ticket the ticket from the client.
     * @return the resultant principal name.
     */
    protected String validateWithSpnego(Subject subject, final byte[] ticket) throws GSSException
    {
        logger.log(Logger.LOG_DEBUG, "Attempting GSS Token validation using SPNEGO");
        
        final GSSException[] ex = new GSSException[1];

        Object oResult = Subject.doAs(subject, new PrivilegedAction<String>()
        {
            @Override
            public String run()
            {
                try
                {
                    final GSSManager manager = GSSManager.getInstance();
                    final Oid spnegoOID = new Oid("1.3.6.1.5.5.2");

                    // ACCEPT_ONLY credentials for the mechanism in spnegoOID come from the Subject
                    // in the enclosing doAs, with the default name and lifetime.
                    final GSSCredential serverCred = manager.createCredential(null, GSSCredential.DEFAULT_LIFETIME, spnegoOID, GSSCredential.ACCEPT_ONLY);
                    final GSSContext context = manager.createContext(serverCred);

                    context.acceptSecContext(ticket, 0, ticket.length);
                    return context.getSrcName().toString();
                }
                catch (GSSException e)
                {
                    ex[0] = e;
                }
                return null;
            }
        });

        String result = (String)oResult;
        if (ex[0] != null)
        {
            throw ex[0];
        }
        return result;
    }
    
    /** 
     * Attempts to authenticate the given ticket using SPNEGO. This implementation attempts to 
     * extract the ticket information from the SPNEGO structure and passes it to Kerberos.
     *
     * @param subject the Subject representing the server.
     * @param ticket the ticket from the client.
     * @return the resultant principal name.
     */
    protected String validateWithManualSpnego(Subject subject, byte[] ticket) throws GSSException
    {
        logger.log(Logger.LOG_DEBUG, "Attempting GSS Token validation by manually unwrapping the SPNEGO token");
        
        // Strip the 12 byte prefix from the SPNEGO data and pass the mech token of the remaining
        // NegTokenInit through to the Kerberos validation.
        
        byte[] negTokenInitPart = new byte[ticket.length - 12];
        System.arraycopy(ticket, 12, negTokenInitPart, 0, negTokenInitPart.length);

        // NegTokenInit parses the remaining bytes, and its mech token is passed to the plain
        // Kerberos path, so a failure there is thrown as a Kerberos GSSException.
        NegTokenInit token = new NegTokenInit(negTokenInitPart);
        return validateWithKerberos5(subject, token.getMechToken());
    }
    
    @Override
    public void signOff() throws SignOnManagerException
    {
        // Calls the delegate first, so the internal session is ended even if the JAAS logout below
        // fails.
        super.signOff();
        
        GSSCallbackHandler ch = new GSSCallbackHandler();
        LoginContext lc = null;

        try
        {
            // A new LoginContext is built for the logout, separate from any context used at login,
            // and its handler has no user or password set.
            lc = new LoginContext("Client", ch);
            lc.logout();
        }
        catch (LoginException le)
        {
            // A failed logout is only printed to standard error; signOff still returns normally.
            System.err.println("Signoff attempt failed" + le);
        }
                
    }

    /**
     * Every failure, including a failed JAAS login and a rejection by the delegate, is caught and
     * reported as a FAIL response instead of being thrown.
     */
    private SignOnResponse attemptSignOn()
    {
        try
        {
            String username = validateInternalTicket();
            internalSignOn(username);
            return new SignOnResponse(SignOnResponse.Result.SUCCESS, null, getSignedOnUser());
        }
        catch (Exception ex)
        {
            logger.log(Logger.LOG_ERROR, "Exception while attempting sign on: " + ex);
            ex.printStackTrace(System.out);
            return new SignOnResponse(SignOnResponse.Result.FAIL, null, null);
        }
    }
        
    /**
     * As with the no-argument variant, exceptions become FAIL; the log message gains the GSS major
     * and minor codes, such as " (11.0)", and the ticket length, with 0 used for a null ticket.
     */
    private SignOnResponse attemptSignOn(byte[] ticket)
    {
        try
        {
            String username = validateTicket(ticket);

            internalSignOn(username);
            return new SignOnResponse(SignOnResponse.Result.SUCCESS, null, getSignedOnUser());
        }
        catch (Exception e)
        {
            String msg = "Authentication attempt failed";
            if (e instanceof GSSException)
            {
                msg += " (" + ((GSSException)e).getMajor() + "." + ((GSSException)e).getMinor() + ")";
            }
            msg += "\n\tTicket length: " + (ticket == null ? 0 : ticket.length);

            logger.log(Logger.LOG_ERROR, msg, e);
            return new SignOnResponse(SignOnResponse.Result.FAIL, null, null);
        }
    }
    
    /**
     * The "Client" login runs with no user or password set, so the handler answers any name or
     * password callback with null.
     */
    private String validateInternalTicket() throws LoginException, GSSException
    {
        GSSCallbackHandler ch = new GSSCallbackHandler();

        LoginContext lc = new LoginContext("Client", ch);
        
        // attempt authentication of the user
        lc.login();

        // get the Subject that represents the signed-on user
        Subject subject = lc.getSubject();

        Principal principal = null;

        // Return the name of the first principal
        if (subject.getPrincipals().size() > 0)
        {
            // Takes whichever principal the Subject's set iterates first; an empty set ends in the
            // LoginException below.
            principal = subject.getPrincipals().iterator().next();    
            return principal.getName();
        }
        else
        {
            throw new LoginException("No principal on subject");
        }
    }
    
    /**
     * The server's own login has to succeed before any client token can be checked, because the
     * validators run GSS calls as this Subject.
     */
    private String validateTicket(byte[] ticket) throws LoginException, GSSException
    {
        LoginContext lc = null;

        GSSCallbackHandler ch = new GSSCallbackHandler();
        
        // The password comes from PropertyRegistry and is converted with toCharArray, so it must
        // not be null at this point.
        ch.setPassword(PropertyRegistry.getKerberosServerPassword());
        
        lc = new LoginContext("Server", ch);
        lc.login();

        // get the Subject that represents the signed on user
        Subject subject = lc.getSubject();

        String username;
        try
        {
            username = validateWithKerberos5(subject, ticket);
        }
        catch (GSSException ex)
        {
            // Only BAD_MECH moves on to the next validator; any other failure, such as a bad
            // checksum, is rethrown to the caller unchanged.
            if (ex.getMajor() == GSSException.BAD_MECH)
            {
                try
                {
                    username = validateWithSpnego(subject, ticket);
                }
                catch (GSSException ex2)
                {
                    if (ex2.getMajor() == GSSException.BAD_MECH)
                {
                    // Third attempt, after the JDK acceptor also reports BAD_MECH; any failure
                    // here propagates with no further fallback.
                    username = validateWithManualSpnego(subject, ticket);
                }
                    else
                    {
                        throw ex2;
                    }
                }
            }
            else
            {
                throw ex;
            }
        }
        
        return username;
    }
    
    /**
     * Logs in with the supplied user id and password, takes the first principal of the Subject and
     * signs on internally under that name; a failure inside the delegate is wrapped as a
     * LoginException so that one catch block below handles it.
     */
    @Override
    protected SignOnResponse validateUserCredentials(String userId, String password, boolean cardInput, boolean cardInputAvailable)
    {
        LoginContext lc = null;
        try 
        {
            GSSCallbackHandler ch = new GSSCallbackHandler();
            ch.setUserId(userId);
            ch.setPassword(password);

            // Attempt sign on
            lc = new LoginContext("Client", ch);
            lc.login();

            // get the Subject that represents the signed-on user. Required prior to getting
            // any principal
            Subject subject = lc.getSubject();

            // Extract the principal and use this internally
            Principal principal = null;

            if (subject.getPrincipals().size() > 0)
            {
                principal = subject.getPrincipals().iterator().next();        
            }
            else
            {
                throw new LoginException("No principal on subject");
            }
            
            try
            {
                internalSignOn(principal.getName());
            }
            catch (SignOnManagerException ex)
            {
                throw (LoginException)new LoginException("Internal sign on failed").initCause(ex);
            }

            return new SignOnResponse(SignOnResponse.Result.SUCCESS, null, getSignedOnUser());
        }
        catch (LoginException ex)
        {
            // Finds the first "(" and the next ")" after it; for a message such as "login failed
            // (23)", the text "23" is parsed, matches ERROR_CODE_PASSWORD_EXPIRED, and
            // PASSWORD_EXPIRED is returned.
            int codeStart = ex.getMessage().indexOf("(");
            int codeEnd = ex.getMessage().indexOf(")", codeStart);
            if (codeStart != -1 && codeEnd != -1)
            {
                String codePart = ex.getMessage().substring(codeStart + 1, codeEnd);
                try
                {
                    // A non-numeric code or a code with no case of its own falls through, and the
                    // parse exception is swallowed, so the response becomes the generic FAIL
                    // below.
                    int code = Integer.parseInt(codePart);
                    SignOnResponse response;
                    switch (code)
                    {
                        case ERROR_CODE_CLIENT_REVOKED:
                            return new SignOnResponse(SignOnResponse.Result.USER_DISABLED, null, null);
                        case ERROR_CODE_PASSWORD_EXPIRED:
                            response = new SignOnResponse(SignOnResponse.Result.PASSWORD_EXPIRED, null, null);
                            return response;
                    }
                }
                catch (Exception e)
                {
                }
            }

            // Reached when no parenthesised code exists or the code is not one of the two mapped
            // values.
            logger.log(Logger.LOG_ERROR, "Authentication attempt failed", ex);
            return new SignOnResponse(SignOnResponse.Result.FAIL, null, null);
        }
    }

    /**
     * Produces the first initiator token that the Subject would send to the "HTTP" service. Errors
     * are returned as a LoginException whose message is the underlying KrbException's message when
     * that is the cause, and "Failed to create ticket" otherwise.
     */
    protected byte[] createTicket(Subject subject) throws LoginException
    {
        final GSSException[] gssEx = new GSSException[1];
        
        Object oTicket = Subject.doAs(subject, new PrivilegedAction<byte[]>()
        {
            @Override
            public byte[] run()
            {
                GSSManager manager = GSSManager.getInstance();
                try
                {
                    // Identify the server that we will be talking to
                    GSSName serverName = manager.createName("HTTP", GSSName.NT_HOSTBASED_SERVICE);

                    // Create a GSSContext with the server, without mutual authentication
                    // or credential delegation. This must use the OID for the KRB5 mechanism.
                    Oid krb5Oid = KERBEROS_OID;
                    // Passing null credentials makes JGSS use the default initiator credentials,
                    // which useSubjectCredsOnly limits to those held by the Subject in doAs.
                    GSSContext context = manager.createContext(serverName, krb5Oid, null, GSSContext.DEFAULT_LIFETIME);
                    context.requestMutualAuth(false);
                    context.requestCredDeleg(false);

                    // An empty input array begins the context, so the returned bytes are the
                    // initial token and not a reply to one from the server.
                    return context.initSecContext(new byte[0], 0, 0);
                }
                catch (GSSException e)
                {
                    gssEx[0] = e;
                }

                return null;
            }
        });
        
        // The GSS error is checked before the result is used, because oTicket is null whenever
        // gssEx[0] is set.
        if (gssEx[0] != null)
        {
            String message = "Failed to create ticket";
            if (gssEx[0].getCause() instanceof KrbException)
            {
                KrbException cause = (KrbException)gssEx[0].getCause();
                message = cause.getMessage();
            }
            throw (LoginException)new LoginException(message).initCause(gssEx[0]);
        }

        return (byte[])oTicket;
        
    }

    /**
     * For "alice@REALM", the first attempt is "alice"; if the delegate rejects that, the exception
     * is discarded and the full "alice@REALM" is tried. With several "@" signs, the recursion cuts
     * at the first one, so "a@b@c" tries "a" and then falls back to "a@b@c".
     */
    protected SignOnResponse internalSignOn(String username) throws SignOnManagerException
	{
		if (username.indexOf("@") != -1)
		{
			String strippedName = username.substring(0, username.indexOf("@"));
			try
			{
				return internalSignOn(strippedName);
			}
			catch (SignOnManagerException e)
			{
	
			}
		}

		// The delegate's attemptSignOn is used directly, so this path does not loop back through
		// this class's moniker dispatch.
		return super.attemptSignOn(username);
	}        

    
    /**
     * Resets a directory password through an admin bind. The DN is built from the first non-empty
     * value among the common name, the single sign-on user id and the plain user id, then the base
     * part is appended and "cn=" is added if it is missing; for example, "jsmith" with base
     * ",ou=Staff" becomes "cn=jsmith,ou=Staff". The admin bind name is built the same way.
     */
    public void setPassword(ISignedOnUser user, String newPassword, boolean resetForceChange) throws SignOnManagerException
    {
        String baseName = PropertyRegistry.getCoreConfigs().getProperty(BASE_PART, "");
        String adminUsername = PropertyRegistry.getCoreConfigs().getProperty(ADMIN_USERNAME);
        String adminPassword = PropertyRegistry.getCoreConfigs().getProperty(ADMIN_PASSWORD);
        String hostName = PropertyRegistry.getCoreConfigs().getProperty(HOST_NAME);
        String hostPort = PropertyRegistry.getCoreConfigs().getProperty(HOST_PORT, "636");
        
        String userId = user.getSingleSignOnCommonName();
        if (StringUtils.isEmpty(userId))
        {
            userId = user.getSingleSignOnUserId();
        }
        if (StringUtils.isEmpty(userId))
        {
            userId = user.getUserId();
        }
        
        userId = userId + baseName;
        if (!userId.startsWith("cn="))
        {
            userId = "cn=" + userId;
        }
        
        adminUsername = adminUsername + baseName;
        if (!adminUsername.startsWith("cn="))
        {
            adminUsername = "cn=" + adminUsername;
        }        
        
        try
        {
        
            Hashtable<String, String> ldapEnv = new Hashtable<String, String>();
            ldapEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");

            // The port defaults to 636, and the "ssl" protocol setting makes the connection use
            // SSL, with certificates checked against the trust store set in the constructor when
            // one is configured.
            ldapEnv.put(Context.PROVIDER_URL, "ldap://" + hostName + ":" + hostPort);
            ldapEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
            ldapEnv.put(Context.SECURITY_PRINCIPAL, adminUsername);
            ldapEnv.put(Context.SECURITY_CREDENTIALS, adminPassword);
            ldapEnv.put(Context.SECURITY_PROTOCOL, "ssl"); 
            DirContext ldapContext = new InitialDirContext(ldapEnv);
            // The new value is wrapped in double quotes and encoded as UTF-16LE, then replaces the
            // UnicodePwd attribute; any failure, including the bind, becomes an
            // UnexpectedException that names the user DN.
            String quotedPassword = "\"" + newPassword + "\"";
            byte[] passwordBytes = quotedPassword.getBytes("UTF-16LE");
            ModificationItem[] mods = new ModificationItem[] {new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("UnicodePwd", passwordBytes))};
            ldapContext.modifyAttributes(userId, mods);
        }
        catch (Exception e)
        {
            throw new SignOnManagerException(e, "UnexpectedException", "Exception occurred while attempting to set password for user: " + userId);
        }
    }
    
    /**
     * A moniker counts as signed on only when its ticket or login validates and the delegate also
     * reports a signed-on user; the validated name is not compared with that user.
     */
    public boolean isSignedOn(ISignedOnUserMoniker moniker) throws SignOnManagerException
    {
        try
        {
            if (moniker instanceof NegotiateToken)
            {
                validateTicket(((NegotiateToken)moniker).getData());
            }
            else if (moniker == null)
            {
                validateInternalTicket();
            }
            else
            {
                throw new SignOnManagerException("InvalidMonikerType", "This manager only supports NegotiateToken instances");
            }
            
            return super.isSignedOn();
        }
        catch (SignOnManagerException ex)
        {
            // SignOnManagerExceptions, including InvalidMonikerType, are rethrown so the caller
            // can tell them apart from a simple "not signed on", which is what any other failure
            // yields.
            throw ex;
        }
        catch (Exception ex)
        {
            return false;    
        }
    }
    
    /**
     * Logs in as the process's own identity and wraps a newly created initiator token, which lets
     * this server present itself through the same NegotiateToken path that attemptSignOn accepts.
     */
    public ISignedOnUserMoniker getSignedOnUserMoniker() throws SignOnManagerException
    {
        GSSCallbackHandler ch = new GSSCallbackHandler();
        LoginContext lc = null;
        
        try
        {
            lc = new LoginContext("Client", ch);
            lc.login();
            Subject subject = lc.getSubject();
            if (subject == null)
            {
                return null;
            }
            // A LoginException from createTicket, including one wrapping a GSS error, lands in the
            // catch below and is logged, and the method returns null.
            byte[] ticket = createTicket(subject);

            return new NegotiateToken(ticket);
        }
        catch (LoginException le)
        {
            logger.log(Logger.LOG_ERROR, "Failed to retrieve moniker", le);
            return null;
        }
    }
    
    /**
     * Returns the name as validateTicket or validateInternalTicket reports it, without the "@"
     * stripping that internalSignOn applies, so it may include a realm part.
     */
    public ISignedOnUserPrincipal getUserPrincipal(ISignedOnUserMoniker moniker) throws SignOnManagerException
    {
        try
		{
			if (moniker instanceof NegotiateToken)
			{
                return new GSSSignedOnUserPrincipal(validateTicket(((NegotiateToken)moniker).getData()));
			}
			else if (moniker == null)
			{
                return new GSSSignedOnUserPrincipal(validateInternalTicket());

			}
			else
			{
				throw new SignOnManagerException("InvalidMonikerType", "This manager only supports NegotiateToken instances");
			}			
		}
		catch (LoginException e)
		{
			throw new SignOnManagerException(e, "UnexpectedException", "Unexpected exception while validating moniker");
		}
		catch (GSSException e)
		{
			throw new SignOnManagerException(e, "UnexpectedException", "Unexpected exception while validating moniker");			
		}        
    }

    /**
     * Holds one user id string; getType reports this class's fully qualified name.
     */
    public static class GSSSignedOnUserPrincipal implements ISignedOnUserPrincipal
    {
        private String userId;
        
        public GSSSignedOnUserPrincipal(String userId)
        {
            this.userId = userId;                
        }
        
        public String getType()
        {
            return GSSSignedOnUserPrincipal.class.getName();
        }
        
        public String getUserId()
        {
            return userId;
        }
    }
    
    /**
     * Supplies preset credentials to JAAS login modules. Each field stays null until its setter is
     * called, and that null is what the matching callback receives.
     */
    private class GSSCallbackHandler implements CallbackHandler 
    {
        private String user;
        private char[] password;
        
        public GSSCallbackHandler()
        {
        }

        /**
         * Any callback other than a name or password callback throws UnsupportedCallbackException,
         * which causes the LoginContext login to fail.
         */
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
            // The string is copied into a char array, and the same array is handed to every
            // PasswordCallback.
            this.password = password.toCharArray();
        }
    }    

}
